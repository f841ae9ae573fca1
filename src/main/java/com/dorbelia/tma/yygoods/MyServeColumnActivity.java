/*
 * Fetches service points from the server and turns each JSON object into a PoiInfo. It hands them,
 * together with a centre point, to PoiAdapter for the list. The centre is the last location from
 * LocationService when there is one.
 */
package com.dorbelia.tma.yygoods;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.adapter.PoiAdapter;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;
import com.dorbelia.tma.yygoods.service.LocationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 服务专栏：服务器给出的服务网点，按服务器给出的顺序列出，每个网点显示离司机的距离
 */
public class MyServeColumnActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_serve_column);

        listView = (ListView) findViewById(R.id.serve_column_list);
        listView.setEmptyView(findViewById(R.id.serve_column_empty));

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        serviceColumnList();
    }

    private void serviceColumnList() {
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(new HashMap()));
        httpClient.serviceColumnList(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                List<PoiInfo> pois = new ArrayList<PoiInfo>();
                JSONArray array = JSON.parseArray(result.getData());
                // A null array skips the loop, leaving an empty list so the empty view shows.
                for (int i = 0; array != null && i < array.size(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    PoiInfo poi = new PoiInfo();
                    poi.name = o.getString("name");
                    poi.address = o.getString("address");
                    poi.city = o.getString("city");
                    // getDoubleValue returns 0 for a missing coordinate, so such a point is placed
                    // at latitude 0, longitude 0 rather than failing.
                    poi.location = new LatLng(o.getDoubleValue("latitude"), o.getDoubleValue("longitude"));
                    pois.add(poi);
                }
                // 没有定位时以第一个网点为中心
                LatLng centre = null;
                // The location is read once per response, so distances reflect where the driver
                // was when the list arrived.
                BDLocation location = LocationService.getLastLocation();
                if (location != null) {
                    centre = new LatLng(location.getLatitude(), location.getLongitude());
                } else if (!pois.isEmpty()) {
                    centre = pois.get(0).location;
                }
                listView.setAdapter(new PoiAdapter(MyServeColumnActivity.this, pois, centre));
            }
        });
    }
}
