/*
 * Pages through open orders as swipeable cards, each showing route, price, weight, publisher
 * contact, remark, category and duration, with a button to claim the order. Pressing the button
 * stores the pressed view in selectedView and opens one shared confirmation dialog. Confirming
 * calls doRobOrder, which sends the claim through the activity's HTTP client. On success it
 * broadcasts a list refresh, stops the rob layout's speech and, after a one-second hint, shows the
 * claimed order. On error code 15 it reports the order to the application and rebuilds every page.
 */
package com.dorbelia.tma.yygoods.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.util.ConfirmDialog;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.util.StringUtils;
import com.dorbelia.tma.view.Catalog;
import com.dorbelia.tma.view.OrderDetail;
import com.dorbelia.tma.view.OrderItem;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.R;
import com.dorbelia.tma.yygoods.RobOrderActivity;
import com.dorbelia.tma.yygoods.application.DriverApplication;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;
import com.dorbelia.tma.yygoods.ui.DewellProgressDialog;
import com.dorbelia.tma.yygoods.ui.RobOrderLayout;

import java.math.BigDecimal;
import java.util.List;

@SuppressLint("InflateParams")
public class RobOrderPagerAdapter extends PagerAdapter {
	
    /**
     * Replaced wholesale by setList; callers must follow with notifyDataSetChanged for the pager
     * to show the new list.
     */
    private List<OrderItem> oiList;
    private Context context;
    private DriverApplication da;
    RobOrderActivity robActivity;
    private int maxPage;
    private Animation showAnimation = null;
    private View selectedView;

    public int getMaxPage() {
        return maxPage;
    }

    public List<OrderItem> getOiList() {
        return oiList;
    }

    public void setList(List<OrderItem> orderItemList) {
        this.oiList = orderItemList;
    }

    public RobOrderPagerAdapter(List<OrderItem> orderItemList, Context context, RobOrderActivity robActivity) {
        this.oiList = orderItemList;
        this.context = context;
        // The context must be the DriverApplication instance itself or this cast fails; the same
        // context is also used for inflation and toasts.
        this.da = (DriverApplication) context;
        this.robActivity = robActivity;
        this.layoutInflater = LayoutInflater.from(context);
        // One dialog serves every card. It acts on selectedView, which the button handler sets just before
        // showing it.
        cd = new ConfirmDialog(robActivity, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void confirmDialog() {
                doRobOrder(selectedView);
            }
        });
    }


    LayoutInflater layoutInflater;
    @Override
    public int getCount() {
        return oiList == null?0:oiList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated card as its key object, so a page matches its
        // object only by identity.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
        // live cards, so changed list contents always show.
        return POSITION_NONE;
    }

    ConfirmDialog cd;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout ll = null;
        OrderItem oi;
        Button robButton;
        // With a null or empty list nothing is inflated and null is returned; getCount is then 0,
        // so the pager does not normally ask.
        if(oiList != null && oiList.size()!=0){
            oi = oiList.get(position);
            ll = (LinearLayout) layoutInflater.inflate(R.layout.rob_order_card, null);
            TextView titleTextView = (TextView) ll.findViewById(R.id.rob_order_header_title);
            TextView priceTextView = (TextView) ll.findViewById(R.id.rob_order_price_text_view);
            TextView getOrderTextView = (TextView) ll.findViewById(R.id.rob_order_get_order_text_view);
            TextView despTextView = (TextView) ll.findViewById(R.id.rob_order_desp_text_view);
            TextView destTextView = (TextView) ll.findViewById(R.id.rob_order_dest_text_view);
            TextView catalogTextView = (TextView) ll.findViewById(R.id.rob_order_catalog_text_view);
            TextView durationTextView = (TextView) ll.findViewById(R.id.rob_order_duration_text_view);
            TextView remarkTextView = (TextView) ll.findViewById(R.id.rob_order_remark_text_view);
            //重量
            TextView weightTextView = (TextView) ll.findViewById(R.id.rob_order_weight_text_view);
            if(oi.getWeight()!=null){
                weightTextView.setText(oi.getWeight().toString());
            }


			TextView priceAtTextView=(TextView) ll.findViewById(R.id.rob_order_priceAt_text_view);
			if(oi.getPriceAt()!=null){
				priceAtTextView.setText(oi.getPriceAt().toString());
			}

			titleTextView.setText("新运单["+oi.getId()+"]");

            BigDecimal bd = oi.getPrice();
            if(bd!=null){
                priceTextView.setText(bd.toString());
            }


            despTextView.setText(oi.getDeptAddressJSON().getAddress());
            destTextView.setText(oi.getDestAddressJSON().getAddress());

            SpannableStringBuilder gotStr = new SpannableStringBuilder();
            String address = oi.getGetOrderAddressJSON().getAddress();
            String pName = oi.getPublisherName();

            // Builds "address\n(publisher-phone)", with a null address or name becoming "". start
            // marks the index right after the dash, where the phone begins.
            gotStr.append(address==null?"":address).append("\n(").append(pName==null?"":pName).append('-');
            int start = gotStr.length();
            final String pPhone = oi.getPublisherPhone();


            // The phone is linked and coloured only when non-blank; for a phone "123" appended at
            // index 10, both spans cover 10 to 13.
            if(StringUtils.strIsNotBlank(pPhone)){
                gotStr.append(pPhone);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // ACTION_DIAL opens the dialler with the number filled in; it does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + pPhone));
                        robActivity.startActivity(intent);
                    }
                };

                gotStr.setSpan(clickableSpan, start, start + pPhone.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                gotStr.setSpan(new ForegroundColorSpan(Color.argb(255, 95, 150, 201)), start,start + pPhone.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);  //把指定位置的电话号码标蓝
            }
            gotStr.append(')');


            getOrderTextView.setText(gotStr);
            // The movement method is what makes the ClickableSpan react to taps; the focus and
            // click flags are switched off only after it is set.
            getOrderTextView.setMovementMethod(LinkMovementMethod.getInstance());
            getOrderTextView.setFocusable(false);
            getOrderTextView .setClickable(false);
            getOrderTextView .setLongClickable(false);

			/* 备注 */
            final String remark = oi.getRemark();
            // A whitespace-only remark counts as empty and shows "无"; a real remark can also be
            // read in a toast on tap.
            if (remark != null && !"".equals(remark.trim())) {
                remarkTextView.setText(remark);
                remarkTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, remark == null ? "无备注信息。" : remark, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                remarkTextView.setText("无");
            }

            Catalog catalog = oi.getCatalog();
            if(catalog!=null){
                catalogTextView.setText(" - "+oi.getCatalog().getName());
            } else{
                catalogTextView.setText(" - 无分类");
            }

            // Duration plus creation time: duration 3 gives "3小时" (length 3), and the bracketed
            // time then spans from index 3 to the end at 0.8 size.
            String durationStr = oi.getDuration() + "小时";
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(durationStr);

            String timeStr;
            timeStr = "(" + DateTimeUtil.formatMinute(oi.getCreateTime()) + ")";

            RelativeSizeSpan timeSize = new RelativeSizeSpan(0.8f);//建立时间显示比其它文字要小
            ssb.append(timeStr);
            ssb.setSpan(timeSize, durationStr.length(), durationStr.length() + timeStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            durationTextView.setText(ssb);


            robButton = (Button) ll.findViewById(R.id.rob_order_rob_button);
            // The order id travels as the button's tag and is read back as Integer by the click
            // handler and doRobOrder; with a null id no tag is set and both read null.
            if(oi.getId()!=null){
                robButton.setTag(oi.getId());
            }

            robButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer orderId = (Integer) v.getTag();

                    // Finds the price and address views through the button's parent, so the button
                    // must sit in the same layout group as those TextViews for the hint to use the
                    // displayed text.
                    View parentView = (View) v.getParent();

                    TextView priceTextView = (TextView) parentView.findViewById(R.id.rob_order_price_text_view);
                    TextView despTextView = (TextView) parentView.findViewById(R.id.rob_order_desp_text_view);
                    TextView destTextView = (TextView) parentView.findViewById(R.id.rob_order_dest_text_view);

                    StringBuilder hintBs = new StringBuilder();
                    hintBs.append(orderId).append("号运单从")
                            .append(despTextView.getText().toString())
                            .append("到").append(destTextView.getText().toString()).append("，价格").
                            append(priceTextView.getText().toString()).append("元，确认抢单吗？");

                    // Set before show so the shared dialog's confirm callback acts on this card's
                    // button.
                    selectedView = v;
                    cd.show(hintBs.toString());
                }
            });
            Log.i("RobAdapter", "instantiateItem: position: " + position);
            container.addView(ll, 0);
        }
        return ll;
    }

    private void doRobOrder(View v) {
        // Reads the id from the tag set in instantiateItem.
        final Integer orderId = (Integer) v.getTag();

        Log.i("TagTest", orderId + "");
        robActivity.getHttpClientApi().robOrder(orderId, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                // The response data is parsed into the order detail here, before the delayed task,
                // which captures it as final.
                final OrderDetail od = JSON.parseObject(result.getData(), OrderDetail.class);
                RobOrderLayout robLayout = robActivity.getRobLayout();
                Intent listNotify = new Intent();
                // A broadcast with this action tells any registered receiver to reload its order
                // list.
                listNotify.setAction("com.dorbelia.tma.ORDER_LISTVIEW_REFRESH");
                robActivity.sendBroadcast(listNotify);

                robLayout.isSpeech = false; //启动界面后，抢单语音播报停止
                robLayout.sendHandMsg(67436);
                final DewellProgressDialog dpd = DewellProgressDialog.createDialog(robActivity, DewellProgressDialog.DewellDialogType.DIALOG_HINT);
                dpd.setMessage("抢单成功！");
                dpd.show();
                // The hint stays up for 1000 ms, then is dismissed and the activity switches to
                // the claimed order. new Handler() binds to the calling thread's looper, so this
                // callback must run on a looper thread such as the main one.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dpd.dismiss();
                        robActivity.setCurrentOrderAndShow(od);
                    }
                }, 1000);

            }

            @Override
            public void onFailure(int errCode,String message,String data) {
                if(errCode==15){//当errCode为15时中，是其他司机抢单，需要刷新界面
                    // The error data is parsed as the order that was taken; the application is
                    // told of it, and notifyDataSetChanged rebuilds all pages through
                    // POSITION_NONE. Any other code only shows the toast.
                    OrderItem oi = JSON.parseObject(data,OrderItem.class);
                    if(oi!=null){
                        da.notifyOrderRobbed(oi);
                        notifyDataSetChanged();
                    }
                }
                // Shown for every failure, code 15 included, with the server's message appended.
                Toast.makeText(context, "领取失败 ," + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.i("RobAdapter", "viewpager destory item : position:" + position + "view is null: " + (object  == null));
        // Removes the card added in instantiateItem; the object is that same LinearLayout.
        container.removeView((LinearLayout) object);
    }

}
