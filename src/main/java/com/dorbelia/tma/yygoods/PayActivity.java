/*
 * Tops up the account. The typed amount and the chosen channel are posted to create an order, and
 * the returned order id is handed to PayService for payment. Only when that call reports true is
 * the order confirmed with the server. A confirmed top-up shows a message and closes the screen.
 */
package com.dorbelia.tma.yygoods;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.stubs.pay.PayService;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.Constants;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 充值: 金额 + 支付渠道, 服务器下单后交给支付服务, 支付完成再向服务器确认
 */
public class PayActivity extends BaseActivity {
    private EditText amount;
    private RadioGroup channelGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        amount = (EditText) findViewById(R.id.pay_amount);
        channelGroup = (RadioGroup) findViewById(R.id.pay_channel);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigDecimal value;
                try {
                    // Empty or non-numeric text throws NumberFormatException and is treated as
                    // zero. It then gets the same message as 0 or a negative amount.
                    value = new BigDecimal(amount.getText().toString().trim());
                } catch (NumberFormatException e) {
                    value = BigDecimal.ZERO;
                }
                if (value.signum() <= 0) {
                    showResult("请输入正确的充值金额");
                } else {
                    // toPlainString keeps the typed scale without an exponent: "12.50" is sent as
                    // "12.50" and "1E+2" as "100". Any checked button other than pay_zfb,
                    // including none, selects Constants.WX.
                    topUpOrder(value.toPlainString(), channelGroup.getCheckedRadioButtonId() == R.id.pay_zfb
                            ? Constants.ZFB : Constants.WX);
                }
            }
        });
    }

    private void topUpOrder(final String money, final int channel) {
        Map map = new HashMap();
        map.put("amount", money);
        map.put("channel", channel);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.topUpOrder(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                // The order id from this reply is reused both for the payment and for the later
                // confirmation.
                String orderId = (String) JSON.parseObject(rs.getData(), HashMap.class).get("orderId");
                // The boolean from PayService decides the next step: true goes on to confirm this
                // order id, while false shows a message and sends nothing more.
                if (PayService.current.pay(PayActivity.this, channel, orderId, money)) {
                    topUpConfirm(orderId);
                } else {
                    showResult("支付未完成");
                }
            }
        });
    }

    private void topUpConfirm(String orderId) {
        Map map = new HashMap();
        map.put("orderId", orderId);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.topUpConfirm(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                showResult("充值成功");
                finish();
            }
        });
    }
}
