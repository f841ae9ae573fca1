/*
 * Binds a list of ResourceOrd records to rows of a list view, each row showing a two-leg route
 * with goods, price, weight and amount per leg, plus pickup time, flags and the sender's name. The
 * adapter holds one list reference: addItem appends to it, modifyItem swaps it, and removeItem
 * builds a filtered copy and hands it to modifyItem, so every change ends in notifyDataSetChanged
 * and the list redraws. getView fills recycled rows through a ViewHolder and wires row clicks back
 * to the hosting MultiWayActivity, so the Context given to the constructor has to be that activity
 * or the casts in the click handlers throw ClassCastException.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.view.ResourceOrd;
import com.dorbelia.tma.yygoods.MultiWayActivity;
import com.dorbelia.tma.yygoods.R;

import java.util.ArrayList;
import java.util.List;

public class MultiWayAdapter extends BaseAdapter implements PageProcessor.PagedAdapter<ResourceOrd> {
	private List<ResourceOrd> items;
	private Context context;
	public MultiWayAdapter(Context context, List<ResourceOrd> items){
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Appends to the same list object the constructor or modifyItem received, so the caller's list
	 * grows too.
	 */
	public void addItem(ResourceOrd resourceOrd){
		items.add(resourceOrd);
		notifyDataSetChanged();
	}
	
	public void modifyItem(List<ResourceOrd> items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * Matches on publishId, not object identity, and drops every match: for ids [A, B, A],
	 * removing an A leaves [B]. The result is a new ArrayList, so the list held before is left as
	 * it was.
	 */
	public void removeItem(ResourceOrd orderItem){
		List<ResourceOrd> newItems=new ArrayList<ResourceOrd>();
		if(!items.isEmpty()){
			for(ResourceOrd item:items)
			{
				if(!item.getPublishId().equals(orderItem.getPublishId()))
					newItems.add(item);
			}
		}
		modifyItem(newItems);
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
		// The id is just the position, so it shifts when earlier items are removed.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		MultiWayAdapter.ViewHolder holder;
		// A row is inflated and its views looked up only once; the holder rides in the view's tag
		// so a recycled row skips the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_multiway_item, null);
			holder = new MultiWayAdapter.ViewHolder();
			holder.resList = (LinearLayout) convertView.findViewById(R.id.res_list);
			holder.resListLx = (LinearLayout) convertView.findViewById(R.id.res_list_lx);
			holder.resListQd = (LinearLayout) convertView.findViewById(R.id.res_list_qd);
			holder.order_route1 = (TextView)convertView.findViewById(R.id.order_route1);
			holder.order_route2 = (TextView)convertView.findViewById(R.id.order_route2);
			holder.order_route3 = (TextView)convertView.findViewById(R.id.order_route3);
			holder.order_route4 = (TextView)convertView.findViewById(R.id.order_route4);
			holder.order_product1 = (TextView)convertView.findViewById(R.id.order_product1);
			holder.order_product2 = (TextView)convertView.findViewById(R.id.order_product2);
			holder.order_price1 = (TextView)convertView.findViewById(R.id.order_price1);
			holder.order_price2 = (TextView)convertView.findViewById(R.id.order_price2);
			holder.order_weight1 = (TextView)convertView.findViewById(R.id.order_weight1);
			holder.order_weight2 = (TextView)convertView.findViewById(R.id.order_weight2);
			holder.order_qty1 = (TextView)convertView.findViewById(R.id.order_qty1);
			holder.order_qty2 = (TextView)convertView.findViewById(R.id.order_qty2);
			holder.order_amount1 = (TextView)convertView.findViewById(R.id.order_amount1);
			holder.order_amount2 = (TextView)convertView.findViewById(R.id.order_amount2);
			holder.pickup_date = (TextView)convertView.findViewById(R.id.pickup_date);
			holder.appointCompanyId=(TextView)convertView.findViewById(R.id.appointCompanyId);
			holder.res_list_lx_button = (TextView)convertView.findViewById(R.id.res_list_lx_button);
			holder.res_list_qd_button = (TextView)convertView.findViewById(R.id.res_list_qd_button);
			convertView.setTag(holder);
		} else {
			holder = (MultiWayAdapter.ViewHolder) convertView.getTag();
		}
		
		final String dept = items.get(position).getStartPc();//发货地
		final String dest = items.get(position).getEndPc();//目的地
		final String secDept = items.get(position).getSecStartPc();
		final String secDest = items.get(position).getSecEndPc();
		// route2 shows the destination followed by the publish id in parentheses, e.g. destination
		// "X" with id "P1" gives "X(P1)"; route3 gets the second leg's destination and route4 its
		// departure.
		holder.order_route1.setText(dept);
		holder.order_route2.setText(dest+"("+items.get(position).getPublishId()+")");
		holder.order_route3.setText(secDest);
		holder.order_route4.setText(secDept);
		
		// With no first goods type, product1 shows "未指定" and product2 is blanked whatever the
		// second type holds; otherwise only product2 falls back to "未指定".
		if(items.get(position).getGoodTypeDesc() != null && !items.get(position).getGoodTypeDesc().equals("")){
			holder.order_product1.setText(items.get(position).getGoodTypeDesc());
			if(items.get(position).getSecGoodTypeDesc() != null && !items.get(position).getSecGoodTypeDesc().equals(""))
				holder.order_product2.setText(items.get(position).getSecGoodTypeDesc());
			else
				holder.order_product2.setText("未指定");
		}else{
			holder.order_product1.setText("未指定");
			holder.order_product2.setText("");
		}
		
		// The first price is shown bare while the second carries the "元/吨" unit suffix; the weight
		// and amount pairs below follow the same pattern with "吨" and "元".
		if(items.get(position).getPrice() != null)
			holder.order_price1.setText(items.get(position).getPrice().toString()); 
		else
			holder.order_price1.setText("");
		
		if(items.get(position).getSecPrice() != null)
			holder.order_price2.setText(items.get(position).getSecPrice().toString()+"元/吨"); 
		else
			holder.order_price2.setText("");
		
		// Red, fake-bold styling is applied on every bind, so recycled rows always get it.
		holder.order_price1.setTextColor(Color.rgb(255, 0, 0));
		holder.order_price2.setTextColor(Color.rgb(255, 0, 0));
		TextPaint tp = holder.order_price1.getPaint();
		TextPaint tp2 = holder.order_price2.getPaint();
		tp.setFakeBoldText(true);
		tp2.setFakeBoldText(true);
		
		if(items.get(position).getWeight() != null)
			holder.order_weight1.setText(items.get(position).getWeight().toString());
		else
			holder.order_weight1.setText("");
			// With no braces, only the lines above belong to the weight check, so this
			// second-weight check runs on its own.
			if(items.get(position).getSecWeight() != null)
				holder.order_weight2.setText(items.get(position).getSecWeight().toString()+"吨");
			else
				holder.order_weight2.setText("");
		
		if(items.get(position).getAmount() != null)
			holder.order_amount1.setText(items.get(position).getAmount().toString());
		else
			holder.order_amount1.setText("");
		
		if(items.get(position).getSecAmount() != null)
			holder.order_amount2.setText(items.get(position).getSecAmount().toString()+"元");
		else
			holder.order_amount2.setText("");
		
		if(items.get(position).getPickupDate() != null){
			holder.pickup_date.setText("装车时间:"+DateTimeUtil.formatMinute(items.get(position).getPickupDate()));
		}else{
			holder.pickup_date.setText("");
		}
		// Builds the flag text: "定" when a team type is set and is not "1", then "(可拆)" when
		// detachable is "1"; type "2" with detachable "1" gives "定(可拆)", type "1" with detachable
		// "0" gives "". The detachable check on the "}if" line is a separate if, not an else.
		String dbText="";
		if(items.get(position).getAppointTeamType()!=null && !"1".equals(items.get(position).getAppointTeamType())){
			dbText+="定";
		}if("1".equals(items.get(position).getDetachable())){
			dbText+="(可拆)";
		}
		holder.appointCompanyId.setText(dbText);
		
		if(items.get(position).getBillSender() != null)
			holder.res_list_lx_button.setText(items.get(position).getBillSender().toString());//货主姓名
		else
			holder.res_list_lx_button.setText("");
		
		// Listeners are replaced on each bind and capture this call's final position, so a
		// recycled row's click acts on the item it now shows; the body and the qd area both open
		// the same detail view.
		holder.resList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				ResourceOrd resourceOrd = items.get(position);
				MultiWayActivity activity = (MultiWayActivity) context;
				activity.showResourceOrdDetail(intent, resourceOrd);
			}
		});
		
		holder.resListQd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				ResourceOrd resourceOrd = items.get(position);
				MultiWayActivity activity = (MultiWayActivity) context;
				activity.showResourceOrdDetail(intent, resourceOrd);
				
			}
		});

		// The contact area passes the sender's mobile to the activity's callPhone.
		holder.resListLx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				String mobile = items.get(position).getBillSenderMobile();
				MultiWayActivity activity = (MultiWayActivity) context;
				activity.callPhone(mobile);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the views of one inflated row.
	 */
	class ViewHolder{
		LinearLayout resList;
		LinearLayout resListQd;
		LinearLayout resListLx;
		TextView order_route1;
		TextView order_route2;
		TextView order_route3;
		TextView order_route4;
		TextView order_product1;
		TextView order_product2;
		TextView order_price1;
		TextView order_price2;
		TextView order_weight1;
		TextView order_weight2;
		TextView order_qty1;
		TextView order_qty2;
		TextView order_amount1;
		TextView order_amount2;
		TextView res_list_lx_button;
		TextView pickup_date;
		TextView detachableDis;
		TextView appointCompanyId;
		TextView res_list_qd_button;
	}

}
