// Stand-in for the WeChat/Alipay payment SDKs behind PayActivity (a billing service that can't be
// had): it always answers unpaid. A test may replace `current` with its own subclass from test code.
package com.dorbelia.tma.stubs.pay;

import android.app.Activity;

public class PayService {
    public static PayService current = new PayService();

    /** channel 1 Alipay, 2 WeChat; returns whether the order was paid: always false (unpaid). */
    public boolean pay(Activity activity, int channel, String orderId, String amount) {
        return false;
    }
}
