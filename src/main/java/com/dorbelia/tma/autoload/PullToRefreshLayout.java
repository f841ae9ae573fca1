/*
 * Adds pull-to-refresh to whatever content sits in this RelativeLayout. A text header is added as
 * a child at the top. While the user drags down on content that cannot scroll up, every other
 * child shifts down and the header shows the pull state. State runs from IDLE to PULLING to
 * REFRESHING to DONE and back to IDLE. Releasing far enough calls the listener once; refreshFinish
 * then shows the outcome, and hideRunnable resets the layout 1 second later. Touches are
 * intercepted only once pulling starts, so the content handles taps and ordinary scrolls itself.
 */
package com.dorbelia.tma.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新布局. 内容(如列表)已在顶部时向下拖动, 手指移动超过 60dp 后松开即调用一次 onRefresh,
 * 顶部显示"正在刷新...", 直到 refreshFinish(0 成功 / 1 失败) 显示结果后收起.
 */
public class PullToRefreshLayout extends RelativeLayout {
    public static final int SUCCEED = 0;

    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;

    /**
     * The state also blocks new pulls: startPulling only leaves IDLE, so no drag starts while
     * REFRESHING or DONE.
     */
    private int state = IDLE;
    private OnRefreshListener mListener;
    private TextView header;
    /**
     * Finger Y at ACTION_DOWN; every drag distance is measured from it.
     */
    private float downY;
    private final int touchSlop;
    private final int refreshDistance;
    private final int headerHeight;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // With density 3, refreshDistance is 180 px and headerHeight is 120 px.
        refreshDistance = (int) (60 * density);
        headerHeight = (int) (40 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextSize(14);
        header.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        lp.addRule(ALIGN_PARENT_TOP);
        addView(header, lp);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** 刷新结束: 0 成功, 其它失败; 显示结果约 1 秒后收起 */
    public void refreshFinish(int result) {
        // Ignored unless a refresh is running, so a late or repeated call cannot show a result
        // over an idle layout.
        if (state != REFRESHING) {
            return;
        }
        state = DONE;
        header.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 1000);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Returning true once pulling starts makes the framework send ACTION_CANCEL to the
            // child and route the rest of the gesture to onTouchEvent here.
            return startPulling(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming the down keeps the gesture coming here when no child consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startPulling(ev)) {
                    float dy = Math.max(0, ev.getY() - downY);
                    header.setText(dy >= refreshDistance ? "释放立即刷新" : "下拉刷新");
                    header.setVisibility(VISIBLE);
                    // Content moves half the finger distance: a 200 px drag shifts it 100 px,
                    // while the release text compares the full 200 px with refreshDistance.
                    moveContent(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULLING) {
                    // A cancel, or an up short of refreshDistance, only snaps back. Example at
                    // density 3: releasing 150 px below downY resets, while 180 px starts a
                    // refresh.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY >= refreshDistance) {
                        startRefresh();
                    } else {
                        reset();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 已在下拉中, 或空闲、内容在顶部且向下移动超过 touchSlop 时进入下拉 */
    private boolean startPulling(MotionEvent ev) {
        if (state == IDLE && ev.getY() - downY > touchSlop && !canScrollUp(this)) {
            state = PULLING;
        }
        return state == PULLING;
    }

    private void startRefresh() {
        state = REFRESHING;
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
        // Content stays shifted by the header height so the header remains visible while
        // refreshing.
        moveContent(headerHeight);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void reset() {
        state = IDLE;
        header.setVisibility(GONE);
        moveContent(0);
    }

    private void moveContent(float y) {
        // The header itself stays in place; all other children move together.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                getChildAt(i).setTranslationY(y);
            }
        }
    }

    /** 该视图或其中任一可见子视图还能向上滚动(即未到顶部) */
    private static boolean canScrollUp(View v) {
        // -1 asks about scrolling toward the top. The recursion finds a scrollable list nested
        // anywhere inside this layout and skips hidden children.
        if (v.canScrollVertically(-1)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g.getChildAt(i).getVisibility() == VISIBLE && canScrollUp(g.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }
}
