/*
 * Lists money records with amount, time, operation name and icon, grouped under month headers.
 * getView derives a day label and header text from each record's creation date against the system
 * date. It hides the header when the previous record falls in the same year and month. addItem
 * appends and modifyItem swaps the list, and both refresh the view.
 */
package com.dorbelia.tma.yygoods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.view.RecordFlowing;
import com.dorbelia.tma.yygoods.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class TopUpRecorAdapter extends BaseAdapter {

	private List<RecordFlowing> items;
	private List<Map<String, String>> titleItems;
	private Context myContext;

	public TopUpRecorAdapter(Context context, List<RecordFlowing> list) {
		items = list;
		myContext = context;
	}
	/**
	 * Appends to the list given to the constructor or to modifyItem, so that list must be mutable.
	 */
	public void addItem(RecordFlowing record) {
		items.add(record);
		notifyDataSetChanged();
	}
	/**
	 * Replaces the list reference, so later addItem calls append to this new list.
	 */
	public void modifyItem(List<RecordFlowing> items) {
		this.items=items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are looked up only once per inflated row; recycled rows reuse the holder kept in
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(
					R.layout.topup_recor_item, null);
			viewHolder = new ViewHolder();
			viewHolder.data = (TextView) convertView.findViewById(R.id.data);
			viewHolder.tiem = (TextView) convertView.findViewById(R.id.time);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.dealType = (TextView) convertView
					.findViewById(R.id.deal_type);
			viewHolder.imageType = (ImageView) convertView
					.findViewById(R.id.image_type);
			viewHolder.month = (TextView) convertView.findViewById(R.id.month);
			viewHolder.ll_month = (LinearLayout) convertView
					.findViewById(R.id.ll_month);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//日期比较
		Date createDate=items.get(position).getCreateDate();
		DateTimeUtil.getWeekDate(createDate);
		DateTimeUtil.formatMinute(items.get(position).getCreateDate());
		//获取年月日
		int sysYear=DateTimeUtil.getSystemYear();
		int sysMonth=DateTimeUtil.getSystemMonth();
		int sysDay=DateTimeUtil.getSystemDay();
		// Year, month and day come back as strings and are parsed to int for comparison with the
		// system values.
		int year=Integer.parseInt(DateTimeUtil.getYearDate(createDate));
		int month=Integer.parseInt(DateTimeUtil.getMonthDate(createDate));
		int day=Integer.parseInt(DateTimeUtil.getDayDate(createDate));
		String weekday = DateTimeUtil.getWeekOfDate(createDate);
		// Relative day labels apply only within the current month. sysDay 15 with day 14 gives
		// "昨天", but the 1st set against the last day of the previous month falls back to the
		// weekday.
		if(sysYear==year){
			if(sysMonth==month){
				if (sysDay==day) {
					viewHolder.data.setText("今天");
				}else if(sysDay==(day+1)) {
					viewHolder.data.setText("昨天");
				}else if(sysDay==(day+2)) {
					viewHolder.data.setText("前天");
				}else {
					viewHolder.data.setText(weekday);
				}
				viewHolder.month.setText("本月");
			}else{
				viewHolder.data.setText(weekday);
				// A record from an earlier month of this year gets its month number as header,
				// e.g. month 3 shows "3月"; records from another year show their year followed by
				// "年".
				viewHolder.month.setText(month+"月");
			}
		}else{
			viewHolder.data.setText(weekday);
			viewHolder.month.setText(year+"年");
		}
	// Reset to visible on every bind because a recycled row may have been hidden. It is hidden
	// only when the row directly above has the same year and month, so headers mark each month's
	// first row only if the list is ordered by date.
	viewHolder.ll_month.setVisibility(View.VISIBLE);
	if(position>0){
		int year1=Integer.parseInt(DateTimeUtil.getYearDate(items.get(position-1).getCreateDate()));
		int year2=Integer.parseInt(DateTimeUtil.getYearDate(items.get(position).getCreateDate()));
		int month1=Integer.parseInt(DateTimeUtil.getMonthDate(items.get(position-1).getCreateDate()));
		int month2=Integer.parseInt(DateTimeUtil.getMonthDate(items.get(position).getCreateDate()));
		if(year1==year2&&month1==month2){
			viewHolder.ll_month.setVisibility(View.GONE);
		}
	}
	String times=DateTimeUtil.Hours(items.get(position).getCreateDate());
	viewHolder.tiem.setText(times);
	String method=items.get(position).getMethod();
	// Only method "IN" gets a "+" prefix; other amounts show as stored.
	if("IN".equals(method)){
		viewHolder.money.setText("+"+items.get(position).getAmount());
	}else{
		viewHolder.money.setText(items.get(position).getAmount());
	}
	// Codes "01", "02", "09" and "10" each pick their own icon; any other code, null included,
	// gets the offline-recharge icon.
	if ("01".equals(items.get(position).getOperationType())) {
		viewHolder.imageType.setImageResource(R.drawable.wechat);
	}else if ("02".equals(items.get(position).getOperationType())) {
		viewHolder.imageType.setImageResource(R.drawable.alipay);
	}else if ("09".equals(items.get(position).getOperationType())) {
		viewHolder.imageType.setImageResource(R.drawable.offline_gathering);
	}else if("10".equals(items.get(position).getOperationType())){
		viewHolder.imageType.setImageResource(R.drawable.icon_rob1);
	}else{
		viewHolder.imageType.setImageResource(R.drawable.offline_recharge);
	}
	viewHolder.dealType.setText(items.get(position).getOperationName());
		return convertView;
	}

	class ViewHolder {
		TextView data;
		TextView tiem;
		TextView money;
		TextView dealType;
		ImageView imageType;
		TextView month;
		LinearLayout ll_month;
		
	}

}
