/*
 * Lists ledger entries of an oil account: title name, the document source derived from docuType,
 * income and spending amounts and creation time. The list comes only from the constructor, as the
 * adapter has no add or modify methods, and each row is filled through a recycled ViewHolder.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelia.tma.view.OizDetitleData;
import com.dorbelia.tma.yygoods.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class OizdetitleAdapter extends BaseAdapter {
	private List<OizDetitleData> items;
	private Context context;
	
	/**
	 * docuType codes: 10 is freight calculation, 20 is point-card transfer and 30 is gas-station
	 * consumption. Any other code shows no source label.
	 */
	private static final String DOCU_FREIGHT="10";
	private static final String DOCU_CARD_TRANSFER="20";
	private static final String DOCU_STATION="30";
	public OizdetitleAdapter(Context context,List<OizDetitleData> items){
		this.context=context;
		this.items=items;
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
	
	@SuppressLint({ "ViewHolder", "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.oizdetitle, null);
			holder = new ViewHolder();

			holder.order_product = (TextView) convertView.findViewById(R.id.order_product);
			holder.order_weight = (TextView) convertView.findViewById(R.id.order_weight);
			holder.order_qty = (TextView) convertView.findViewById(R.id.order_qty);
			holder.order_price = (TextView) convertView.findViewById(R.id.order_price);
			holder.order_amount = (TextView) convertView.findViewById(R.id.order_amount);
			holder.actualExtractWeight = (TextView) convertView.findViewById(R.id.actual_extract_weight);
			holder.oiztitle_data = (TextView) convertView.findViewById(R.id.oiztitle_data);
			holder.Order_list = (LinearLayout) convertView.findViewById(R.id.Order_list);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The title name goes into the order_weight view.
		if("".equals(items.get(position).getOilTitleName())){
			holder.order_weight.setText("");
		}else{
			holder.order_weight.setText(items.get(position).getOilTitleName());
		}
		// Cleared first so that a recycled row whose docuType matches none of the three codes
		// shows no stale source label; the codes differ, so at most one of the following checks
		// sets text.
		holder.order_qty.setText("");
		if(DOCU_FREIGHT.equals(items.get(position).getDocuType())){
			holder.order_qty.setText("单据来源:"+"运费计算");
		}
		if(DOCU_CARD_TRANSFER.equals(items.get(position).getDocuType())){
			holder.order_qty.setText("单据来源:"+"点卡转让");
		}
		if(DOCU_STATION.equals(items.get(position).getDocuType())){
			holder.order_qty.setText("单据来源:"+"油站消费");
		}
		
		
		// Income goes to the order_price view and spending to the order_amount view, each with a
		// fixed label prefix.
		holder.order_price.setText("收入金额:"+items.get(position).getInAmount());
		holder.order_amount.setText("消费金额:"+items.get(position).getOutAmount());
		
		/*实例化SimpleDateFormat设置日期格式*/
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A formatter is built on each bind with second precision; format(Object) accepts a Date
		// or a millisecond Number.
		holder.oiztitle_data.setText(sdf.format(items.get(position).getCreateDate()));
		return convertView;
	}
	
	/**
	 * Holds the views looked up once per inflated row and kept in its tag.
	 */
	class ViewHolder {
		
		TextView order_product;
		TextView order_weight;  
		TextView order_qty;
		TextView order_price;
		TextView order_amount;
		TextView actualExtractWeight;
		TextView oiztitle_data;
		LinearLayout Order_list;

	}
}
