/*
 * Shows the driver's messages in a paged list. Every resume reloads from the first row, and each
 * load-more call asks for the page after the rows already shown. PageProcessor handles both kinds
 * of response.
 */
package com.dorbelia.tma.yygoods;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorbelia.tma.autoload.NewsAdapter;
import com.dorbelia.tma.autoload.PageProcessor;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.view.Message;

import java.util.ArrayList;

/**
 * 我的消息：每次回到本界面都从第一页重新加载，已读标记随之更新；滚到底部加载下一页
 */
public class MyNewsActivity extends BaseActivity implements PullableListView.OnLoadListener {

    private PullableListView listView;
    private NewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news);

        listView = (PullableListView) findViewById(R.id.news_list);
        listView.setOnLoadListener(this);
        listView.setEmptyView(findViewById(R.id.news_empty));
        adapter = new NewsAdapter(this, new ArrayList<Message>());
        listView.setAdapter(adapter);

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only in onCreate, means the list also refreshes after
        // returning from another screen. For the same reason, onCreate makes no request of its
        // own.
        messageList(0);
    }

    @Override
    public void onLoad(PullableListView pullableListView) {
        // With 10 messages shown, the next request starts at row 10.
        messageList(adapter.getCount());
    }

    private void messageList(int fromRow) {
        httpClient.messageList(PageProcessor.params(fromRow), new PageProcessor<Message>(listView, adapter, Message.class, fromRow));
    }
}
