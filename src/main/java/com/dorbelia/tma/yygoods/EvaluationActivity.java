/*
 * Loads the evaluation items for one delivery, shows them in a list through DataAdapter, and on
 * submit sends back each item's chosen score. The delivery id comes from the starting intent and
 * is used both in the item query and in the submitted payload. Submission waits until the list has
 * loaded and every row has a score. On a successful save the screen returns RESULT_OK to its
 * caller and closes.
 */
package com.dorbelia.tma.yygoods;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价调度单：每个评价项选一个分值后提交
 */
public class EvaluationActivity extends BaseActivity {

    private ListView listView;
    private DataAdapter adapter;
    private int deliveryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);

        // A missing extra gives 0, which is then sent as the delivery id in both requests.
        deliveryId = getIntent().getIntExtra("deliveryId", 0);
        listView = (ListView) findViewById(R.id.evaluation_list);

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button submit = (Button) findViewById(R.id.evaluation_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveJudge();
            }
        });
        judgeItemList();
    }

    private void judgeItemList() {
        Map map = new HashMap();
        map.put("deliveryId", deliveryId);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.judgeItemList(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                List<HashMap> items = JSON.parseArray(result.getData(), HashMap.class);
                // A null data result becomes an empty list, so the adapter always exists once the
                // response arrives.
                adapter = new DataAdapter(EvaluationActivity.this, items == null ? new ArrayList<HashMap>() : items);
                listView.setAdapter(adapter);
            }
        });
    }

    private void saveJudge() {
        // The adapter is only set in the item-list callback, so a tap on submit before that
        // response arrives does nothing.
        if (adapter == null) {
            return;
        }
        // DataAdapter 把选中的分值写在每行的 "integral" 下
        List<Map> items = new ArrayList<Map>();
        // The first row without a score stops the whole submission with a toast, and nothing is
        // sent. With no rows at all, the loop adds nothing and an empty items list is sent.
        for (HashMap row : adapter.listMap()) {
            if (row.get("integral") == null) {
                Toast.makeText(this, "请完成所有评价项", Toast.LENGTH_SHORT).show();
                return;
            }
            Map item = new HashMap();
            item.put("itemId", row.get("itemId"));
            item.put("integral", row.get("integral"));
            items.add(item);
        }
        Map map = new HashMap();
        map.put("deliveryId", deliveryId);
        map.put("items", items);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.saveJudge(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                Toast.makeText(EvaluationActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                // RESULT_OK tells an activity that started this one for a result that the
                // evaluation was saved.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
