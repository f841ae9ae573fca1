/*
 * Shows a four-page swipe guide the first time each installed version code runs, then opens
 * LoginActivity. onCreate compares the version code saved in preferences with the installed one.
 * On a mismatch it saves the new code, builds the pages and adapter, and starts a background
 * timer. Each tick of ScrollTask advances currentItem and posts to the handler, which turns the
 * pager on the main thread. On a match, or any exception during setup, it goes straight to login,
 * and onDestroy stops the timer.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorbelia.tma.yygoods.adapter.ViewPageAdapterForMain;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Set by getSoftwareInfo before the comparison in onCreate, where it is unboxed against the
     * stored int.
     */
    private Integer verCode;
    /**
     * Starts at -1 so the first timer tick moves to page 0 rather than skipping it.
     */
    private int currentItem = -1;
    ArrayList<View> pages;
    private ScheduledExecutorService scheduledExecutorService;
    private ViewPager view_page;
    private ViewPageAdapterForMain adapter;
    private ImageButton startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_guide);
            getSoftwareInfo();
            SharedPreferences sharedPreferences = getSharedPreferences("isFlash", 0);
            // Defaults to 0 when nothing is stored, so a first launch shows the guide unless the
            // version code is itself 0.
            int shownVersion = sharedPreferences.getInt("isFlash", 0);
            // Guide pages are shown once for each new version code
            if (shownVersion != verCode) {
                // The version is recorded before the guide is built, so leaving the guide early
                // still counts as having seen it for this version.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("isFlash", verCode);
                editor.commit();
                view_page = (ViewPager) findViewById(R.id.HomeGuiViewPager);
                pages = new ArrayList<View>();
                LayoutInflater inflater = getLayoutInflater();
                View lay1View = inflater.inflate(R.layout.guide1, null);
                View lay2View = inflater.inflate(R.layout.guide2, null);
                View lay3View = inflater.inflate(R.layout.guide3, null);
                View lay4View = inflater.inflate(R.layout.guide4, null);
                pages.add(lay1View);
                pages.add(lay2View);
                pages.add(lay3View);
                pages.add(lay4View);
                ImageView image1 = (ImageView) lay1View.findViewById(R.id.t1_image_view);
                image1.setImageBitmap(readBitMap(getApplicationContext(), R.drawable.guide1));
                ImageView image2 = (ImageView) lay2View.findViewById(R.id.t2_image_view);
                image2.setImageBitmap(readBitMap(getApplicationContext(), R.drawable.guide2));
                ImageView image3 = (ImageView) lay3View.findViewById(R.id.t3_image_view);
                image3.setImageBitmap(readBitMap(getApplicationContext(), R.drawable.guide3));
                ImageView image4 = (ImageView) lay4View.findViewById(R.id.t4_image_view);
                image4.setImageBitmap(readBitMap(getApplicationContext(), R.drawable.guide4));
                // The start button exists only on the fourth page, so the guide is left only from
                // there or by backing out.
                startButton = (ImageButton) lay4View.findViewById(R.id.start);
                adapter = new ViewPageAdapterForMain(pages);
                view_page.setAdapter(adapter);
                view_page.setCurrentItem(0);
                view_page.setOnPageChangeListener(this);
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mainIntent = new Intent(GuideActivity.this, LoginActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                });
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                // First tick after 1 second, then every 5 seconds; ticks keep firing after the
                // last page but change nothing.
                scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
            } else {
                // The guide was already shown for this version: go straight to login.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        } catch (Exception e) {
            // Any failure while building the guide falls back to login, so the user is never left
            // on a broken screen.
            Intent mainIntent = new Intent(this, LoginActivity.class);
            startActivity(mainIntent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the guide was skipped, because the executor is only created on the first-show
        // path.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class ScrollTask implements Runnable {
        public void run() {
            synchronized (view_page) {
                // Stops advancing at the last page: from currentItem 3 with 4 pages, 3 + 1 < 4 is
                // false, so the pager never wraps back to 0.
                if (currentItem + 1 < pages.size()) {
                    currentItem = (currentItem + 1) % pages.size();
                    // The tick runs on the executor thread, so the page change is handed to the
                    // handler to run on the main thread, where views must be touched.
                    handler.obtainMessage().sendToTarget();
                }
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so its messages are delivered to
     * the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view_page.setCurrentItem(currentItem);
        }
    };

    private void getSoftwareInfo() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The installed package's version code is what decides whether the guide is shown again.
        verCode = packInfo.versionCode;
    }
}
