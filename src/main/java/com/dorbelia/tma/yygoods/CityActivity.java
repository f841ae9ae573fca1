/*
 * Lists the cities of one province, read from a local SQLite table, and records the city the user
 * picks in the "data_p" SharedPreferences. initData reads the province id from the launching
 * Intent, and initView then queries the citys table by that id. The rows are wrapped in a single
 * province group for ProvincesAdapter. A tap writes place, province, city and name entries and
 * finishes.
 */
package com.dorbelia.tma.yygoods;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelia.tma.view.City;
import com.dorbelia.tma.view.province;
import com.dorbelia.tma.yygoods.adapter.ProvincesAdapter;
import com.dorbelia.tma.yygoods.ui.DbManager;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends Activity implements AdapterView.OnItemClickListener{
	SQLiteDatabase db;
	ListView list_v;
	Intent intent;
	String province_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_use_sql);
		// initData must run first because the query binds province_id.
		initData();
		initView();
	}
	
	List<City> citys;
	void initData(){
		intent = getIntent();
		province_id = intent.getStringExtra("p_id");
	}
	
	void initView(){
		list_v = (ListView) findViewById(R.id.list_page);
		try{
			db = DbManager.init_db(this, true);
			String sql="select * from citys t where  t.[province_id]=?";
			// The id is bound as a parameter. If the "p_id" extra is missing, String.valueOf turns
			// the null into the text "null".
			Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(province_id)});
			citys = new ArrayList<City>();
			// moveToFirst returns false on an empty result, which leaves citys as an empty list.
			if(cur.moveToFirst()){  
			   do{  
		    		City city = new City();  
		    		city.setId(cur.getString(cur.getColumnIndex("_id")));  
		    		city.setName(cur.getString(cur.getColumnIndex("name")));  
		    		
		    		citys.add(city);
			   }  while(cur.moveToNext());  
			}
			cur.close();
			db.close();
		}catch(Exception e){
			  e.printStackTrace();  
		}
		List<province> provinces = new ArrayList<province>();
		// All cities go into one group, and no province fields are set on that group.
		province group = new province();
		group.setCity(citys);
		provinces.add(group);
		ProvincesAdapter ad = new ProvincesAdapter(this, provinces);
		list_v.setAdapter(ad);
		list_v.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		TextView nameView = (TextView) view.findViewById(R.id.name);
		SharedPreferences pre = getSharedPreferences("data_p", MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		String city;
		// When the tapped text equals this label, the city part is empty and place holds only the
		// province name.
		if(nameView.getText().toString().equals("直辖市")){
			city = "";
		}else{
			city = nameView.getText().toString();
		}
		// The two parts are joined with no separator, for example p_name "A" and city "B" give
		// "AB". A missing extra is concatenated as "null".
		editor.putString("place", intent.getStringExtra("p_name") + city);
		editor.putString("province", intent.getStringExtra("p_name"));
		editor.putString("city", city);
		editor.putString("name", intent.getStringExtra("name"));
		// commit writes synchronously, so the values are stored before the screen finishes.
		editor.commit();
		finish();
	}
}
