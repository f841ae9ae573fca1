/*
 * Builds a payment password panel from a layout and reports the user's choice through
 * OnPayListener. getInstance inflates the view, shows the amount with a yuan sign and wires both
 * buttons in one step, so the caller only takes getView() and places the view itself. The listener
 * is required: both buttons call it without a null check.
 */
package com.dorbelia.tma.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbelia.tma.yygoods.R;

/**
 * 支付密码输入视图: 显示金额, 输入 6 位数字密码, 确定或取消
 */
public class PayPasswordView {
    private View mView;

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private PayPasswordView(String amount, final Activity activity, final OnPayListener listener) {
        // Inflated with a null parent, so the root's layout params take effect only once the
        // caller attaches the view.
        mView = LayoutInflater.from(activity).inflate(R.layout.view_pay_password, null);
        ((TextView) mView.findViewById(R.id.pay_amount)).setText("￥" + amount);
        final EditText password = (EditText) mView.findViewById(R.id.pay_password);
        mView.findViewById(R.id.pay_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = password.getText().toString();
                // Only the length is checked. For example, 12345 is refused with a toast, while
                // any six characters the field accepts go on to onSurePay.
                if (pass.length() != 6) {
                    Toast.makeText(activity, "请输入6位支付密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.onSurePay(pass);
            }
        });
        mView.findViewById(R.id.pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only notifies the listener; closing or hiding the view is left to the
                // caller.
                listener.onCancelPay();
            }
        });
    }

    public static PayPasswordView getInstance(String amount, Activity activity, OnPayListener listener) {
        return new PayPasswordView(amount, activity, listener);
    }

    public View getView() {
        return mView;
    }

    public interface OnPayListener {
        void onSurePay(String password);

        void onCancelPay();
    }
}
