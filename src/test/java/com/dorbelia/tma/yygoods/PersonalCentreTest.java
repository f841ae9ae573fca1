/*
 * Drives the personal centre's message, route and service-point screens and checks the location
 * service the service points use. The screen tests log in through open, build each screen from the
 * started intent and read list rows through the adapter, so rows off screen can be checked too.
 * Changes to messages and routes are checked in the first driver's server JSON through mine.
 * LocationService keeps its last fix in a static field, so that field is cleared before every
 * test, and fixes are pushed through Robolectric's location manager shadow.
 */
package com.dorbelia.tma.yygoods;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.dorbelia.tma.view.Message;
import com.dorbelia.tma.yygoods.service.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre's messages, routes and service column, and the location service behind the last. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest extends ServerTest {

    @Before
    public void noFix() {
        // lastLocation is static and would outlive a test, so without this reset the distances and
        // fixes would depend on the order the tests run in.
        ReflectionHelpers.setStaticField(LocationService.class, "lastLocation", null);
    }

    /** Logs in as 张三 and taps the personal centre's item; returns the screen it opens. */
    static Intent open(int id) throws Exception {
        login("13800000001", "123456");
        MyInfoNewActivity me = Robolectric.buildActivity(MyInfoNewActivity.class).setup().get();
        click(me, id);
        // Waits for the personal centre to start a screen for the tapped item and returns its
        // intent.
        return waitForStarted(me);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View row(ListView l, int i) {
        // Builds the row through the adapter with no view to reuse, so it also works for rows that
        // are not laid out on screen.
        return l.getAdapter().getView(i, null, l);
    }

    static JSONArray mine(String key) {
        // Driver 0 is the account that open logs in with.
        return server.state().getJSONArray("drivers").getJSONObject(0).getJSONArray(key);
    }

    @Test
    public void openingAnUnreadMessageMarksItRead() throws Exception {
        ActivityController<MyNewsActivity> c = Robolectric.buildActivity(MyNewsActivity.class, open(R.id.my_news)).setup();
        ListView list = (ListView) c.get().findViewById(R.id.news_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The seeded messages: the first unread, the second read.
        assertEquals("系统通知 未读", text(row(list, 0), R.id.colname) + " " + text(row(list, 0), R.id.readflag));
        assertEquals("运单提醒 已读", text(row(list, 1), R.id.colname) + " " + text(row(list, 1), R.id.readflag));

        list.getChildAt(0).performClick();
        Activity m = Robolectric.buildActivity(MyNewsContextActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        assertEquals("系统通知", text(m.getWindow().getDecorView(), R.id.news_col_name));
        assertEquals("欢迎使用司机端，请及时完善车辆信息。", text(m.getWindow().getDecorView(), R.id.news_col_content));
        JSONObject seq2 = mine("messages").getJSONObject(0);
        // Opening the message marks it read on the server (readFlag 20), asynchronously.
        waitFor(() -> "20".equals(seq2.getString("readFlag")));

        // The list reloads on resume, so a pause and resume brings the new flag onto the screen.
        c.pause().resume();
        waitFor(() -> "20".equals(((Message) list.getAdapter().getItem(0)).getReadFlag()));
        assertEquals("已读", text(row(list, 0), R.id.readflag));

        // 57 messages: coming back shows the first 50, the end of the list brings the other 7
        JSONArray all = mine("messages");
        // The 2 seeded messages plus 55 copies make 57: the list first fills 50, and selecting row
        // 49, the last, loads the other 7.
        for (int i = 0; i < 55; i++) all.add(all.getJSONObject(1).clone());
        c.pause().resume();
        waitFor(() -> list.getCount() == 50);
        list.setSelection(49);
        waitFor(() -> list.getCount() == 57);
        // Removes the copies so the message array holds its two seeded entries again.
        all.subList(2, 57).clear();
    }

    /** Taps a place field of the route screen, then the province and the city rows; back on the route screen. */
    static void pick(ActivityController<MyRouteActivity> c, int field, int province, int city) {
        click(c.get(), field);
        // The province and city screens are built from started intents; a click on a province row
        // starts the city screen.
        Activity p = Robolectric.buildActivity(ProvincesActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        tap(Robolectric.buildActivity(CityActivity.class, tap(p, province)).setup().get(), city);
        // No activity result is handed back here, so the route screen shows the chosen place only
        // after this pause and resume.
        c.pause().resume();
    }

    static Intent tap(Activity a, int i) {
        ListView l = (ListView) a.findViewById(R.id.list_page);
        // Clicks row i through a view built by the adapter, with the index also used as the id,
        // and returns the intent the click started.
        l.performItemClick(row(l, i), i, i);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void routesAreListedAddedAndDeleted() throws Exception {
        ActivityController<MyRouteActivity> c = Robolectric.buildActivity(MyRouteActivity.class, open(R.id.my_route)).setup();
        MyRouteActivity a = c.get();
        ListView list = (ListView) a.findViewById(R.id.route_list);
        waitFor(() -> list.getAdapter() != null);
        View r = row(list, 0);
        assertEquals("路线1 河北省石家庄市 山东省济南市", text(r, R.id.item_position) + " " + text(r, R.id.start_place) + " " + text(r, R.id.endPlate_place));

        // Saving with no places chosen is rejected by toast.
        click(a, R.id.route_save);
        assertEquals("请选择出发地和目的地", ShadowToast.getTextOfLatestToast());
        // Province row 2, city row 0 gives the start place; province row 0, city row 0 gives 北京市,
        // stored with an empty endCity.
        pick(c, R.id.route_start_place, 2, 0);
        pick(c, R.id.route_end_place, 0, 0);
        assertEquals("河北省石家庄市 北京市", text(a.getWindow().getDecorView(), R.id.route_start_place) + " " + text(a.getWindow().getDecorView(), R.id.route_end_place));
        click(a, R.id.route_save);
        waitForToast("添加成功");
        JSONArray routes = mine("routes");
        // The regex drops everything up to and including the generated routeId, so the id does not
        // affect the comparison. The new route is stored first.
        assertEquals("\"startProvince\":\"河北省\",\"startCity\":\"石家庄市\",\"endProvince\":\"北京市\",\"endCity\":\"\"}",
                routes.getJSONObject(0).toJSONString().replaceAll(".*routeId\":\\d+,", ""));
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The older route moves to row 1 and is numbered by its position.
        assertEquals("路线2 河北省石家庄市 山东省济南市", text(row(list, 1), R.id.item_position) + " " + text(row(list, 1), R.id.start_place) + " " + text(row(list, 1), R.id.endPlate_place));

        // Deleting row 1 removes the older route both from the list and from the server.
        row(list, 1).findViewById(R.id.delete_route).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, routes.size());
        assertEquals("北京市", text(row(list, 0), R.id.endPlate_place));
    }

    /** A fix from the provider, delivered to the location listeners. */
    static void fix(String provider, double lat, double lon, long time) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(time);
        // The location manager is fetched by its service name and the fix goes through
        // Robolectric's shadow; idling the main looper then runs the listener calls it queued.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location")).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String last() {
        BDLocation b = LocationService.getLastLocation();
        // Formats the kept fix as latitude,longitude.
        return b.getLatitude() + "," + b.getLongitude();
    }

    @Test
    public void bootStartsTheServiceThatKeepsTheLatestFix() throws Exception {
        // This fix is sent before the service exists, yet the service holds it right after create.
        fix(LocationManager.GPS_PROVIDER, 38.0, 114.5, 1000);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), s.getComponent().getClassName());
        ServiceController<LocationService> sc = Robolectric.buildService(LocationService.class, s).create();
        assertEquals("38.0,114.5", last());

        fix(LocationManager.NETWORK_PROVIDER, 39.0, 116.0, 3000);
        assertEquals("39.0,116.0", last());
        // This GPS fix is timed 2000, older than the kept network fix at 3000, so it does not
        // replace it.
        fix(LocationManager.GPS_PROVIDER, 30.0, 120.0, 2000);
        assertEquals("39.0,116.0", last());
        sc.destroy();
        // After destroy, new fixes no longer reach the service.
        fix(LocationManager.GPS_PROVIDER, 31.0, 121.0, 5000);
        assertEquals("39.0,116.0", last());
    }

    static String points(Intent i) throws Exception {
        Activity a = Robolectric.buildActivity(MyServeColumnActivity.class, i).setup().get();
        ListView l = (ListView) a.findViewById(R.id.serve_column_list);
        waitFor(() -> l.getAdapter() != null);
        String s = text(row(l, 0), R.id.poi_name) + " " + text(row(l, 0), R.id.poi_city) + " " + text(row(l, 0), R.id.poi_address);
        // Appends the distance of every row, one per point, in list order.
        for (int k = 0; k < l.getAdapter().getCount(); k++) s += " " + text(row(l, k), R.id.distance);
        return s;
    }

    @Test
    public void servicePointsShowTheirDistanceFromTheFixOrTheFirstPoint() throws Exception {
        Intent i = open(R.id.serve_column);
        // Without a fix, distances are measured from the first point, so that point shows 0m.
        assertEquals("裕华司机之家 石家庄 石家庄市裕华区槐安东路88号 0m 126.58km 271.64km", points(i));
        Robolectric.buildService(LocationService.class).create();
        fix(LocationManager.GPS_PROVIDER, 38.0152, 114.5421, 1000);
        // Once a fix exists, distances are measured from the fix instead.
        assertEquals("裕华司机之家 石家庄 石家庄市裕华区槐安东路88号 526m 126.24km 271.20km", points(i));
    }
}
