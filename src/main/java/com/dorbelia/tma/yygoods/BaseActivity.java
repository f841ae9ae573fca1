/*
 * Base class for the app's screens. Each subclass inherits an HttpClientApi bound to itself, a
 * toast helper, a low-memory bitmap loader and a verification code sender. sendVerifyCode starts
 * the caller's countdown before it sends the request, then reports success through showResult.
 */
package com.dorbelia.tma.yygoods;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.dorbelia.tma.util.TimeCount;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpClientApi;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 所有界面的基类：网络请求客户端、首次打开标记
 */
public class BaseActivity extends Activity {
    /**
     * Built during field initialization with this Activity, so it already exists when any
     * subclass's onCreate runs.
     */
    protected HttpClientApi httpClient = new HttpClientApi(this);

    /** "1" = first open (the guide is shown), "2" = done; read from prefs driver_info/firstOpen */
    String forTheFirstTimeOpen = "1";

    /**
     * 以最省内存的方式读取本地资源的图片
     */
    public Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha. A 100x100
        // image then takes about 20,000 bytes rather than 40,000.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /** 向已注册的手机发送验证码，按钮随 timeCount 倒计时 */
    protected void sendVerifyCode(String phone, TimeCount timeCount) {
        // The countdown starts before the request goes out, so it runs whatever the reply is. Only
        // the success callback shows a toast.
        timeCount.start();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The phone number is sent under the key loginName.
        map.put("loginName", phone);
        httpClient.gainVerifyCodeForResetPassword(map, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                showResult("验证码已发送,请注意查收.");
            }
        });
    }

    public void showResult(String result) {
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }
}
