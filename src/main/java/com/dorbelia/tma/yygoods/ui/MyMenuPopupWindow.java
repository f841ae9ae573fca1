/*
 * A popup menu with two entries, each clickable both on its row layout and on its button, inflated
 * from a layout and handed to BasePopupWindow. initViews finds the four views and initEvents
 * registers this as their click listener, so initViews must run before initEvents. onClick
 * forwards a click to the listener set through setOnPopupMenuItemClickListener, if one is set, and
 * then dismisses the popup.
 */
package com.dorbelia.tma.yygoods.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorbelia.tma.yygoods.R;

public class MyMenuPopupWindow extends BasePopupWindow implements View.OnClickListener{

    private LinearLayout todayTransaction, myTransaction;
    private Button buttonTodayTransaction, buttonMyTransaction;
    private onPopupMenuItemClickListener mOnPopupMenuItemClickListener;

    public MyMenuPopupWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_windown_menu, null), width,
                height);
    }

    @Override
    public void onClick(View v) {
        // Each row id shares a case with its button id, so a tap on either reaches the same
        // callback; any other id triggers no callback.
        switch (v.getId()) {
        case R.id.today_transaction:
        case R.id.button_today_transaction:
            if (mOnPopupMenuItemClickListener != null) {
                mOnPopupMenuItemClickListener.onTodayTransactionClick();
            }
            break;
        case R.id.my_transaction:
        case R.id.button_my_transaction:
            if (mOnPopupMenuItemClickListener != null) {
                mOnPopupMenuItemClickListener.onMyTransactionClick();
            }
            break;

        default:
            break;
        }
        // Runs for every click, including unknown ids and clicks with no listener set, so the menu
        // closes after any tap.
        this.dismiss();
    }

    @Override
    public void initViews() {
        todayTransaction = (LinearLayout) findViewById(R.id.today_transaction);
        myTransaction = (LinearLayout) findViewById(R.id.my_transaction);
        buttonTodayTransaction = (Button) findViewById(R.id.button_today_transaction);
        buttonMyTransaction = (Button) findViewById(R.id.button_my_transaction);
    }

    @Override
    public void initEvents() {
        todayTransaction.setOnClickListener(this);
        myTransaction.setOnClickListener(this);
        buttonTodayTransaction.setOnClickListener(this);
        buttonMyTransaction.setOnClickListener(this);

    }

    public void setOnPopupMenuItemClickListener(onPopupMenuItemClickListener listener) {
        this.mOnPopupMenuItemClickListener = listener;
    }

    /**
     * 监听内部item状态事件
     */
    public interface onPopupMenuItemClickListener {
        void onTodayTransactionClick();
        void onMyTransactionClick();
    }
}
