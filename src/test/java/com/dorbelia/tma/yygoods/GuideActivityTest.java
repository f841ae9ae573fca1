/*
 * Runs GuideActivity without the test server. A first launch shows a four-page guide whose pages
 * turn on a timer from a scheduled executor, and its start button opens LoginActivity and
 * finishes. A second launch in the same test goes straight to login.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void firstLaunchShowsTheGuideAndStartOpensLogin() throws Exception {
        ActivityController<GuideActivity> screen = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = screen.get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.HomeGuiViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        ImageView first = (ImageView) guide.findViewById(R.id.t1_image_view);
        assertTrue(first.isShown());
        assertNotNull(((BitmapDrawable) first.getDrawable()).getBitmap());
        // the pages turn by themselves: the second tick (after 6 s) shows page 2
        for (int i = 0; i < 150 && pager.getCurrentItem() < 1; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, pager.getCurrentItem());

        // Jumps to the last page without animation before using start.
        pager.setCurrentItem(3, false);
        guide.findViewById(R.id.start).performClick();
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        screen.destroy(); // the page turner's thread ends with the screen
        // Reads the private executor field to check that destroy() shut it down.
        assertTrue(((ExecutorService) ReflectionHelpers.getField(guide, "scheduledExecutorService")).isShutdown());
    }

    @Test
    public void laterLaunchOpensLogin() {
        // This first setup counts as the first launch, so the next build starts LoginActivity at
        // once and finishes.
        Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = Shadows.shadowOf(again).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
