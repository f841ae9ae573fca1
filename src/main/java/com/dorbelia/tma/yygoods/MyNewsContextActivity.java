/*
 * Shows one message whose title, date and text arrive as intent extras. When the message's read
 * flag marks it as unread, it also tells the server that the message has been read.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息内容；未读（readFlag 为 "00"）的消息在服务器上标为已读
 */
public class MyNewsContextActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news_context);

        Intent intent = getIntent();
        TextView colName = (TextView) findViewById(R.id.news_col_name);
        TextView credateDate = (TextView) findViewById(R.id.news_credate_date);
        TextView colContent = (TextView) findViewById(R.id.news_col_content);
        // Missing extras give null, which leaves the matching view empty.
        colName.setText(intent.getStringExtra("colName"));
        credateDate.setText(intent.getStringExtra("credateDate"));
        colContent.setText(intent.getStringExtra("colContent"));

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the flag value "00" triggers the call, so an already-read message causes no
        // request. A missing seqId is sent as 0.
        if ("00".equals(intent.getStringExtra("readFlag"))) {
            messageRead(intent.getIntExtra("seqId", 0));
        }
    }

    private void messageRead(int seqId) {
        Map map = new HashMap();
        map.put("seqId", seqId);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        // The reply is not used, so the message is shown the same way whether or not the mark
        // succeeds.
        httpClient.messageRead(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
            }
        });
    }
}
