package com.dorbelia.tma.yygoods;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorbelia.tma.yygoods.httpapi.HttpClientApi;

import java.io.InputStream;

/**
 * 所有界面的基类：网络请求客户端、首次打开标记
 */
public class BaseActivity extends Activity {
    protected HttpClientApi httpClient = new HttpClientApi(this);

    /** "1" = first open (the guide is shown), "2" = done; read from prefs driver_info/firstOpen */
    String forTheFirstTimeOpen = "1";

    /**
     * 以最省内存的方式读取本地资源的图片
     */
    public Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }
}
