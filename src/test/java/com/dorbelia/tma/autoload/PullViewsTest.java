/*
 * Drives a PullToRefreshLayout that wraps a 30-row PullableListView with synthetic touch events
 * and scroll positions. Listener callbacks only bump the two counters, and each test checks those
 * counts, the header view and the list's load flag. Pull-down refresh works only with the list at
 * its top and fires once per refresh cycle. The list asks for more rows at its end while it shows
 * fewer than setAllCount.
 */
package com.dorbelia.tma.autoload;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pull-down refresh with real touch events, and load-more at the end of the list. */
@RunWith(RobolectricTestRunner.class)
public class PullViewsTest {
    private PullToRefreshLayout layout;
    private PullableListView list;
    /**
     * Counted by the listeners set in setUp, and asserted against exact values in the tests.
     */
    private int refreshes, loads;

    @Before
    public void setUp() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new PullToRefreshLayout(a, null);
        list = new PullableListView(a, null);
        // The two -1 values are MATCH_PARENT for width and height.
        layout.addView(list, -1, -1);
        a.setContentView(layout);
        String[] rows = new String[30];
        for (int i = 0; i < rows.length; i++) rows[i] = "row " + i;
        list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, rows));
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            public void onRefresh(PullToRefreshLayout l) { refreshes++; }
        });
        list.setOnLoadListener(new PullableListView.OnLoadListener() {
            public void onLoad(PullableListView l) { loads++; }
        });
        // 50 is more than the 30 rows in the adapter, so reaching the end may load more.
        list.setAllCount(50);
        // Runs the main looper's queued work so that layout and any posted callbacks finish before
        // a test starts.
        idle();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finger goes down at y 20 and moves there in ten equal steps, then lifts. For toY 200 the
     * moves are at 38, 56, … 200, ten milliseconds apart, with the up event at time 200.
     */
    private void pull(float toY) {
        float y = 20;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 100, y + (toY - y) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }

    private TextView header() {
        // The cast expects the layout's first child to be a TextView header; the list added in
        // setUp is not at index 0.
        return (TextView) layout.getChildAt(0);
    }

    @Test
    public void pullDownFromTheTopRefreshesOnce() {
        pull(60); // less than 60dp
        assertEquals(0, refreshes);
        assertEquals(View.GONE, header().getVisibility());

        // A 180 px drag from y 20 passes the threshold and starts one refresh.
        pull(200);
        assertEquals(1, refreshes);
        assertEquals("正在刷新...", header().getText().toString());
        pull(200); // still refreshing
        assertEquals(1, refreshes);

        layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        assertEquals("刷新成功", header().getText().toString());
        // Two seconds of looper time let the result header hide and the list's offset return to 0.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, header().getVisibility());
        assertEquals(0f, list.getTranslationY(), 0);

        list.setSelection(29); // not at the top: the list scrolls, no refresh
        idle();
        pull(200);
        assertEquals(1, refreshes);
    }

    @Test
    public void loadsAtTheEndWhileFewerThanAllCount() {
        assertEquals(0, loads); // the last row is not shown yet
        list.setSelection(29);
        idle();
        // Showing row 29 reaches the end of the list while 30 < 50 rows are known, which starts
        // one load.
        assertEquals(1, loads);
        assertFalse(list.checkLoad()); // still loading
        // finishLoading(0) ends the load and still allows more, so checkLoad is true again. That
        // true call is the only other one that returned true, so it accounts for the second load
        // counted at the end.
        list.finishLoading(0);
        assertTrue(list.checkLoad());
        list.finishLoading(PullableListView.NO_MORE);
        assertFalse(list.checkLoad());
        // With all 30 rows already present, checkLoad stays false.
        list.setAllCount(30);
        assertFalse(list.checkLoad());
        assertEquals(2, loads);
    }
}
