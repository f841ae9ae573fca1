/*
 * Manages the driver's regular routes: the list is fetched on creation, and a new route is built
 * by picking start and end places on ProvincesActivity. The picked province and city come back
 * through the data_p preferences, tagged "startPlate" or "endPlate", and onResume copies them into
 * the four route fields. Adding requires both provinces, then clears the form and refetches the
 * list. Deleting also refetches the list.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.dorbelia.tma.view.Routes;
import com.dorbelia.tma.yygoods.adapter.RouteAdapter;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的路线：列出、删除、添加常跑路线（出发地、目的地经省、市两级选择）
 */
public class MyRouteActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private TextView startPlace, endPlace;
    /**
     * These are null until a place is picked and again after a successful add; routeAdd treats
     * null and "" alike.
     */
    private String startProvince, startCity, endProvince, endCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_route);

        listView = (ListView) findViewById(R.id.route_list);
        startPlace = (TextView) findViewById(R.id.route_start_place);
        endPlace = (TextView) findViewById(R.id.route_end_place);
        Button save = (Button) findViewById(R.id.route_save);
        TextView back = (TextView) findViewById(R.id.back);
        startPlace.setOnClickListener(this);
        endPlace.setOnClickListener(this);
        save.setOnClickListener(this);
        back.setOnClickListener(this);
        routeList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.route_start_place:
                // The tag passed here is the value onResume later looks for under "name" in
                // data_p.
                choosePlace("startPlate");
                break;
            case R.id.route_end_place:
                choosePlace("endPlate");
                break;
            case R.id.route_save:
                routeAdd();
                break;
        }
    }

    private void choosePlace(String name) {
        Intent intent = new Intent(this, ProvincesActivity.class);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CityActivity 把选中的省、市写在 data_p 里，name 说明是出发地还是目的地
        SharedPreferences pre = getSharedPreferences("data_p", MODE_PRIVATE);
        String name = pre.getString("name", null);
        String province = pre.getString("province", "");
        String city = pre.getString("city", "");
        // For example, name "endPlate" with province 浙江 and city 杭州 sets the end fields and shows
        // "浙江杭州", with no separator.
        if ("startPlate".equals(name)) {
            startProvince = province;
            startCity = city;
            startPlace.setText(province + city);
        } else if ("endPlate".equals(name)) {
            endProvince = province;
            endCity = city;
            endPlace.setText(province + city);
        } else {
            // Any other or missing name leaves the preferences untouched, so a choice tagged for
            // another screen stays there.
            return;
        }
        // The tag is removed after use so the next resume does not apply the same place again.
        // Province and city are left in place, but they are ignored without a tag.
        pre.edit().remove("name").commit();
    }

    private void routeList() {
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(new HashMap()));
        httpClient.routeList(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                List<Routes> list = JSON.parseArray(result.getData(), Routes.class);
                listView.setAdapter(new RouteAdapter(MyRouteActivity.this, list == null ? new ArrayList<Routes>() : list));
            }
        });
    }

    private void routeAdd() {
        // Only the provinces are checked; an empty city is sent as it is.
        if (startProvince == null || "".equals(startProvince) || endProvince == null || "".equals(endProvince)) {
            Toast.makeText(this, "请选择出发地和目的地", Toast.LENGTH_SHORT).show();
            return;
        }
        Map map = new HashMap();
        map.put("startProvince", startProvince);
        map.put("startCity", startCity);
        map.put("endProvince", endProvince);
        map.put("endCity", endCity);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.routeAdd(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                Toast.makeText(MyRouteActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                // Both the fields and the labels are cleared, so the next add needs two fresh
                // picks.
                startProvince = startCity = endProvince = endCity = null;
                startPlace.setText("");
                endPlace.setText("");
                // The list is fetched again rather than edited locally, so it shows what the
                // server now holds.
                routeList();
            }
        });
    }

    /**
     * Sends only the route id, and the list is refetched after the server confirms the delete.
     */
    public void deleteMyRoute(Intent intent, Routes routes) {
        Map map = new HashMap();
        map.put("routeId", routes.getRouteId());
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.routeDelete(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                routeList();
            }
        });
    }
}
