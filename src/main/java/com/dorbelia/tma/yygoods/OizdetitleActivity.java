/*
 * Lists records for one card, identified by the company_id, card_id and oil_title_id extras, and
 * fetched through getOiztitle. The first load sends only the three ids. A pull-to-refresh also
 * sends fromRow OFFSET and toRow SIZE, replaces the adapter when rows come back, and falls back to
 * the first load if no adapter exists yet. The back button either finishes the screen or opens
 * MainActivity at its order list, depending on the "back" extra.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.OizdetitleAdapter;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.OizDetitleData;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OizdetitleActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener{
    PullToRefreshLayout refreshLayout;
    PullableListView listView;
    ImageView img_back;
    String company_id;
    String card_id;
    String oil_title_id;
    String publish_company_id;
    private static int OFFSET = 0;
    private static int SIZE = 20;
    OizdetitleAdapter adapter;
    /**
     * Value that callers put under the "back" extra to ask for a plain finish on back; any other
     * or missing value opens MainActivity instead.
     */
    final static String BACK_FINISH = "back";
    private String back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oizdetitle);
        initView();
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        getOizLtitle();
    }
    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        listView = (PullableListView)findViewById(R.id.content_view);
        Intent intent = getIntent();
        company_id = intent.getStringExtra("company_id");
        card_id = intent.getStringExtra("card_id");
        oil_title_id = intent.getStringExtra("oil_title_id");
        back = intent.getStringExtra("back");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                if (BACK_FINISH.equals(back)){
                    finish();
                }else {
                        // Starts MainActivity with JUMP_TO_PAGE set to "order_list" without
                        // finishing this activity.
                        Intent intent = new Intent(this,MainActivity.class);
                        intent.putExtra("JUMP_TO_PAGE", "order_list");
                        startActivity(intent);
                    }
                break;
            default:
                break;
        }
    }
    /**
     * Builds a new adapter from each non-empty reply and sets it on the list; a null result or an
     * empty list leaves the current list untouched.
     */
    public void getOizLtitle() {
        Map postMap = new HashMap();
        postMap.put("company_id", company_id);
        postMap.put("card_id", card_id);
        postMap.put("oil_title_id", oil_title_id);
        final DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postMap));
        httpClient.getOiztitle(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                if (rs != null) {
                    List<OizDetitleData> oiztitle = JSON.parseArray(rs.getData(), OizDetitleData.class);
                    if (!oiztitle.isEmpty()) {
                        adapter = new OizdetitleAdapter(OizdetitleActivity.this, oiztitle);
                        listView.setAdapter(adapter);
                    }
                }
            }
        });
    }

    /**
     * Requests the first page (fromRow 0, toRow 20) together with the three ids and swaps in a new
     * adapter when rows come back. The refresh is ended on every successful reply, whether or not
     * it held rows.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        DewellRequestParams params = new DewellRequestParams();
        Map map = new HashMap();
        map.put("fromRow", OFFSET);
        map.put("toRow", SIZE);
        map.put("company_id", company_id);
        map.put("card_id", card_id);
        map.put("oil_title_id", oil_title_id);
        params.put("postdata", JSON.toJSONString(map));
        if (adapter != null) {
            httpClient.getOiztitle(params, new HttpProcessor() {
                @Override
                public void onSuccess(Result rs) {
                    List<OizDetitleData> oiztitle = JSON.parseArray(rs.getData(), OizDetitleData.class);
                    if (!oiztitle.isEmpty()) {
                        adapter = new OizdetitleAdapter(OizdetitleActivity.this, oiztitle);
                        listView.setAdapter(adapter);
                    }
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            });
        } else {
            // With no adapter yet, the plain first load is repeated and the refresh is ended at
            // once, without waiting for its reply.
            getOizLtitle();
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
    }
}
