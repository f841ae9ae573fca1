/*
 * Shows a pick list of either fixed product varieties or provinces and hands the chosen name back
 * in the calling intent. The "name" extra chooses the source. "variety" builds the list from the
 * built-in array, four other keys read every row of the provinces table, and any other key gives
 * an empty list. Picking a variety saves it to the data_p preferences and closes the screen.
 * Otherwise, unless if_city is false, the same intent moves on to CityActivity with the province
 * id and name.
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
import android.widget.Toast;

import com.dorbelia.tma.view.province;
import com.dorbelia.tma.yygoods.adapter.ProvincesAdapter;
import com.dorbelia.tma.yygoods.ui.DbManager;

import java.util.ArrayList;
import java.util.List;

public class ProvincesActivity extends Activity implements AdapterView.OnItemClickListener{
	
	private List<province> list_p;
	private SQLiteDatabase db;
	private ListView list_v;
	/**
	 * Ids are positions plus one, so the first entry gets "1"; reordering the array changes the id
	 * saved for each variety.
	 */
	private String [] variety={"焊管","线材","煤炭","焦炭","铁矿粉","烧结煤","热带","球团矿","微粉","西安铁精粉","钢坯","硅铁"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_use_sql);
		initView();   //初始化view
	}
	/**
	 * 初始化ListView
	 */
	void initView(){
		list_v=(ListView) findViewById(R.id.list_page);
		Intent intent=getIntent();
		System.out.println(intent.getStringExtra("name"));
		list_p= new ArrayList<province>();
		// The name extra is required, since it is dereferenced directly.
		if(intent.getStringExtra("name").equals("variety")){
			for(int i=0;i<variety.length;i++){
				province pro=new province();
				pro.setId(""+(i+1));
				pro.setName(variety[i]);
				list_p.add(pro);
			}
		}else if(intent.getStringExtra("name").equals("getOrderPlate")||
				intent.getStringExtra("name").equals("startPlate")||
				intent.getStringExtra("name").equals("endPlate")||
				intent.getStringExtra("name").equals("getBankProCity")){
			
			try{
				// The cursor and database are closed after the loop. Any exception shows its
				// message in a toast and keeps whatever rows were added so far.
				db= DbManager.init_db(this,true);
				list_p=new ArrayList<province>();
				Cursor cur=db.rawQuery("select * from provinces;", null);
					// moveToFirst is false for an empty table, so no rows are added.
					if(cur.moveToFirst()){
						do{
							
							province pro=new province();
							String id=cur.getString(cur.getColumnIndex("_id"));
							String name=cur.getString(cur.getColumnIndex("name"));
							pro.setId(id);
							pro.setName(name);
							list_p.add(pro);
						}while(cur.moveToNext());
					}
					cur.close();
					db.close();
				
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		
		ProvincesAdapter adp=new ProvincesAdapter(this, list_p);
		list_v.setAdapter(adp);
		list_v.setOnItemClickListener(this);
	}
	/**
	 * list每个item点击监听器
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView v_id=(TextView) view.findViewById(R.id.id);
		TextView v_name=(TextView) view.findViewById(R.id.name);
		Intent intent=getIntent();
		// The result goes on the incoming intent, so it carries the original extras as well.
		intent.putExtra("result", v_name.getText());
		setResult(Activity.RESULT_OK,intent);
		if(intent.getStringExtra("name").equals("variety")){
			//如果是品种选择
			SharedPreferences pre=getSharedPreferences("data_p", MODE_PRIVATE);
       		 SharedPreferences.Editor editor=pre.edit();
            	editor.putString("place",v_name.getText().toString());
       		 	editor.putString("place_id",v_id.getText().toString());
       		 	editor.putString("name", intent.getStringExtra("name"));
       		 	editor.commit();
       		 this.finish();
		}else if(intent.getBooleanExtra("if_city",true)){
			intent.putExtra("p_id",v_id.getText());
			intent.putExtra("p_name", v_name.getText()); 
			intent.setClass(this, CityActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

}
