/*
 * Lists freight sources in pages. The first page is requested from row 0 on creation, and each
 * load-more callback from the pull list asks for the next page, starting at the current row count.
 * PageProcessor handles each response with the shared list view and adapter. Two public methods
 * open a source's detail screen and dial a phone number.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorbelia.tma.autoload.MultiWayAdapter;
import com.dorbelia.tma.autoload.PageProcessor;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.util.JurisdictionVisitUtil;
import com.dorbelia.tma.view.ResourceOrd;

import java.util.ArrayList;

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
        // The adapter's row count is the offset of the next page: with 20 rows shown, the request
        // starts at row 20.
        multiWayList(adapter.getCount());
    }

    private void multiWayList(int fromRow) {
        httpClient.multiWayList(PageProcessor.params(fromRow), new PageProcessor<ResourceOrd>(listView, adapter, ResourceOrd.class, fromRow));
    }

    public void showResourceOrdDetail(Intent intent, ResourceOrd resourceOrd) {
        // The passed intent is reused: its target is replaced by the detail screen, and the
        // publish id is added as an int.
        intent.setClass(this, ResourceDetailActivity.class);
        intent.putExtra("publishId", resourceOrd.getPublishId().intValue());
        startActivity(intent);
    }

    public void callPhone(String mobile) {
        JurisdictionVisitUtil.onCall(this, mobile);
    }
}
