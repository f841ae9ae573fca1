// Stand-in for the shizhefei GuideHelper library (not served by Maven Central): a small replacement
// written from the app's callers. It lays a dark full-screen overlay over the activity and shows one
// page of tips at a time beside their target views; a tap moves on, after the last page it dismisses.
package com.shizhefei.guide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GuideHelper {
    private static final long AUTO_PLAY_DELAY = 3000;

    private final Activity activity;
    private final FrameLayout overlay;
    private final List<TipData[]> pages = new ArrayList<TipData[]>();
    /** Per page: whether a tap on the overlay moves on (false: the page's own view must close it). */
    private final List<Boolean> clickToNext = new ArrayList<Boolean>();
    private final Handler handler = new Handler();
    private int index = -1;
    private boolean autoPlay;

    private final Runnable autoNext = new Runnable() {
        @Override
        public void run() { next(); }
    };

    public GuideHelper(Activity activity) {
        this.activity = activity;
        overlay = new FrameLayout(activity) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                placeTips();
            }
        };
        overlay.setBackgroundColor(Color.parseColor("#B3000000"));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index >= 0 && clickToNext.get(index)) {
                    next();
                }
            }
        });
    }

    public GuideHelper addPage(TipData... tips) {
        return addPage(true, tips);
    }

    public GuideHelper addPage(boolean clickToNextPage, TipData... tips) {
        pages.add(tips);
        clickToNext.add(clickToNextPage);
        return this;
    }

    /** Inflates a tip view for a page (laid out as a child of the overlay). */
    public View inflate(int layoutId) {
        return LayoutInflater.from(activity).inflate(layoutId, overlay, false);
    }

    public void show(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (pages.isEmpty()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (overlay.getParent() == null) {
            decor.addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        index = -1;
        next();
    }

    public void dismiss() {
        handler.removeCallbacks(autoNext);
        overlay.removeAllViews();
        index = -1;
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    private void next() {
        handler.removeCallbacks(autoNext);
        if (index + 1 >= pages.size()) {
            dismiss();
            return;
        }
        index++;
        overlay.removeAllViews();
        for (TipData tip : pages.get(index)) {
            View v = tip.tipView;
            if (v == null) {
                ImageView image = new ImageView(activity);
                image.setImageResource(tip.imageRes);
                v = image;
            }
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            overlay.addView(v, v.getLayoutParams() != null ? v.getLayoutParams() : new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (autoPlay) {
            handler.postDelayed(autoNext, AUTO_PLAY_DELAY);
        }
    }

    /** Puts each tip beside its targets (or the whole screen when it has none) by its gravity and offset, inside the screen. */
    private void placeTips() {
        if (index < 0) {
            return;
        }
        int[] origin = new int[2];
        overlay.getLocationOnScreen(origin);
        for (int i = 0; i < overlay.getChildCount(); i++) {
            TipData tip = pages.get(index)[i];
            View v = overlay.getChildAt(i);
            Rect area = new Rect();
            for (View target : tip.targets) {
                int[] p = new int[2];
                target.getLocationOnScreen(p);
                area.union(p[0] - origin[0], p[1] - origin[1],
                        p[0] - origin[0] + target.getWidth(), p[1] - origin[1] + target.getHeight());
            }
            if (area.isEmpty()) {
                area.set(0, 0, overlay.getWidth(), overlay.getHeight());
            }
            int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
            int hg = tip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vg = tip.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int x = hg == Gravity.LEFT ? area.left - w : hg == Gravity.RIGHT ? area.right : area.centerX() - w / 2;
            int y = vg == Gravity.TOP ? area.top - h : vg == Gravity.BOTTOM ? area.bottom : area.centerY() - h / 2;
            x += tip.offsetX;
            y += tip.offsetY;
            x = Math.max(0, Math.min(x, overlay.getWidth() - w)); // kept inside the screen
            y = Math.max(0, Math.min(y, overlay.getHeight() - h));
            v.layout(x, y, x + w, y + h);
        }
    }

    public static class TipData {
        final int imageRes;
        final View tipView;
        final int gravity;
        final View[] targets;
        int offsetX;
        int offsetY;

        /** An image tip below its targets, centred on them. */
        public TipData(int imageRes, View... targets) {
            this(imageRes, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, targets);
        }

        public TipData(int imageRes, int gravity, View... targets) {
            this(imageRes, null, gravity, targets);
        }

        public TipData(View tipView, int gravity, View... targets) {
            this(0, tipView, gravity, targets);
        }

        private TipData(int imageRes, View tipView, int gravity, View[] targets) {
            this.imageRes = imageRes;
            this.tipView = tipView;
            this.gravity = gravity;
            this.targets = targets;
        }

        public TipData setLocation(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }
    }
}
