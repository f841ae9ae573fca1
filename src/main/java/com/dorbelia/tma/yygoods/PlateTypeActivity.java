/*
 * Lets the user pick a plate type from a server list and returns that choice to the caller.
 * onCreate requests the list, and the reply becomes a SimpleAdapter that shows each entry's
 * vehicleLicenseName. A tap returns that entry's name, code and color in the result intent with
 * RESULT_OK. The back image closes the screen without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlateTypeActivity extends BaseActivity {

    private ListView listView;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_platetype);

        listView = (ListView) findViewById(R.id.list_view_car_type);

        // The list stays empty until the reply arrives. The item click listener is set only in
        // that reply, so no pick is possible before it.
        getPlateTypeList();




        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PlateTypeActivity.this.finish();
            }
        });
    }

    private void getPlateTypeList() {


        HashMap<String, Object> postMap = new HashMap<String, Object>();
        HashMap<String, Object> postMap1 = (HashMap<String, Object>) ConfigUtil.escapeMap(postMap);

        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postMap1));
        httpClient.getPlateTypeList(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {

                // The parsed maps are copied into a list of the type the adapter is given. Each
                // row shows only vehicleLicenseName in tv_car_type_name, but the maps keep every
                // other key for the click handler.
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                List<HashMap> typeList = JSON.parseArray(rs.getData(), HashMap.class);
                for (int i = 0; i < typeList.size(); i++) {
                    list.add(typeList.get(i));
                }

                SimpleAdapter adapter = new SimpleAdapter(PlateTypeActivity.this, list, R.layout.activity_select_cartype_item, new String[]{"vehicleLicenseName"}, new int[]{R.id.tv_car_type_name});
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent data = new Intent();
                        Map<String, Object> map = null;
                        // getItem returns the same map that was added to the list at this
                        // position.
                        map = (HashMap<String, Object>) parent.getAdapter().getItem(position);
                        // A key that is absent or null is left out of the intent, so the caller
                        // reads null for it. Values that are present are cast to String.
                        if (map.get("vehicleLicenseName") != null) {
                            data.putExtra("vehicleLicenseName", (String) map.get("vehicleLicenseName"));
                        }
                        if (map.get("vehicleLicenseCode") != null) {
                            data.putExtra("vehicleLicenseCode", (String) map.get("vehicleLicenseCode"));
                        }
                        if (map.get("vehicleColor") != null) {
                            data.putExtra("vehicleColor", (String) map.get("vehicleColor"));

                        }
                        // RESULT_OK is set only here.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });

            }
        });
    }

    private List<Map<String, Object>> getData() {
        return null;
    }

    private void success() {
        showResult("保存成功！");
        finish();
    }

    /**
     * Queries driver info with empty post data. The parsed map is kept only inside the callback.
     */
    private void getMyInfoFromServer() {
        HashMap<String, Object> postMap = new HashMap<String, Object>();
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postMap));
        httpClient.driverQuery(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                HashMap resultMap = JSON.parseObject(rs.getData(), HashMap.class);
            }
        });
    }

    /**
     * This only forwards to the base class. Results from screens started here are not handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
