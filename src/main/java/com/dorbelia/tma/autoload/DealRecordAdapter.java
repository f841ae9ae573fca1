/*
 * Binds a list of OilZrBean records into list rows, reusing row views through a ViewHolder kept in
 * each row's tag. getView copies four text fields straight from the bean and shows a payment label
 * only when a pay status is present. The adapter keeps the caller's list by reference, so changes
 * the caller makes to it appear once the list view is refreshed.
 */
package com.dorbelia.tma.autoload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbelia.tma.yygoods.R;
import com.dorbelia.tma.yygoods.bean.OilZrBean;

import java.util.List;

public class DealRecordAdapter extends BaseAdapter  {

    /**
     * Kept by reference and read directly by getCount and getView, so it must not be null.
     */
    private List<OilZrBean> items;
    private Context mContext;
    public DealRecordAdapter(List<OilZrBean> items, Context context) {
        this.items = items;
        this.mContext=context;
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
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A fresh row is inflated and its five TextViews looked up once; a recycled row gets the
        // same holder back from its tag, so no findViewById runs on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_deal_record, null);
            holder = new ViewHolder();
            holder.amount=(TextView) convertView.findViewById(R.id.amount);
            holder.card = (TextView) convertView.findViewById(R.id.card);
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            holder.createDate=(TextView) convertView.findViewById(R.id.create_date);
            holder.ifPay=(TextView) convertView.findViewById(R.id.if_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.card.setText(items.get(position).getZrAmount());
        holder.createDate.setText(items.get(position).getCreateDate());
        holder.amount.setText(items.get(position).getRealAmout());
        holder.discount.setText(items.get(position).getZrRatio());
        // A null pay status hides the label. "20" shows 已付 in green, and any other value, such as
        // "10" or "", shows 未付 in red.
        if(items.get(position).getPayStatus()!=null){
            holder.ifPay.setVisibility(View.VISIBLE);
            if("20".equals(items.get(position).getPayStatus())){
                holder.ifPay.setText("已付");
                holder.ifPay.setTextColor(mContext.getResources().getColor(R.color.green));
            }else{
                holder.ifPay.setText("未付");
                holder.ifPay.setTextColor(mContext.getResources().getColor(R.color.red));
            }
        }else{
            holder.ifPay.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView amount;
        TextView card;
        TextView discount;
        TextView createDate;
        TextView ifPay;
    }
}
