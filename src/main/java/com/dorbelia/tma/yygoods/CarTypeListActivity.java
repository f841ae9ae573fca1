/*
 * Shows a list of vehicle types loaded from the server and hands the one the user taps back to the
 * calling screen. onCreate finds the list, starts the request and wires the back image, which
 * finishes without setting a result. When the reply arrives, each element of its data array
 * becomes one row map, and only its vehicleTypeName is drawn. A tap copies that row's fields into
 * an Intent and finishes with RESULT_OK.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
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

public class CarTypeListActivity extends BaseActivity
{

	private ListView listView;
	private ImageView ivBack;

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_cartype);
		listView = (ListView) findViewById(R.id.list_view_car_type);
		// The request is started only after listView is found, because the success callback sets
		// the adapter on that field.
		getVehicleTypeList();
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				CarTypeListActivity.this.finish();
			}
		});
	}

	private void getVehicleTypeList()
	{
		final HashMap<String, Object> postMap = new HashMap<>();
		// The request body is an empty map, passed through ConfigUtil.escapeMap and sent as JSON
		// under the "postdata" key.
		final HashMap postMap1 = (HashMap) ConfigUtil.escapeMap(postMap);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(postMap1));
		httpClient.getVehicleTypeList(params, new HttpProcessor()
		{
			@Override
			public void onSuccess(Result rs)
			{
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				// Each element of the reply's data array is parsed into a HashMap. The loop copies
				// these maps into rows, the Map-typed list that SimpleAdapter takes.
				List<HashMap> typeList = JSON.parseArray(rs.getData(), HashMap.class);
				for (int i = 0; i < typeList.size(); i++)
				{
					rows.add(typeList.get(i));
				}
				// Only vehicleTypeName is bound, into tv_car_type_name. The other keys stay in
				// each row map so the click handler can read them.
				SimpleAdapter myListAdapter = new SimpleAdapter(CarTypeListActivity.this, rows, R.layout.activity_select_cartype_item, new String[] { "vehicleTypeName" }, new int[] { R.id.tv_car_type_name });

				listView.setAdapter(myListAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
					{
						Intent intent = new Intent();
						// The adapter item is the same map that was parsed from the reply, so
						// every field the server sent can be read here.
						Map<String, Object> map = (HashMap) adapterView.getAdapter().getItem(i);
						if ("vehicleTypeName" != null)
						{
							intent.putExtra("vehicleTypeName", (String) map.get("vehicleTypeName"));
						}
						if ("vehicleTypeId" != null)
						{
							// The cast needs vehicleTypeId to have been parsed as an Integer. The
							// string casts below likewise need their values to have been JSON
							// strings, and a value of another type makes the cast throw.
							intent.putExtra("vehicleTypeId", (Integer) map.get("vehicleTypeId"));
						}
						if ("defaultCarLength" != null)
						{
							intent.putExtra("defaultCarLength", (String) map.get("defaultCarLength"));
						}
						if ("defaultCarAxle" != null)
						{
							intent.putExtra("defaultCarAxle", (String) map.get("defaultCarAxle"));
						}
						if ("styleCode" != null)
						{
							intent.putExtra("styleCode", (String) map.get("styleCode"));
						}
						// The result is set before finish so the caller's onActivityResult
						// receives RESULT_OK with these extras.
						CarTypeListActivity.this.setResult(RESULT_OK, intent);
						CarTypeListActivity.this.finish();
					}
				});

			}
		});
	}

	private List<Map<String, Object>> getData()
	{
		return null;
	}

	private void success()
	{
		showResult("保存成功！");
		finish();
	}

	private void getMyInfoFromServer()
	{
		HashMap<String, Object> postMap = new HashMap<>();
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(postMap));
		httpClient.driverQuery(params, new HttpProcessor()
		{
			@Override
			public void onSuccess(Result rs)
			{
				HashMap driver = JSON.parseObject(rs.getData(), HashMap.class);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_edit_user_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
