/*
 * Turns a list of Delivery records into rows of a delivery list and sends row taps back to
 * DeliveryListActivity. Rows are recycled through a ViewHolder kept in the view tag. getView
 * formats the route, product, price, weight, quantity, amount and status text, shows or hides
 * optional sections depending on whether their fields are empty, and attaches three click
 * listeners on every bind. The list can be appended to, replaced outright, or have entries swapped
 * by delivery id, and each of these ends in notifyDataSetChanged so the list redraws. The context
 * must be a DeliveryListActivity, because the click handlers cast it.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbelia.tma.view.Delivery;
import com.dorbelia.tma.yygoods.DeliveryListActivity;
import com.dorbelia.tma.yygoods.R;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAdapter extends BaseAdapter implements PageProcessor.PagedAdapter<Delivery> {

    /**
     * modifyItem replaces this reference, so after that call a list the caller still holds no
     * longer feeds the adapter.
     */
    private List<Delivery> items;

    private Context context;

    public DeliveryAdapter(Context context, List<Delivery> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Appends to the current list in place, so the list passed in must support add.
     */
    public void addItem(Delivery orderItem) {
        this.items.add(orderItem);
        notifyDataSetChanged();
    }

    public void modifyItem(List<Delivery> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Builds a new list in the same order, putting orderItem in place of each entry whose delivery
     * id equals its own, then installs it through modifyItem. For ids [A, B, C] and an item with
     * id B the result is [A, new B, C], and an id that is absent gives an unchanged copy. Every
     * entry's delivery id must be non-null, because equals is called on it.
     */
    public void updateItem(Delivery orderItem) {
        List<Delivery> orderModels = new ArrayList<Delivery>();
        if (!this.items.isEmpty()) {
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).getDeliveryId().equals(orderItem.getDeliveryId())) {
                    orderModels.add(orderItem);
                } else {
                    orderModels.add(this.items.get(i));
                }
            }
        }
        modifyItem(orderModels);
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
    public View getView(final int position,  View convertView, final ViewGroup parent) {

        ViewHolder holder;
        // Each of the many child views is looked up once per inflated row; on reuse the holder
        // comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_delivery_list_item, null);
            holder = new ViewHolder();
            holder.resList = (LinearLayout) convertView.findViewById(R.id.res_list);
                holder.wb_bill_info_rl = (RelativeLayout) convertView.findViewById(R.id.wb_bill_info_rl);
            holder.orderRoute = (TextView) convertView.findViewById(R.id.order_route);
            holder.order_product=(TextView) convertView.findViewById(R.id.order_product);
            holder.order_price=(TextView) convertView.findViewById(R.id.order_price);
            holder.order_weight=(TextView) convertView.findViewById(R.id.order_weight);
            holder.order_qty=(TextView) convertView.findViewById(R.id.order_qty);
            holder.order_amount=(TextView) convertView.findViewById(R.id.order_amount);
            holder.res_vc_layout=(LinearLayout) convertView.findViewById(R.id.res_vc_layout);
            holder.orderRouteEnd = (TextView) convertView.findViewById(R.id.order_route_end);
            holder.relatiHavePaid=(RelativeLayout) convertView.findViewById(R.id.relati_have_paid);
            holder.statusDis = (TextView) convertView.findViewById(R.id.statusDis);
            holder.docu_source=(TextView) convertView.findViewById(R.id.docu_source);
            holder.wb_bill_info=(TextView) convertView.findViewById(R.id.wb_bill_info);
            holder.back_bills = (TextView) convertView.findViewById(R.id.back_bills);
            holder.res_list_backs = (LinearLayout) convertView.findViewById(R.id.res_list_backs);
            holder.evaluation = (TextView) convertView.findViewById(R.id.tv_evaluation);
            holder.res_list_evaluation = (LinearLayout) convertView.findViewById(R.id.res_list_evaluation);
            holder.actualExtractWeight = (TextView) convertView.findViewById(R.id.actual_extract_weight);
            holder.orderRouteEnd = (TextView) convertView.findViewById(R.id.order_route_end);
            holder.verifyCode=(TextView) convertView.findViewById(R.id.verifyCode);
            holder.ll_verifyCode=(RelativeLayout) convertView.findViewById(R.id.ll_verifyCode);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // "--" stays in place when the matching plate is null.
        String orderRoute = "--";
        String orderRouteEnd = "--";

        String dept = items.get(position).getStartPlate();
        String dest = items.get(position).getEndPlate();
        int deptNum = dept != null ? dept.length() : 0;
        int destNum = dest != null ? dest.length() : 0;

        // A departure of fewer than 10 characters is shown as is. A longer one keeps its first 10
        // characters and gets "..." appended, so a 12-character name becomes 10 characters plus
        // "...".
        if (dept != null) {
            if (deptNum < 10) {
                orderRoute = dept;
            } else {
                orderRoute = dept.substring(0,10) + "...";

            }
        }

        // The destination is cut to 10 characters with no ellipsis, and the publish id is then
        // appended in parentheses, for example "Harbin(57)". getPublishId must not return null
        // here, because toString is called on it.
        if (dest != null) {
            if (destNum < 10) {
                orderRouteEnd = dest;
            } else {
                orderRouteEnd = "" + dest.substring(0,10);
            }
        }


        holder.orderRoute.setText( orderRoute);
        holder.orderRouteEnd.setText(orderRouteEnd+"("+items.get(position).getPublishId().toString()+")");

        // A null or empty pay bill status hides the paid marker, and "20" shows it. Any other
        // value leaves visibility unchanged, so a recycled row keeps whatever the previous item
        // set.
        if(items.get(position).getPayBillStatus()==null || "".equals(items.get(position).getPayBillStatus())){
            holder.relatiHavePaid.setVisibility(View.GONE);
        }else if(items.get(position).getPayBillStatus().equals("20")){
            holder.relatiHavePaid.setVisibility(View.VISIBLE);
        }

        // A null or empty goods type falls back to the label 未指定.
        if(items.get(position).getGoodTypeDesc()==null || items.get(position).getGoodTypeDesc().equals("")){
            holder.order_product.setText("未指定");
        }else{
            holder.order_product.setText(items.get(position).getGoodTypeDesc());
        }

            // The related-document row appears only when the depend number is non-empty, and it
            // shows that number.
            if(items.get(position).getDependNum() ==null || items.get(position).getDependNum().equals("")){
                holder.wb_bill_info_rl.setVisibility(View.GONE);
            }else{
                holder.wb_bill_info_rl.setVisibility(View.VISIBLE);
                holder.wb_bill_info.setText(items.get(position).getDependNum());
            }

        if(items.get(position).getVerifyCode()==null || items.get(position).getVerifyCode().equals("")){
            holder.ll_verifyCode.setVisibility(View.GONE);
        }else{
            holder.ll_verifyCode.setVisibility(View.VISIBLE);
            holder.verifyCode.setText(items.get(position).getVerifyCode());
        }

        // A doc source of "1" shows the marker. Any other value uses INVISIBLE, which hides the
        // marker but still reserves its space in the layout, unlike GONE.
        if("1".equals(items.get(position).getDocuSource())){
            holder.docu_source.setVisibility(View.VISIBLE);
        }else{
            holder.docu_source.setVisibility((View.INVISIBLE));
        }

        // Each of these four fields is written only when its value is non-null. When the value is
        // null the text is not touched, and a reused row keeps what it showed last.
        if(items.get(position).getPrice()!=null){
            holder.order_price.setText("单价:"+items.get(position).getPrice().toString()+"元/吨");
        }

        if(items.get(position).getWeight()!=null){
            holder.order_weight.setText("重量:"+items.get(position).getWeight().toString()+"吨");
        }
        if(items.get(position).getQty()!=null){
            holder.order_qty.setText("数量:"+items.get(position).getQty().toString()+"件");
        }
        if(items.get(position).getAmount()!=null){
            holder.order_amount.setText("总价:"+items.get(position).getAmount().toString()+"元");
        }
        // The actual extracted weight is filled only for records whose fromType is "JK_U8" and
        // that have a settle weight. getFromType must not return null, because equals is called on
        // it.
        if(items.get(position).getFromType().equals("JK_U8")){
            if(items.get(position).getSettleWeight() !=null) {
                holder.actualExtractWeight.setText("实提量:"+ items.get(position).getSettleWeight() +  "吨");
            }
        }

        // The status text and the evaluation label are set only when the status description is
        // present. The label reads 已评价 when ifCyJudge is "Y" and 评价 otherwise, so getIfCyJudge
        // must be non-null here.
        if(items.get(position).getStatusDis()!=null){
            holder.statusDis.setText(items.get(position).getStatusDis().toString());
            if(items.get(position).getIfCyJudge().equals("Y")){
                holder.evaluation.setText("已评价");
            }else{
                holder.evaluation.setText("评价");
            }
            if (items.get(position).getStatus() != null && !"00".equals(items.get(position).getStatus())
                    && !"10".equals(items.get(position).getStatus()) && !"20".equals(items.get(position).getStatus())
                    && !"30".equals(items.get(position).getStatus()) && "90".equals(items.get(position).getStatus())
                    ) {

            }
        }

        // Listeners are attached again on every bind and capture this call's position, so a
        // recycled row always acts on the item it currently shows.
        holder.resList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                Delivery model = items.get(position);
                DeliveryListActivity activity = (DeliveryListActivity) context;
                activity.showResourceOrdDetail(intent, model);

            }
        });


        holder.res_list_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();

                Delivery model = items.get(position);

                DeliveryListActivity activity = (DeliveryListActivity) context;
                activity.showDeliveryReceipt(intent, model);

            }
        });



        // The evaluation screen opens only when ifCyJudge is "N", and it is passed the current
        // list size. Any other value shows a message that the delivery has already been evaluated.
        holder.res_list_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeliveryListActivity activity = (DeliveryListActivity) context;

                if (items.get(position).getIfCyJudge().equals("N")) {

                    Intent intent = new Intent();
                    int evaluationSize = items.size();
                    Delivery model = items.get(position);
                    activity.showEvaluationActivity(intent, model,evaluationSize);

                } else {
                    activity.showResult( "该调度单已被评价过了!");
                }

            }
        });

        return convertView;
    }

    /**
     * Caches the child views of one inflated row. Each field is assigned once, when that row is
     * created.
     */
    class ViewHolder {
        LinearLayout resList;
        RelativeLayout wb_bill_info_rl;
        TextView orderRoute;
        TextView order_product;
        TextView order_price;
        TextView order_weight;
        TextView order_qty;
        TextView order_amount;
        LinearLayout res_vc_layout;
        TextView orderRouteEnd;
        RelativeLayout relatiHavePaid;
        TextView back_bills;
        LinearLayout res_list_backs;
        TextView evaluation;
        LinearLayout res_list_evaluation;
        TextView statusDis;
        TextView actualExtractWeight;
        TextView docu_source;
        TextView wb_bill_info;
        TextView verifyCode;
        RelativeLayout ll_verifyCode;


    }

}
