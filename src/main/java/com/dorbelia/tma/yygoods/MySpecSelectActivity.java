/*
 * Shows the user's specs as a list fetched from the server and returns the one tapped to the
 * activity that launched this screen. onCreate sets up the layout, starts the request, and wires
 * the back icon. The list and its click handling only exist once the request succeeds. A tap puts
 * the spec's id and name into the result and closes the screen, while the back icon closes it
 * without setting a result, so the caller gets the default cancelled result.
 */
package com.dorbelia.tma.yygoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class MySpecSelectActivity extends BaseActivity {

	private ListView mySpecListPage;
	private ImageView ivBack;
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			

			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_spec);
		
		mySpecListPage = (ListView) this.findViewById(R.id.my_spec_list_page);
		
		this.getMySpecList();
		
		ivBack = (ImageView) this.findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MySpecSelectActivity.this.finish();
			}
		});
	}
	
	
	private void getMySpecList() {
		HashMap postMap = new HashMap();

		// The map starts empty, so the request carries no filter fields.
		HashMap<String,Object> map =(HashMap<String, Object>) ConfigUtil.escapeMap(postMap);

		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(map));
		httpClient.getMySpecList(params, new HttpProcessor() {
			@Override
			public void onSuccess(final Result rs) {

				List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();

				// The response data is parsed as a JSON array whose objects become maps, then
				// copied one by one into the list the adapter needs.
				List<HashMap> typeList = JSON.parseArray(rs.getData(), HashMap.class);

					for (int i=0; i<typeList.size();i++){
						list.add(typeList.get(i));
					}

				// Each row shows only the map's "name" entry; the "id" entry stays in the map and
				// is read back on click.
				SimpleAdapter simpleAdapter = new SimpleAdapter(MySpecSelectActivity.this,list,R.layout.activity_my_spec_item,new String[]{"name"},
						new int[]{R.id.tv_my_spec_name});


				mySpecListPage.setAdapter(simpleAdapter);
				mySpecListPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						Intent intent = new Intent();
						// The adapter's item at the tapped position is the same map parsed from
						// the response.
						HashMap<String, String > map = (HashMap<String, String>) parent.getAdapter().getItem(position);
						intent.putExtra("mySpecId",map.get("id"));
						intent.putExtra("mySpecName", map.get("name"));
						// The launching activity reads the chosen spec from the "mySpecId" and
						// "mySpecName" extras.
						setResult(Activity.RESULT_OK, intent);
						finish();


					}
				});

			}
		});
	}
	
	
	

}
