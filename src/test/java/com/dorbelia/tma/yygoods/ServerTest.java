package com.dorbelia.tma.yygoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.yygoods.ui.DbManager;
import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Starts the server's replacement in-process for a test class and waits on the app's async calls. */
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("tma.base.url", server.baseUrl());
    }

    /** loopj shares one HttpContext among its threads, and httpclient 4.5's interceptors may read the
     *  connection of another request from it ("Connection has been shut down"): calls go one at a time here. */
    @Before
    public void freshHost() {
        // Robolectric gives each test a new external-storage folder; DbManager keeps the path it read first.
        DbManager.db_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dicitonary";
        DbManager.path_name = DbManager.db_dir + "/" + DbManager.db_name;
        ((AsyncHttpClient) ReflectionHelpers.getStaticField(RestClient.class, "client")).setThreadPool(Executors.newSingleThreadExecutor());
    }

    /** Points the app at a closed port (true), or back at the server (false). */
    public static void offline(boolean off) throws IOException {
        String url = server.baseUrl();
        if (off) {
            ServerSocket closed = new ServerSocket(0);
            closed.close();
            url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        System.setProperty("tma.base.url", url);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (the app's HTTP replies arrive on it). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(25);
        }
        assertTrue("timed out", done.call());
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static Intent waitForStarted(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Shadows.shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** Logs in through the login screen, as the app does, so later calls act for this driver. */
    public static void login(String loginName, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_name, loginName);
        type(login, R.id.login_password, password);
        click(login, R.id.login_button);
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
