/*
 * Binds Message items to rows showing title, read state and creation date; tapping a row marks it
 * read on screen and opens MyNewsContextActivity with the message's fields as extras. addItem
 * appends to the held list and modifyItem swaps it, each calling notifyDataSetChanged.
 */
package com.dorbelia.tma.autoload;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelia.tma.view.Message;
import com.dorbelia.tma.yygoods.MyNewsContextActivity;
import com.dorbelia.tma.yygoods.R;

import java.util.List;

public class NewsAdapter extends BaseAdapter implements PageProcessor.PagedAdapter<Message> {

	private List<Message> items;
	private Context mContext;
	public NewsAdapter(Context context,List<Message> items){
		this.items = items;
		this.mContext = context;
	}
	
	public void addItem(Message message){
		items.add(message);
		notifyDataSetChanged();
	}
	
	public void modifyItem(List<Message> items){
		this.items = items;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_news_list_item, null);
			holder = new ViewHolder();
			holder.readFlag = (TextView) convertView.findViewById(R.id.readflag);
			holder.colName = (TextView) convertView.findViewById(R.id.colname);//标题
			holder.credateDate = (TextView) convertView.findViewById(R.id.credatedate);
			holder.resList=(LinearLayout)convertView.findViewById(R.id.res_list);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final String name = items.get(position).getColName();//标题
		final String read = items.get(position).getReadFlag();//是否阅读
		final String credate = items.get(position).getCredateDate();
		holder.colName.setText(name);
		
		 // Code "00" shows 未读 and "20" shows 已读; any other code leaves the label's current text in
		 // place.
		 if (read.equals("00")) {
			 holder.readFlag.setText("未读");
		}else if (read.equals("20")) {
			holder.readFlag.setText("已读");
		}
		holder.credateDate.setText(credate);
		// holder is assigned in two branches and so is not effectively final; this final copy lets
		// the click listener capture it.
		final ViewHolder holder1 = holder;
		holder.resList.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent intent=new Intent();
				Message message=items.get(position);
				intent.setClass(mContext,MyNewsContextActivity.class);
				intent.putExtra("seqId", message.getSeqId());
				intent.putExtra("readFlag", message.getReadFlag());
				// Only the on-screen label changes; the Message keeps its stored flag, which is
				// what the readFlag extra carries and what a later rebind of this position shows.
				holder1.readFlag.setText("已读");
				intent.putExtra("colName", message.getColName());
				intent.putExtra("colContent", message.getColContent());
				intent.putExtra("credateDate", message.getCredateDate());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView readFlag;
		TextView colName;
		TextView credateDate;
		LinearLayout resList;
	}
}
