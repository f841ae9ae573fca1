/*
 * Sends requests through HttpClientApi and records where HttpProcessor routes each reply. Code 1
 * goes to onSuccess. Other codes reach onAfterFailure with a toast, except 120 and 150. A network
 * failure gives -1 and a reply that is not JSON gives -2. Each test instance builds its own
 * LoginActivity host, and await() polls the done flag that the callbacks set last.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpClientApi;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;
import com.dorbelia.tma.yygoods.ui.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A server call through HttpClientApi: code 1, an error code, the silent codes, a network failure, a reply that is not JSON. */
@RunWith(RobolectricTestRunner.class)
public class HttpProcessorTest extends ServerTest {

    /**
     * Keeps the success Result or the failure code and text. done is written after them, so a
     * poller that sees done also sees the values.
     */
    static class Rec extends HttpProcessor {
        Result ok;
        int code;
        String msg;
        /**
         * volatile so the callback's write is seen by the waitFor loop in whatever thread it
         * polls.
         */
        volatile boolean done;

        public void onSuccess(Result rs) { ok = rs; done = true; }

        public void onAfterFailure(int errcode, String text, String data) { code = errcode; msg = text; done = true; }
    }

    /**
     * Toasts and the update screen go through this host.
     */
    private final LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
    private final HttpClientApi api = new HttpClientApi(host);

    private static Rec await(final Rec rec) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return rec.done; }
        });
        return rec;
    }

    /**
     * Packs the login name and the given password with ConfigUtil.gainPostdata into the postdata
     * field.
     */
    private Rec login(String password) throws Exception {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("loginName", "13800000001");
        map.put("password", password);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        Rec rec = new Rec();
        api.login(params, rec);
        return await(rec);
    }

    @Test
    public void codeOneReachesOnSuccess() throws Exception {
        Rec rec = login("123456");
        assertEquals(1, rec.ok.getCode());
        assertEquals(1, JSON.parseObject(rec.ok.getData()).getIntValue("driverId"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void errorCodesToastTheMessageExceptTheSilentOnes() throws Exception {
        Rec rec = new Rec();
        // Without a login the server answers 120, and 请先登录 reaches onAfterFailure without a toast.
        api.driverQuery(new DewellRequestParams(), rec); // no session yet
        await(rec);
        assertEquals(120, rec.code);
        assertEquals("请先登录", rec.msg);
        // Code 150 opens UpdateDialog with the data as versionUrl, again without a toast, and
        // still reaches onAfterFailure.
        rec.onFailure(150, "发现新版本", "http://127.0.0.1/app.apk");
        assertEquals(150, rec.code);
        Intent update = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(UpdateDialog.class.getName(), update.getComponent().getClassName());
        assertEquals("http://127.0.0.1/app.apk", update.getStringExtra("versionUrl"));
        assertEquals(0, ShadowToast.shownToastCount());

        // A wrong password gives code 2 with no success Result, and its message is toasted.
        Rec wrong = login("654321");
        assertNull(wrong.ok);
        assertEquals(2, wrong.code);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkFailureGivesMinusOne() throws Exception {
        offline(true);
        try {
            Rec rec = login("123456");
            assertEquals(-1, rec.code);
            assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
        } finally {
            offline(false);
        }
    }

    @Test
    public void aReplyThatIsNotJsonIsAFailure() throws Exception {
        // Port 0 lets the system pick a free port. The handler answers every path with status 200
        // and an HTML body.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] b = "<html>502 Bad Gateway</html>".getBytes("UTF-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        });
        html.start();
        // Points the client's base URL at the local server. The finally block stops it and calls
        // offline(false).
        System.setProperty("tma.base.url", "http://127.0.0.1:" + html.getAddress().getPort() + "/");
        try {
            Rec rec = login("123456");
            assertEquals(-2, rec.code);
            assertEquals("服务器返回值错误", ShadowToast.getTextOfLatestToast());
        } finally {
            html.stop(0);
            offline(false);
        }
    }
}
