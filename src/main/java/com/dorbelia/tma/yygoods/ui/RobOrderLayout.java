/*
 * Holds the order pager of the grab-order screen and reads each new order aloud with TextToSpeech.
 * announce builds a sentence from the order's start and end addresses, creates the speech engine
 * on first use, and speaks at once or parks the text until the engine reports it is ready. Both
 * announce and handled messages then tell the pager's adapter to reload. The engine, its ready
 * flag and the parked text are shared between these calls and the init callback, and detaching
 * from the window shuts the engine down.
 */
package com.dorbelia.tma.yygoods.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorbelia.tma.view.OrderItem;
import com.dorbelia.tma.yygoods.R;

import java.util.Locale;

/**
 * 抢单界面的容器：持有订单 ViewPager，语音播报新订单
 */
@SuppressLint("HandlerLeak")
public class RobOrderLayout extends LinearLayout {

    /** 为 false 时不播报新订单 */
    public boolean isSpeech = true;

    /**
     * Created lazily by the first announce while speech is on; null again after detach.
     */
    private TextToSpeech tts;
    /**
     * Set only inside the posted init step, so text spoken before then goes to pendingText
     * instead.
     */
    private boolean ttsReady;
    /**
     * Holds one sentence only: a second order arriving before the engine is ready replaces the
     * first.
     */
    private String pendingText;

    /**
     * Every message is handled the same way whatever its what value: speech already queued is cut
     * off, then the pager reloads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (tts != null) {
                tts.stop();
            }
            refresh();
        }
    };

    public RobOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 停止播报并刷新订单页 */
    public void sendHandMsg(int what) {
        handler.sendEmptyMessage(what);
    }

    /** 播报一个新订单并刷新订单页 */
    public void announce(OrderItem oi) {
        if (isSpeech) {
            String text = "新订单，从" + oi.getDeptAddressJSON().getAddress() + "到" + oi.getDestAddressJSON().getAddress();
            if (tts == null) {
                tts = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status != TextToSpeech.SUCCESS) {
                            return;
                        }
                        // 可能在构造 TextToSpeech 时就回调（tts 尚未赋值），所以放到 handler 里
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The engine may have been shut down and cleared on detach between
                                // init and this posted step, so nothing is spoken then.
                                if (tts == null) {
                                    return;
                                }
                                ttsReady = true;
                                // The language is set before the parked sentence is queued so that
                                // it is read as Chinese.
                                tts.setLanguage(Locale.CHINA);
                                if (pendingText != null) {
                                    tts.speak(pendingText, TextToSpeech.QUEUE_ADD, null);
                                    pendingText = null;
                                }
                            }
                        });
                    }
                });
            }
            // 引擎初始化完成前到的订单，初始化后再播报
            if (ttsReady) {
                tts.speak(text, TextToSpeech.QUEUE_ADD, null);
            } else {
                pendingText = text;
            }
        }
        // 订单列表已变，立即刷新，免得 ViewPager 在下一次布局时发现数目不符
        refresh();
    }

    /**
     * Looks the pager up among this view's children by id, so it does nothing before the layout
     * holding it is inflated or before an adapter is set.
     */
    private void refresh() {
        ViewPager pager = (ViewPager) findViewById(R.id.rob_order_pager);
        if (pager != null && pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (tts != null) {
            // ttsReady is cleared as well, so an announce after re-attach creates a new engine and
            // parks its text until that engine reports ready.
            tts.shutdown();
            tts = null;
            ttsReady = false;
        }
        super.onDetachedFromWindow();
    }
}
