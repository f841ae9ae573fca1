// Replacement of the app's server, which can't be had (own code, not the original). A small working
// stand-in on the JDK's HttpServer: it keeps its state in memory, seeded from stubs/server/seed.json,
// and answers the driver client's calls (POST /tmayy/driver/<operation> with form field postdata),
// the picture upload (POST /app/driver/img_upload) and the download (GET /app/<name>).
// Verify-code SMS are printed on the console. Paging: fromRow is the first row, toRow the row count.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class StubServer {

    /** One operation: returns the reply's data (null for none) or throws a {@link Fail}. */
    interface Op { Object run(Call c); }

    /** One request: its postdata, the logged-in driver (null without a session), reply extras. */
    static class Call {
        final JSONObject p, d;
        String msg = "操作成功", cookie;
        int count;
        Call(JSONObject p, JSONObject d) { this.p = p; this.d = d; }
        String s(String k) { String v = p.getString(k); return v == null ? "" : v.trim(); }
        String need(String k) { if (s(k).isEmpty()) throw fail("参数不完整: " + k); return s(k); }
    }

    /** A failure reply: a code other than 1, its message and optional data text. */
    static class Fail extends RuntimeException {
        final int code; final String data;
        Fail(int code, String msg, String data) { super(msg); this.code = code; this.data = data; }
    }

    static Fail fail(String msg) { return new Fail(2, msg, null); }

    private static final Set<String> OPEN = new HashSet<String>(Arrays.asList(
            "login", "register", "gainVerifyCode", "gainVerifyCodeForResetPassword", "passwordReset2"));
    private static final String JSON_TYPE = "application/json;charset=UTF-8";

    private final Map<String, Op> ops = new HashMap<String, Op>();
    private final JSONObject st;
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<String, String[]> codes = new HashMap<String, String[]>(); // phone -> {code, seqId}
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Random rnd = new Random();
    private int seq = 20000; // ids of everything created here
    private HttpServer http;

    private StubServer(JSONObject seed) {
        st = seed;
        ops.put("login", this::login); ops.put("register", this::register);
        ops.put("gainVerifyCode", this::gainVerifyCode);
        ops.put("gainVerifyCodeForResetPassword", this::gainVerifyCodeForResetPassword);
        ops.put("passwordReset2", this::passwordReset2); ops.put("checkVerifyCode", this::checkVerifyCode);
        ops.put("setPayPassword", this::setPayPassword); ops.put("driverQuery", this::driverQuery);
        ops.put("driverUpdate", this::driverUpdate); ops.put("updateIfGetui", this::updateIfGetui);
        ops.put("updateIfPassword", this::updateIfPassword); ops.put("versionQuery", this::versionQuery);
        ops.put("bankQuery", this::bankQuery); ops.put("bankUpdate", this::bankUpdate);
        ops.put("companyRegister", this::companyRegister); ops.put("selectBalance", this::selectBalance);
        ops.put("topUpOrder", this::topUpOrder); ops.put("topUpConfirm", this::topUpConfirm);
        ops.put("topUpReecor", this::topUpReecor);
        ops.put("getOizldata", this::getOizldata); ops.put("getOiztitle", this::getOiztitle);
        ops.put("serviceQuery", this::serviceQuery); ops.put("driverPayByOilCard", this::driverPayByOilCard);
        ops.put("getOilZrInfo", this::getOilZrInfo); ops.put("driverOilZrPay", this::driverOilZrPay);
        ops.put("zrPayOil", this::zrPayOil); ops.put("oilBusinessDatail", this::oilBusinessDatail);
        ops.put("getDealRecord", this::getDealRecord); ops.put("getMySpecList", c -> list(c, arr(st, "specs")));
        ops.put("getVehicleTypeList", c -> list(c, arr(st, "vehicleTypes")));
        ops.put("getPlateTypeList", c -> list(c, arr(st, "plateTypes")));
        ops.put("serviceColumnList", c -> list(c, arr(st, "servicePoints"))); ops.put("zjVehicle", this::zjVehicle);
        ops.put("vehicleUpdate", this::vehicleUpdate); ops.put("vehicleQuery", this::vehicleQuery);
        ops.put("getCommentList", c -> page(c, arr(c.d, "comments"))); ops.put("orderList", this::orderList);
        ops.put("robOrder", this::robOrder); ops.put("deliveryList", c -> page(c, arr(c.d, "deliveries")));
        ops.put("deliveryReceipt", this::deliveryReceipt); ops.put("judgeItemList", this::judgeItemList);
        ops.put("saveJudge", this::saveJudge); ops.put("multiWayList", this::multiWayList);
        ops.put("resourceDetail", this::resourceDetail); ops.put("messageList", c -> page(c, arr(c.d, "messages")));
        ops.put("messageRead", this::messageRead); ops.put("routeList", c -> list(c, arr(c.d, "routes")));
        ops.put("routeAdd", this::routeAdd); ops.put("routeDelete", this::routeDelete);
    }

    // ---- API for tests and main ----

    public static StubServer start(int port) {
        try {
            final StubServer s = new StubServer(loadSeed());
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    try {
                        s.handle(ex);
                    } finally {
                        ex.close();
                    }
                }
            });
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    /** The last verify code "sent" to this phone, or null. */
    public synchronized String lastCode(String phone) { String[] k = codes.get(phone); return k == null ? null : k[0]; }

    /** The live in-memory model (the seed plus every change made since). */
    public JSONObject state() { return st; }

    public static void main(String[] a) throws Exception {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("StubServer listening at " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().toString(), path = uri.replaceAll("\\?.*", "").replaceAll("^/+", "/");
        byte[] body = readAll(ex.getRequestBody());
        System.out.println(ex.getRequestMethod() + " " + uri);
        if (path.startsWith("/tmayy/driver/")) {
            driverCall(ex, path.substring("/tmayy/driver/".length()), body);
        } else if (path.equals("/app/driver/img_upload")) {
            upload(ex, body);
        } else {
            byte[] f = path.startsWith("/app/") ? files.get(URLDecoder.decode(path.substring(5), "UTF-8")) : null;
            if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "image/jpeg", f);
        }
    }

    private void driverCall(HttpExchange ex, String op, byte[] body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        JSONObject r = new JSONObject(true);
        Call c = null;
        try {
            JSONObject p = form.containsKey("postdata") ? JSON.parseObject(form.remove("postdata")) : null;
            if (p == null) p = new JSONObject();
            System.out.println("  " + op + " " + p);
            Integer id = sessions.get(cookie(ex));
            c = new Call(p, id == null ? null : driver(id));
            Op o = ops.get(op);
            if (o == null) throw fail("未知的操作: " + op);
            if (c.d == null && !OPEN.contains(op)) throw new Fail(120, "请先登录", null);
            Object data = o.run(c);
            r.put("code", 1);
            r.put("message", c.msg);
            if (data != null) r.put("data", JSON.toJSONString(data));
            r.put("itemCount", c.count);
        } catch (Fail f) {
            r.put("code", f.code);
            r.put("message", f.getMessage());
            r.put("data", f.data);
            r.put("itemCount", 0);
        } catch (RuntimeException e) { // shows as "数据异常" in the app
            e.printStackTrace();
            r.put("code", 2);
            r.put("message", e.toString());
            r.put("itemCount", 0);
        }
        if (c != null && c.cookie != null) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + c.cookie + "; Path=/");
        System.out.println("  -> " + r);
        send(ex, 200, JSON_TYPE, r.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void upload(HttpExchange ex, byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body, fields, parts);
        JSONObject r = new JSONObject(true);
        byte[] pic = parts.get("pic");
        if (pic == null) {
            r.put("code", 2);
            r.put("message", "没有上传的图片");
        } else {
            String name = "img_" + (++seq) + ".jpg";
            files.put(name, pic);
            // The vehicle form saves the picture's own file name, so it is served under that too.
            for (String f : new String[]{fields.get("pic.filename"), fields.get("path")})
                if (f != null && !f.isEmpty()) files.put(f.substring(f.lastIndexOf('/') + 1), pic);
            r.put("code", 1);
            r.put("message", "上传成功");
            r.put("data", name);
        }
        System.out.println("  upload " + fields + " -> " + r);
        send(ex, 200, JSON_TYPE, r.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static String cookie(HttpExchange ex) {
        List<String> hs = ex.getRequestHeaders().get("Cookie");
        if (hs != null) for (String h : hs) for (String kv : h.split(";"))
            if (kv.trim().startsWith("JSESSIONID=")) return kv.trim().substring(11);
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- seed and model helpers ----

    private static JSONObject loadSeed() throws IOException {
        String text = new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8);
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        times(seed, System.currentTimeMillis());
        return seed;
    }

    /** Turns the seed's relative times ("-2d", "-3h", "+1d", "-30m") into epoch millis. */
    private static void times(Object o, long now) {
        if (o instanceof JSONArray) {
            for (Object e : (JSONArray) o) times(e, now);
        } else if (o instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
                Object v = e.getValue();
                if (v instanceof String && ((String) v).matches("[+-]\\d+[dhm]")) {
                    String s = (String) v;
                    long unit = s.endsWith("d") ? 86400000L : s.endsWith("h") ? 3600000L : 60000L;
                    long t = now + Long.parseLong(s.substring(0, s.length() - 1)) * unit;
                    e.setValue(e.getKey().equals("credateDate") ? fmt(t, "yyyy-MM-dd HH:mm") : t);
                } else {
                    times(v, now);
                }
            }
        }
    }

    private static String fmt(long t, String pattern) { return new SimpleDateFormat(pattern).format(new Date(t)); }

    private static JSONArray arr(JSONObject o, String k) {
        JSONArray a = o.getJSONArray(k);
        if (a == null) o.put(k, a = new JSONArray());
        return a;
    }

    private static JSONObject find(JSONArray a, String k, Object v) {
        for (Object o : a) if (String.valueOf(((JSONObject) o).get(k)).equals(String.valueOf(v))) return (JSONObject) o;
        return null;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) o.put(k, src.get(k));
        return o;
    }

    private static BigDecimal money(Object v) {
        return v == null ? new BigDecimal("0.00") : new BigDecimal(String.valueOf(v)).setScale(2, RoundingMode.HALF_UP);
    }

    /** A positive decimal typed by the user, else a failure with msg. */
    private static BigDecimal positive(String v, String msg) {
        try {
            BigDecimal b = new BigDecimal(v);
            if (b.signum() > 0) return b;
        } catch (NumberFormatException e) {
            // falls through to the failure
        }
        throw fail(msg);
    }

    /** A decimal that keeps a fraction digit in JSON ("30" -> 30.0, ".5" -> 0.5), so the app reads a BigDecimal. */
    private static BigDecimal dec1(String v) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d*\\.?\\d+").matcher(v == null ? "" : v);
        BigDecimal b = m.find() ? new BigDecimal(m.group()) : BigDecimal.ZERO;
        return b.scale() < 1 ? b.setScale(1) : b;
    }

    private JSONObject driver(Object id) { return find(arr(st, "drivers"), "driverId", id); }

    private static JSONObject card(JSONObject d) {
        JSONObject c = d.getJSONObject("card");
        if (c == null) throw fail("您还没有点卡");
        return c;
    }

    private static void take(JSONObject card, BigDecimal amount) {
        BigDecimal left = card.getBigDecimal("totalUseAmount").subtract(amount);
        if (left.signum() < 0) throw fail("点卡余额不足");
        card.put("totalUseAmount", money(left));
    }

    private static void record(JSONObject d, boolean in, BigDecimal amount, String type, String name) {
        d.put("balance", money(in ? d.getBigDecimal("balance").add(amount) : d.getBigDecimal("balance").subtract(amount)));
        arr(d, "records").add(0, obj("createDate", System.currentTimeMillis(), "method", in ? "IN" : "OUT",
                "amount", (in ? "" : "-") + money(amount), "operationType", type, "operationName", name));
    }

    private static void oil(JSONObject d, String title, String docuType, BigDecimal in, BigDecimal out) {
        arr(d, "oilRecords").add(0, obj("oilTitleName", title, "docuType", docuType, "inAmount", money(in),
                "outAmount", money(out), "createDate", System.currentTimeMillis()));
    }

    /** All rows of a list; itemCount = their number. */
    private static JSONArray list(Call c, List<Object> all) {
        c.count = all.size();
        return new JSONArray(all);
    }

    /** Rows fromRow .. fromRow+toRow-1 (toRow is the page size, as the app's load-more asks); itemCount = total. */
    private static JSONArray page(Call c, List<Object> all) {
        c.count = all.size();
        int from = Math.max(0, c.p.getIntValue("fromRow"));
        int to = c.p.containsKey("toRow") ? Math.min(all.size(), from + c.p.getIntValue("toRow")) : all.size();
        return new JSONArray(from < to ? all.subList(from, to) : new JSONArray());
    }

    private String sms(String phone) {
        String code = String.format("%06d", rnd.nextInt(1000000)), seqId = String.valueOf(++seq);
        codes.put(phone, new String[]{code, seqId});
        System.out.println("[SMS] to " + phone + ": 您的验证码是" + code);
        return seqId;
    }

    private void checkCode(String phone, String code) {
        String[] k = codes.get(phone);
        if (k == null || !k[0].equals(code)) throw fail("验证码错误");
    }

    // ---- account ----

    private Object login(Call c) {
        JSONObject d = find(arr(st, "drivers"), "loginName", c.s("loginName"));
        if (d == null || !d.getString("password").equals(c.s("password"))) throw fail("用户名或密码错误");
        JSONObject v = (JSONObject) versionQuery(c); // a client below minVersionNum (0 when it sends none) must update
        if (c.p.getIntValue("versionCode") < v.getIntValue("minVersionNum")) throw new Fail(150, "当前版本过低，请更新后登录", v.getString("apkUrl"));
        c.cookie = UUID.randomUUID().toString().replace("-", "");
        sessions.put(c.cookie, d.getInteger("driverId"));
        c.msg = "登录成功";
        return pick(d, "driverId", "name", "phone");
    }

    private Object gainVerifyCode(Call c) {
        String phone = c.s("loginName");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        if (find(arr(st, "drivers"), "loginName", phone) != null) throw fail("该手机号已注册");
        c.msg = "验证码已发送";
        return obj("seqId", Integer.valueOf(sms(phone)));
    }

    private Object gainVerifyCodeForResetPassword(Call c) {
        String phone = c.s("loginName");
        if (find(arr(st, "drivers"), "loginName", phone) == null) throw fail("该手机号未注册");
        sms(phone);
        c.msg = "验证码已发送";
        return null;
    }

    private Object register(Call c) {
        String phone = c.need("loginName"), name = c.need("userName"), password = c.need("password");
        if (find(arr(st, "drivers"), "loginName", phone) != null) throw new Fail(140, "该手机号已注册", null);
        String[] k = codes.get(phone);
        if (k == null || !k[0].equals(c.s("verifyCode")) || !k[1].equals(c.s("registerId"))) throw fail("验证码错误");
        int id = ++seq;
        arr(st, "drivers").add(obj("driverId", id, "loginName", phone, "password", password, "payPassword", "",
                "name", name, "phone", phone, "ifTransport", "0", "platformId", "SX*HSY*0001", "companyId", 0,
                "companyNema", "", "auditStatus", "10", "uncheck", "", "ifGetui", "1", "ifPassword", "0",
                "balance", money(0), "vehicleNum", "", "tuiguangren", c.s("tuiguangren"),
                "card", obj("companyId", "1", "cardId", String.valueOf(id), "oilTitleId", "1", "companyName",
                        "中石化河北石油分公司", "userName", name, "mobile", phone, "totalUseAmount", money(0))));
        c.msg = "注册成功";
        return null;
    }

    private Object passwordReset2(Call c) {
        JSONObject d = find(arr(st, "drivers"), "loginName", c.need("loginName"));
        if (d == null) throw fail("该手机号未注册");
        checkCode(d.getString("phone"), c.s("verifyCode"));
        d.put("password", c.need("password"));
        c.msg = "重置密码成功";
        return null;
    }

    private Object checkVerifyCode(Call c) {
        checkCode(c.d.getString("phone"), c.s("verifyCode"));
        return null;
    }

    private Object setPayPassword(Call c) {
        checkCode(c.d.getString("phone"), c.s("verifyCode"));
        c.d.put("payPassword", c.need("payPassword"));
        c.d.put("ifPassword", "1");
        c.msg = "支付密码设置成功";
        return null;
    }

    private Object driverQuery(Call c) {
        return pick(c.d, "name", "phone", "ifTransport", "platformId", "driverId", "vehicleNum", "companyId",
                "companyNema", "auditStatus", "uncheck", "ifGetui", "ifPassword");
    }

    private Object driverUpdate(Call c) {
        c.d.put("name", c.need("name"));
        if (c.d.getJSONObject("card") != null) c.d.getJSONObject("card").put("userName", c.s("name"));
        return null;
    }

    private Object updateIfGetui(Call c) {
        c.d.put("ifGetui", "1".equals(c.s("ifGetui")) ? "1" : "0");
        return null;
    }

    private Object updateIfPassword(Call c) {
        boolean on = "1".equals(c.s("ifPassword"));
        if (on && c.d.getString("payPassword").isEmpty()) throw fail("请先设置支付密码");
        c.d.put("ifPassword", on ? "1" : "0");
        return null;
    }

    private Object versionQuery(Call c) {
        JSONObject v = st.getJSONObject("version").clone();
        for (String k : new String[]{"apkUrl", "updateUrl"})
            if (!v.getString(k).startsWith("http")) v.put(k, baseUrl() + v.getString(k));
        return v;
    }

    private Object bankQuery(Call c) {
        JSONObject b = c.d.getJSONObject("bank"), r = new JSONObject(true);
        for (String k : new String[]{"holder", "bankName", "cardNo", "bankProvince", "bankCity"})
            r.put(k, b == null || b.getString(k) == null ? "" : b.getString(k));
        return r;
    }

    private Object bankUpdate(Call c) {
        c.d.put("bank", obj("holder", c.need("holder"), "bankName", c.need("bankName"), "cardNo", c.need("cardNo"),
                "bankProvince", c.s("bankProvince"), "bankCity", c.s("bankCity")));
        return null;
    }

    private Object companyRegister(Call c) {
        c.d.put("companyRegister", obj("companyName", c.need("companyName"), "contactName", c.need("contactName"),
                "contactMobile", c.need("contactMobile"), "auditStatus", "10"));
        c.msg = "提交成功，请等待审核";
        return null;
    }

    // ---- money and oil-card points ----

    private Object selectBalance(Call c) { return obj("balance", money(c.d.get("balance"))); }

    private Object topUpOrder(Call c) {
        BigDecimal amount = positive(c.s("amount"), "请输入正确的充值金额");
        int channel = c.p.getIntValue("channel");
        if (channel != 1 && channel != 2) throw fail("请选择支付方式");
        String id = "TU" + (++seq);
        st.getJSONObject("topUpOrders").put(id, obj("driverId", c.d.get("driverId"), "amount", money(amount),
                "channel", channel, "status", "00"));
        return obj("orderId", id);
    }

    private Object topUpConfirm(Call c) {
        JSONObject o = st.getJSONObject("topUpOrders").getJSONObject(c.s("orderId"));
        if (o == null || !o.getString("driverId").equals(c.d.getString("driverId"))) throw fail("充值订单不存在");
        if ("20".equals(o.getString("status"))) throw fail("该充值订单已完成");
        o.put("status", "20");
        boolean wx = o.getIntValue("channel") == 2;
        record(c.d, true, o.getBigDecimal("amount"), wx ? "01" : "02", wx ? "微信充值" : "支付宝充值");
        c.msg = "充值成功";
        return obj("balance", c.d.get("balance"));
    }

    /** buttonType "2": transfer records (operationType "10"); otherwise top-ups. */
    private Object topUpReecor(Call c) {
        boolean transfers = "2".equals(c.s("buttonType"));
        JSONArray rows = new JSONArray();
        for (Object o : arr(c.d, "records"))
            if (transfers == "10".equals(((JSONObject) o).getString("operationType"))) rows.add(o);
        return page(c, rows);
    }

    private Object getOizldata(Call c) {
        JSONArray a = new JSONArray();
        JSONObject card = c.d.getJSONObject("card");
        if (card != null) a.add(pick(card, "companyId", "cardId", "oilTitleId", "userName", "mobile", "totalUseAmount"));
        return list(c, a);
    }

    private Object getOiztitle(Call c) { return page(c, arr(c.d, "oilRecords")); }

    /** The payee of a scanned code: {businesstypeName, companyName, amount}. */
    private JSONObject payee(Call c) {
        String company = st.getJSONObject("stations").getString(c.s("zzUserId"));
        String type = st.getJSONObject("businessTypes").getString(c.s("businesstypeId"));
        if (company == null || type == null) throw fail("未找到收款方信息");
        return obj("businesstypeName", type, "companyName", company, "amount", money(positive(c.s("amount"), "金额错误")));
    }

    private Object serviceQuery(Call c) {
        JSONObject r = payee(c);
        r.put("IfPayFlag", c.d.getString("ifPassword"));
        return r;
    }

    private Object driverPayByOilCard(Call c) {
        JSONObject q = payee(c), card = card(c.d);
        if ("1".equals(c.d.getString("ifPassword")) && !c.d.getString("payPassword").equals(c.s("payPassword")))
            throw fail("支付密码错误");
        BigDecimal amount = q.getBigDecimal("amount");
        take(card, amount);
        oil(c.d, q.getString("companyName"), "30", BigDecimal.ZERO, amount);
        c.msg = "支付成功";
        return null;
    }

    private JSONObject offer(Call c) {
        JSONObject o = find(arr(st, "oilZr"), "id", c.s("oilZrId"));
        if (o == null) throw fail("转让信息不存在");
        return o;
    }

    private Object getOilZrInfo(Call c) {
        JSONObject o = offer(c);
        return obj("companyNamein", o.get("companyNamein"), "zrAmount", o.get("totalZrAmount"));
    }

    /** Buys an offer: the price goes from the payer's balance to the seller's, the points to the payer's card. */
    private Object driverOilZrPay(Call c) {
        JSONObject o = offer(c), card = card(c.d), seller = driver(o.get("sellerId"));
        if (!"10".equals(o.getString("payStatus"))) throw fail("该点卡转让已成交");
        if (o.getString("sellerId").equals(c.d.getString("driverId"))) throw fail("不能购买自己转让的点卡");
        BigDecimal pay = o.getBigDecimal("zfAmount"), points = o.getBigDecimal("totalZrAmount");
        if (c.d.getBigDecimal("balance").compareTo(pay) < 0) throw fail("余额不足，请先充值");
        record(c.d, false, pay, "10", "购买点卡");
        card.put("totalUseAmount", money(card.getBigDecimal("totalUseAmount").add(points)));
        oil(c.d, "点卡转让", "20", points, BigDecimal.ZERO);
        if (seller != null) record(seller, true, pay, "10", "点卡转让收入");
        o.put("payStatus", "20");
        o.put("buyerId", c.d.get("driverId"));
        o.put("payDate", System.currentTimeMillis());
        c.msg = "支付完成";
        return null;
    }

    /** Offers points for sale: they leave the card now and are paid for when someone buys. */
    private Object zrPayOil(Call c) {
        BigDecimal ratio = positive(c.s("saleRatio"), "请输入正确的折扣"), amount = positive(c.s("totalSaleAmount"), "请输入正确的转让点数");
        if (ratio.compareTo(BigDecimal.ONE) >= 0) throw fail("请输入正确的折扣");
        JSONObject card = card(c.d);
        take(card, amount);
        BigDecimal real = amount.multiply(ratio).setScale(2, RoundingMode.UP);
        arr(st, "oilZr").add(0, obj("id", ++seq, "sellerId", c.d.get("driverId"), "companyNamein", card.get("companyName"),
                "totalZrAmount", money(amount), "zrRatio", ratio, "totalRealAmount", real, "zfAmount", real,
                "createDate", System.currentTimeMillis(), "payStatus", "10"));
        oil(c.d, "点卡转让", "20", BigDecimal.ZERO, amount);
        c.msg = "转让成功，成交后货款将转入您的余额";
        return null;
    }

    /** The open offers as OilzrmasterBean (createDate as a string of epoch millis). */
    private Object oilBusinessDatail(Call c) {
        JSONArray rows = new JSONArray();
        for (Object x : arr(st, "oilZr")) {
            JSONObject o = (JSONObject) x;
            if (!"10".equals(o.getString("payStatus"))) continue;
            JSONObject r = pick(o, "totalZrAmount", "zrRatio", "totalRealAmount", "zfAmount");
            r.put("createDate", o.getString("createDate"));
            rows.add(r);
        }
        return page(c, rows);
    }

    /** flag "1": the driver's own offers and purchases; "2": the platform's deals paid today. As OilZrBean. */
    private Object getDealRecord(Call c) {
        String me = c.d.getString("driverId"), today = fmt(System.currentTimeMillis(), "yyyy-MM-dd");
        boolean mine = "1".equals(c.s("flag"));
        JSONArray rows = new JSONArray();
        for (Object x : arr(st, "oilZr")) {
            JSONObject o = (JSONObject) x;
            boolean paidToday = o.get("payDate") != null && fmt(o.getLongValue("payDate"), "yyyy-MM-dd").equals(today);
            if (mine ? me.equals(o.getString("sellerId")) || me.equals(o.getString("buyerId")) : paidToday)
                rows.add(obj("zrAmount", o.getString("totalZrAmount"), "createDate", fmt(o.getLongValue("createDate"), "yyyy-MM-dd HH:mm"),
                        "realAmout", o.getString("zfAmount"), "zrRatio", o.getString("zrRatio"), "payStatus", mine ? o.getString("payStatus") : null));
        }
        return list(c, rows);
    }

    // ---- vehicle ----

    private Object zjVehicle(Call c) {
        String rt = st.getJSONObject("roadTransport").getString(c.s("vehicleNum").toUpperCase());
        if (rt == null) throw fail("未查询到该车辆的道路运输证信息");
        return obj("roadTransport", rt);
    }

    /** Posted name -> the name vehicleQuery returns it under (EditMyCarActivity save() / setValueToView()). */
    private static final String[][] VEHICLE = {{"vehicleNum", "vehicleNum"}, {"vehicleColorCode", "vehicleColor"},
            {"plateType", "vehicleLicenseName"}, {"vehicleCode", "vehicleLicenseCode"}, {"roadPermits", "roadTransNo"},
            {"ifCar", "ifHandCar"}, {"handCar", "handCarNo"}, {"vehicleTypeId", "vehicleTypeId"}, {"vehicleType", "vehicleType"},
            {"styleCode", "vehicleTypeCode"}, {"carAxle", "carAxle"}, {"contactMobile", "contactMobile"},
            {"contactName", "contactName"}, {"annualDate", "annualDate"}, {"anchoredCompanyId", "anchoredCompanyId"},
            {"anchoredCompanyName", "anchoredCompanyName"}, {"status", "status"}};
    /** Pictures: {queried name, posted new file name, posted kept server name, posted device path, queried path}. */
    private static final String[][] PICTURES = {
            {"cardPicLocal", "cardPicLocal", "serverCardPicLocal", "cardPicRemote", "cardPicRemote"},
            {"vehiclePicLocal", "vehiclePicLocal", "serverVehiclePicLoca4", "vehiclePicRemote", "vehiclePicRemote"},
            {"gcCardPicLocal", "twoWheelerPicLocal", "serverVehiclePicLocal", "twoWheelerPicRemote", "gcCardPicRemote"},
            {"zcTransPicLocal", "mainCcPicLocal", "serverVehiclePicLoca2", "mainCcPicRemote", "zcTransPicRemote"},
            {"gcTransPicLocal", "viceCcPicLocal", "serverVehiclePicLoca3", "viceCcPicRemote", "gcTransPicRemote"}};

    private Object vehicleUpdate(Call c) {
        JSONObject old = c.d.getJSONObject("vehicle"), v = new JSONObject(true);
        c.need("vehicleNum");
        for (String[] m : VEHICLE) v.put(m[1], c.p.get(m[0]));
        v.put("vehicleNum", c.s("vehicleNum").toUpperCase());
        v.put("vehicleTypeId", c.p.getIntValue("vehicleTypeId"));
        v.put("meter", dec1(c.s("meter")));
        v.put("tonnage", dec1(c.s("tonnage")));
        // A new picture wins, then the kept server name, then what was stored before.
        for (String[] m : PICTURES) {
            String name = !c.s(m[1]).isEmpty() ? c.s(m[1]) : !c.s(m[2]).isEmpty() ? c.s(m[2]) : old == null ? null : old.getString(m[0]);
            String path = !c.s(m[3]).isEmpty() ? c.s(m[3]) : old == null ? null : old.getString(m[4]);
            if (name != null) v.put(m[0], name);
            if (path != null) v.put(m[4], path);
        }
        c.d.put("vehicle", v);
        c.d.put("vehicleNum", v.get("vehicleNum"));
        c.msg = "保存成功";
        return null;
    }

    private Object vehicleQuery(Call c) {
        JSONObject v = c.d.getJSONObject("vehicle");
        if (v == null) throw fail("暂无车辆信息");
        return v;
    }

    // ---- orders, deliveries, goods ----

    private static JSONObject orderItem(JSONObject o) {
        JSONObject r = o.clone();
        r.remove("idList");
        r.remove("holder");
        return r;
    }

    private Object orderList(Call c) {
        JSONArray rows = new JSONArray();
        for (Object x : arr(st, "orders")) {
            JSONObject o = (JSONObject) x;
            if (o.get("holder") == null && o.getJSONArray("idList").contains(c.d.get("driverId"))) rows.add(orderItem(o));
        }
        return list(c, rows);
    }

    /** Grabs an order: it becomes a new delivery of this driver; code 15 with the order when another driver holds it. */
    private Object robOrder(Call c) {
        JSONObject o = find(arr(st, "orders"), "id", c.s("orderId"));
        if (o == null) throw fail("订单不存在");
        Object me = c.d.get("driverId"), holder = o.get("holder");
        if (holder != null && !holder.equals(me)) throw new Fail(15, "该订单已被其他司机抢走", JSON.toJSONString(orderItem(o)));
        if (holder != null) throw fail("您已抢到该订单");
        if (!o.getJSONArray("idList").contains(me)) throw fail("该订单未派给您");
        o.put("holder", me);
        BigDecimal weight = o.getBigDecimal("weight"), price = o.getBigDecimal("price");
        JSONObject dl = obj("deliveryId", ++seq, "publishId", o.get(o.get("publishId") == null ? "id" : "publishId"), "orderId", o.get("id"),
                "startPlate", o.getJSONObject("deptAddressJSON").getString("address"),
                "endPlate", o.getJSONObject("destAddressJSON").getString("address"), "payBillStatus", "",
                "goodTypeDesc", o.getJSONObject("catalog") == null ? "" : o.getJSONObject("catalog").getString("name"),
                "dependNum", "", "verifyCode", String.format("%06d", rnd.nextInt(1000000)), "docuSource", "0",
                "price", price, "weight", weight, "amount", money(price.multiply(weight)), "fromType", "APP",
                "settleWeight", weight, "statusDis", "待提货", "ifCyJudge", "N", "status", "10",
                "comfirmPicRemote", "", "comfirmPicLocal", "");
        arr(c.d, "deliveries").add(0, dl);
        JSONObject od = orderItem(o);
        od.putAll(pick(dl, "deliveryId", "verifyCode", "status", "statusDis"));
        c.msg = "抢单成功";
        return od;
    }

    private JSONObject delivery(Call c) {
        JSONObject dl = find(arr(c.d, "deliveries"), "deliveryId", c.s("deliveryId"));
        if (dl == null) throw fail("运单不存在");
        return dl;
    }

    private Object deliveryReceipt(Call c) {
        JSONObject dl = delivery(c);
        String pic = c.need("comfirmPicLocal");
        if (!files.containsKey(pic)) throw fail("回单图片未上传");
        dl.put("comfirmPicLocal", pic);
        c.msg = "回单上传成功";
        return null;
    }

    private Object judgeItemList(Call c) {
        delivery(c);
        JSONArray rows = new JSONArray();
        for (Object x : arr(st, "judgeItems")) {
            JSONObject r = ((JSONObject) x).clone();
            r.put("integrals", JSON.toJSONString(r.get("integrals"))); // JSON text, as DataAdapter re-parses it
            rows.add(r);
        }
        return list(c, rows);
    }

    private Object saveJudge(Call c) {
        JSONObject dl = delivery(c);
        if ("Y".equals(dl.getString("ifCyJudge"))) throw fail("该调度单已被评价过了!");
        JSONArray items = c.p.getJSONArray("items");
        if (items == null || items.isEmpty()) throw fail("请选择评价");
        dl.put("judge", items);
        dl.put("ifCyJudge", "Y");
        c.msg = "评价成功";
        return null;
    }

    private Object multiWayList(Call c) {
        JSONArray rows = new JSONArray();
        for (Object x : arr(st, "goods")) if (((JSONObject) x).get("secStartPc") != null) rows.add(x);
        return page(c, rows);
    }

    private Object resourceDetail(Call c) {
        JSONObject g = find(arr(st, "goods"), "publishId", c.s("publishId"));
        if (g == null) throw fail("货源不存在");
        return g;
    }

    // ---- messages and routes ----

    private Object messageRead(Call c) {
        JSONObject m = find(arr(c.d, "messages"), "seqId", c.s("seqId"));
        if (m == null) throw fail("消息不存在");
        m.put("readFlag", "20");
        return null;
    }

    private Object routeAdd(Call c) {
        arr(c.d, "routes").add(0, obj("routeId", ++seq, "startProvince", c.need("startProvince"), "startCity", c.s("startCity"),
                "endProvince", c.need("endProvince"), "endCity", c.s("endCity")));
        c.msg = "添加成功";
        return null;
    }

    private Object routeDelete(Call c) {
        JSONObject r = find(arr(c.d, "routes"), "routeId", c.s("routeId"));
        if (r == null) throw fail("路线不存在");
        arr(c.d, "routes").remove(r);
        c.msg = "删除成功";
        return null;
    }
}
