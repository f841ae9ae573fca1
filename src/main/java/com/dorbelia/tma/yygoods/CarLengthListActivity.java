/*
 * Offers a single-choice list filled from a string-array resource and returns the tapped entry to
 * the caller. The three fields title, arrayId and resultKey drive the whole screen.
 * CarAxleListActivity reassigns them in its constructor, which runs before onCreate reads them.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 选择车长: 点选后以 RESULT_OK 返回 carLength (CarAxleListActivity 换成轴数)
 */
public class CarLengthListActivity extends BaseActivity {
    /**
     * These fields are package-private and non-final so that a subclass can override them before
     * onCreate. Changing them after onCreate has no effect on the list that is already shown.
     */
    String title = "选择车长";
    int arrayId = R.array.car_length;
    String resultKey = "carLength";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        ((TextView) findViewById(R.id.title_name)).setText(title);
        final String[] items = getResources().getStringArray(arrayId);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Returns the item's text, not its index, under resultKey.
                intent.putExtra(resultKey, items[position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes without calling setResult, so the caller receives RESULT_CANCELED
                // and no extra.
                finish();
            }
        });
    }
}
