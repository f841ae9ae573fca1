package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.MultiWayAdapter;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.JurisdictionVisitUtil;
import com.dorbelia.tma.view.ResourceOrd;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 货源：两段路线的货源列表，滚到底部加载下一页
 */
public class MultiWayActivity extends BaseActivity implements PullableListView.OnLoadListener {

    private PullableListView listView;
    private MultiWayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_way);

        listView = (PullableListView) findViewById(R.id.multi_way_list);
        listView.setOnLoadListener(this);
        listView.setEmptyView(findViewById(R.id.multi_way_empty));
        adapter = new MultiWayAdapter(this, new ArrayList<ResourceOrd>());
        listView.setAdapter(adapter);

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        multiWayList(0);
    }

    @Override
    public void onLoad(PullableListView pullableListView) {
        multiWayList(adapter.getCount());
    }

    private void multiWayList(final int fromRow) {
        Map map = new HashMap();
        map.put("fromRow", fromRow);
        map.put("toRow", 50);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.multiWayList(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                List<ResourceOrd> list = JSON.parseArray(result.getData(), ResourceOrd.class);
                if (list == null) list = new ArrayList<ResourceOrd>();
                if (fromRow == 0) {
                    adapter.modifyItem(list);
                    listView.setAllCount(result.getItemCount());
                    return;
                }
                for (ResourceOrd resourceOrd : list) adapter.addItem(resourceOrd);
                listView.finishLoading(list.isEmpty() ? PullableListView.NO_MORE : 0);
            }
        });
    }

    public void showResourceOrdDetail(Intent intent, ResourceOrd resourceOrd) {
        intent.setClass(this, ResourceDetailActivity.class);
        intent.putExtra("publishId", resourceOrd.getPublishId().intValue());
        startActivity(intent);
    }

    public void callPhone(String mobile) {
        JurisdictionVisitUtil.onCall(this, mobile);
    }
}
