package com.dorbelia.tma.yygoods;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.NewsAdapter;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Message;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        messageList(0);
    }

    @Override
    public void onLoad(PullableListView pullableListView) {
        messageList(adapter.getCount());
    }

    private void messageList(final int fromRow) {
        Map map = new HashMap();
        map.put("fromRow", fromRow);
        map.put("toRow", 50);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.messageList(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                List<Message> list = JSON.parseArray(result.getData(), Message.class);
                if (list == null) list = new ArrayList<Message>();
                if (fromRow == 0) {
                    adapter.modifyItem(list);
                    listView.setAllCount(result.getItemCount());
                    return;
                }
                for (Message message : list) adapter.addItem(message);
                listView.finishLoading(list.isEmpty() ? PullableListView.NO_MORE : 0);
            }
        });
    }
}
