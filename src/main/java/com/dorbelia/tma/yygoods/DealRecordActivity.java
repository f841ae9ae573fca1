/*
 * Shows a list of records fetched by a flag, under a title and today's date. initView reads the
 * "name" and "flag" extras, sets the title and date, and shows the if_pay view when the flag is
 * "1". getListDatail must run after initView because it sends the stored flag in the request body.
 * On success it builds a DealRecordAdapter only when the reply has rows, so an empty reply leaves
 * the list without an adapter.
 */
package com.dorbelia.tma.yygoods;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.DealRecordAdapter;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.bean.OilZrBean;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DealRecordActivity extends BaseActivity
{
	private ListView listView;
	private TextView titleName;
	private TextView nowDate;
	private TextView ifPay;
	private DealRecordAdapter mAdapter;
	String strFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_record);

		// initView sets strFlag, which getListDatail sends, so the order of these two calls
		// matters.
		initView();
		getListDatail();
	}

	private void getListDatail()
	{
		HashMap map = new HashMap<>();
		// If the extra is missing, the flag value is null. fastjson omits null map values by
		// default, so the body is then {}.
		map.put("flag", strFlag);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(map));
		httpClient.getDealRecord(params, new HttpProcessor()
		{
			@Override
			public void onSuccess(Result rs)
			{
				List<OilZrBean> oilZr = JSON.parseArray(rs.getData(), OilZrBean.class);
				if(!oilZr.isEmpty()) {
					mAdapter = new DealRecordAdapter(oilZr, DealRecordActivity.this);
					listView.setAdapter(mAdapter);
				}
			}
		});
	}

	private void initView()
	{
		listView = (ListView) findViewById(R.id.list_view);
		titleName = (TextView) findViewById(R.id.title_name);
		String strTitleName = getIntent().getStringExtra("name");
		titleName.setText(strTitleName);
		nowDate = (TextView) findViewById(R.id.now_date);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The date uses the device's default time zone. For example, it shows 2024-03-05 for the
		// fifth of March of that year.
		String date = sDateFormat.format(new Date());
		nowDate.setText(date);
		strFlag = getIntent().getStringExtra("flag");
		ifPay = (TextView) findViewById(R.id.if_pay);
		// Comparing from the literal means a null flag does not throw; if_pay then keeps the
		// visibility set in its layout.
		if("1".equals(strFlag)) {
			ifPay.setVisibility(View.VISIBLE);
		}
	}


}
