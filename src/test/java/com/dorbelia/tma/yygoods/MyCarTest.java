/*
 * Robolectric tests that drive the vehicle edit form against the server that ServerTest provides.
 * Most tests log in, open EditMyCarActivity and wait for the seeded plate to show, then work its
 * pickers, dialogs, camera and album results and its save button, and finally check the vehicle
 * the server has stored. The helpers chain screens: open clicks a field, builds the screen from
 * the intent the form started and keeps that intent in `started`, and back hands the finished
 * screen's result to the form with the same intent, so each back must follow its own open. Before
 * each test, driver 1's vehicle is reset from a copy taken on first use, so a saving test does not
 * change what the next test sees. The last test covers the province and city pickers and the place
 * they store in shared preferences.
 */
package com.dorbelia.tma.yygoods;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vehicle form, its pickers, photos and uploads; provinces and cities. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real picture decoding: a missing file decodes to nothing
public class MyCarTest extends ServerTest {
    /**
     * The three arrays run in parallel by slot index: slot i's select button, its preview image,
     * and the "model" extra its photo dialog is expected to receive.
     */
    private static final int[] SELECT = {R.id.front_select1, R.id.front_select2, R.id.front_select3, R.id.front_select4, R.id.front_select5};
    private static final int[] PREVIEW = {R.id.front_preview1, R.id.front_preview2, R.id.front_preview3, R.id.front_preview4, R.id.front_preview5};
    private static final String[] MODEL = {"model2", "model2", "model6", "model6", "model1"};
    /**
     * Static because JUnit builds a new instance for each test, and the seed must outlive them; it
     * is taken from the first server state seen.
     */
    private static JSONObject seed;
    /**
     * The last intent that open popped, read again by back and by camera's check of the model
     * extra.
     */
    private Intent started;
    /**
     * Read by the fake media store at query time, so set it before each album pick.
     */
    private String albumFile;

    /** Each test starts from the seeded vehicle of driver 1. */
    @Before
    public void seedVehicle() {
        JSONObject d = server.state().getJSONArray("drivers").getJSONObject(0);
        // The seed is copied on first use and copied again on each reset, so a test's top-level
        // puts and removes land on its own copy and never on the seed.
        if (seed == null) seed = d.getJSONObject("vehicle").clone();
        d.put("vehicle", seed.clone());
    }

    /** Clicks id, opens the screen it started for a result. */
    private <T extends Activity> T open(Activity from, int id, Class<T> c) {
        click(from, id);
        // getNextStartedActivity removes the intent from the queue, so it is kept here for back,
        // which must answer with this same intent.
        started = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume with the started intent, so the new screen sees the
        // extras the form put in.
        return Robolectric.buildActivity(c, started).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it. */
    private void back(Activity from, Activity screen) {
        // A screen has handed over its result only once it is finishing; this catches a click that
        // did not close the screen.
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Waits until the list's adapter has more than row rows, since lists are filled after a
     * request, then clicks that row with a freshly built row view.
     */
    private static void pickRow(Activity a, int listId, final int row) throws Exception {
        final ListView lv = (ListView) a.findViewById(listId);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() > row;
            }
        });
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Bitmap bitmap(Activity a, int id) {
        // Casts to BitmapDrawable, so it only works on images that hold a bitmap.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Writes a w by 30 JPEG at path, making parent folders first; tests later read the width back
     * to tell which picture a slot shows.
     */
    private static String jpeg(String path, int w) throws Exception {
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        Bitmap.createBitmap(w, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return path;
    }

    /**
     * Returns once the plate field shows plate, which means the server's vehicle has been loaded
     * into the form.
     */
    private static EditMyCarActivity openForm(final String plate) throws Exception {
        final EditMyCarActivity edit = Robolectric.buildActivity(EditMyCarActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return plate.equals(text(edit, R.id.et_car_num));
            }
        });
        return edit;
    }

    private static JSONObject vehicle() {
        return server.state().getJSONArray("drivers").getJSONObject(0).getJSONObject("vehicle");
    }

    /** Slot i through PhotoSelectDialog and the camera, which writes a w pixels wide JPEG. */
    private void camera(EditMyCarActivity edit, int i, int w) throws Exception {
        // Each slot passes its MODEL entry to the dialog; the check runs before back, which still
        // needs `started` as the dialog's intent.
        PhotoSelectDialog d = open(edit, SELECT[i], PhotoSelectDialog.class);
        assertEquals(MODEL[i], started.getStringExtra("model"));
        click(d, R.id.camera);
        back(edit, d);
        // After the dialog answers, the form starts the camera itself; its EXTRA_OUTPUT Uri names
        // the file the form will read, so the JPEG is written there before RESULT_OK comes back
        // with no data.
        Intent cam = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        jpeg(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), w);
        shadowOf(edit).receiveResult(cam, Activity.RESULT_OK, null);
    }

    /** Slot i through PhotoSelectDialog and the album, which answers uri. */
    private void album(EditMyCarActivity edit, int i, Uri uri) {
        PhotoSelectDialog d = open(edit, SELECT[i], PhotoSelectDialog.class);
        click(d, R.id.album);
        back(edit, d);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album answers with uri as the result's data, which the form must resolve to a file.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * True when the test server answers 200 for app/name, that is, when an uploaded picture is
     * stored under that name.
     */
    private static boolean served(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "app/" + name).openConnection();
        try {
            return c.getResponseCode() == 200;
        } finally {
            // Disconnects in finally, so the connection is released even when getResponseCode
            // throws.
            c.disconnect();
        }
    }

    /** The media store: any query answers one picture, albumFile. */
    private void mediaStore() {
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] c, String s, String[] a, String o) {
                MatrixCursor m = new MatrixCursor(new String[]{"_id", "_data"});
                m.addRow(new Object[]{7, albumFile});
                return m;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    @Test
    public void openShowsTheServersVehicle() throws Exception {
        login("13800000001", "123456");
        // The seeded vehicle of driver 1 carries this plate; openForm returns once it has loaded.
        EditMyCarActivity edit = openForm("冀A12345");
        int[] ids = {R.id.car_type, R.id.road_permit, R.id.et_car_type, R.id.et_car_length, R.id.et_car_axle, R.id.et_tonnage,
                R.id.contact_name, R.id.contact_mobile, R.id.annual_date, R.id.anchored_company_name};
        String[] shown = {"大型汽车号牌", "130100123456", "厢式货车", "9.6米", "3轴", "18.0", "张三", "13800000001", "2030-06-30", "石家庄顺达物流有限公司"};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(edit, ids[i]));
        assertTrue(((RadioButton) edit.findViewById(R.id.radioNoHave)).isChecked());
        assertEquals(View.GONE, edit.findViewById(R.id.line_visible).getVisibility());
        // Every slot is compared pixel by pixel with sameAs against the placeholder drawable,
        // showing that no picture was loaded into it.
        Bitmap none = ((BitmapDrawable) edit.getResources().getDrawable(R.drawable.previewpicture)).getBitmap();
        for (int id : PREVIEW) assertTrue(none.sameAs(bitmap(edit, id)));

        vehicle().put("meter", 13); // a whole length, and no tonnage
        vehicle().remove("tonnage");
        // A second form is opened because the first has already read the old values; the changed
        // server state only reaches a form opened after it.
        EditMyCarActivity whole = openForm("冀A12345");
        assertEquals("13米", text(whole, R.id.et_car_length));
        assertEquals("", text(whole, R.id.et_tonnage));
    }

    @Test
    public void pickersFillTheFormAndSaveSendsThem() throws Exception {
        login("13800000001", "123456");
        final EditMyCarActivity edit = openForm("冀A12345");
        // Each picker follows the same steps: open it from its row, pick a row, then hand its
        // result back to the form.
        PlateTypeActivity plate = open(edit, R.id.plate_type, PlateTypeActivity.class);
        pickRow(plate, R.id.list_view_car_type, 2);
        back(edit, plate);
        CarTypeListActivity type = open(edit, R.id.linear_layout_car_type, CarTypeListActivity.class);
        pickRow(type, R.id.list_view_car_type, 1);
        back(edit, type);
        // Choosing a car type fills length and axle too; the length and axle pickers below then
        // overwrite those two, to the meter and carAxle values the saved vehicle must hold.
        assertEquals("平板半挂车 13米 6轴", text(edit, R.id.et_car_type) + " " + text(edit, R.id.et_car_length) + " " + text(edit, R.id.et_car_axle));
        CarLengthListActivity length = open(edit, R.id.linear_layout_car_length, CarLengthListActivity.class);
        pickRow(length, R.id.list_view, 0);
        back(edit, length);
        CarAxleListActivity axle = open(edit, R.id.linear_layout_car_axle, CarAxleListActivity.class);
        pickRow(axle, R.id.list_view, 0);
        back(edit, axle);
        CompanySearchActivity company = open(edit, R.id.anchored_company_type, CompanySearchActivity.class);
        // The company search returns the typed name, which comes back as anchoredCompanyName.
        type(company, R.id.goodOrderId, "保定远通物流");
        click(company, R.id.search_submit_button);
        back(edit, company);
        click(edit, R.id.annual_date);
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(date).getView()).updateDate(2031, 0, 5);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2031-01-05".equals(text(edit, R.id.annual_date));
            }
        });
        // The trailer row shows only while radioHave is checked; the clicks end on radioHave so
        // the save sends ifHandCar Y with the typed trailer plate.
        click(edit, R.id.radioHave);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.line_visible).getVisibility());
        click(edit, R.id.radioNoHave);
        assertEquals(View.GONE, edit.findViewById(R.id.line_visible).getVisibility());
        click(edit, R.id.radioHave);
        type(edit, R.id.if_hand_car, "冀B1234挂");
        click(edit, R.id.btn_save);
        waitForToast("保存成功！");
        // Plate type row 2 accounts for the colour, licence name and licence code here; fastjson
        // parses 4.2 as a BigDecimal, which is what the stored meter is compared with.
        JSONObject want = JSON.parseObject("{vehicleColor:'2',vehicleLicenseName:'挂车号牌',vehicleLicenseCode:'15',ifHandCar:'Y',handCarNo:'冀B1234挂',"
                + "vehicleTypeId:2,vehicleType:'平板半挂车',vehicleTypeCode:'BG',carAxle:'2轴',annualDate:'2031-01-05',anchoredCompanyName:'保定远通物流',meter:4.2}");
        // Only the listed keys are compared, and each assertion is labelled with its key, so a
        // failure names the field.
        for (String k : want.keySet()) assertEquals(k, want.get(k), vehicle().get(k));
    }

    @Test
    public void typingAPlateChecksItAndLooksUpTheRoadPermit() throws Exception {
        login("13800000001", "123456");
        final EditMyCarActivity edit = openForm("冀A12345");
        assertEquals("130100123456", text(edit, R.id.road_permit));
        // A plate with a lowercase letter is refused at once with a toast.
        type(edit, R.id.et_car_num, "冀a54321");
        assertEquals("请输入正确车牌号!", ShadowToast.getTextOfLatestToast());
        // The six-character plate is typed first, then the full one, which starts the road permit
        // lookup and fills the permit field from the server.
        type(edit, R.id.et_car_num, "冀A5432");
        type(edit, R.id.et_car_num, "冀A54321");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "130100654321".equals(text(edit, R.id.road_permit));
            }
        });
        // A plate the server has no permit for leaves the field alone and shows a toast.
        type(edit, R.id.et_car_num, "冀A99999");
        waitForToast("未查询到该车辆的道路运输证信息");

        // Driver 2 has no vehicle, so the form opens empty, and a valid plate typed before any
        // plate type is chosen asks for the plate type.
        login("13800000002", "123456");
        EditMyCarActivity empty = Robolectric.buildActivity(EditMyCarActivity.class).setup().get();
        waitForToast("暂无车辆信息");
        type(empty, R.id.et_car_num, "冀A5432");
        type(empty, R.id.et_car_num, "冀A54321");
        assertEquals("请重新选择车牌类型!", ShadowToast.getTextOfLatestToast());

        // Accepted samples, then refused ones: lowercase letter, six or eight characters, a digit
        // in second place, and a digit after 挂.
        for (String ok : new String[]{"京A12345", "粤B1234学", "AB1234C"}) assertTrue(ok, EditMyCarActivity.checkPlateNumber(ok));
        for (String bad : new String[]{"京a12345", "京A1234", "京A123456", "京1A2345", "京A1234挂1"})
            assertFalse(bad, EditMyCarActivity.checkPlateNumber(bad));
    }

    @Test
    public void eachSlotShowsThePictureFromCameraOrAlbum() throws Exception {
        login("13800000001", "123456");
        // Pictures are kept under external storage, so it is marked as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditMyCarActivity edit = openForm("冀A12345");
        click(edit, R.id.front_select1);
        // Without camera permission the first click only asks for it; the permission request is
        // the one intent started, and nothing opens after it.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(edit).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(edit).getNextStartedActivity().getAction());
        assertNull(shadowOf(edit).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        camera(edit, 0, 1000); // shrunk to at most 800 pixels
        assertEquals(500, bitmap(edit, R.id.front_preview1).getWidth());
        mediaStore();
        albumFile = jpeg(Environment.getExternalStorageDirectory() + "/DCIM/a.jpg", 45);
        album(edit, 4, Uri.parse("content://media/external/images/media/7"));
        // A 45-pixel picture from the album is shown at its own width.
        assertEquals(45, bitmap(edit, R.id.front_preview5).getWidth());
        albumFile = jpeg(Environment.getExternalStorageDirectory() + "/DCIM/b.jpg", 42);
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12"); // MIUI's album answers a file:// Uri
        // A file Uri carries the path directly, with no media store lookup.
        album(edit, 1, Uri.fromFile(new File(albumFile)));
        assertEquals(42, bitmap(edit, R.id.front_preview2).getWidth());
    }

    @Test
    public void saveUploadsTheNewPicturesAndReopeningShowsThem() throws Exception {
        login("13800000001", "123456");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final EditMyCarActivity edit = openForm("冀A12345");
        // Widths 41 to 45 mark each slot's picture, so a slot showing another slot's picture is
        // caught later.
        for (int i = 0; i < SELECT.length; i++) camera(edit, i, 41 + i);
        click(edit, R.id.btn_save);
        waitForToast("保存成功！");
        // The server keys holding the stored name of each uploaded picture; the wait below needs
        // all five set and served.
        final String[] keys = {"cardPicLocal", "gcCardPicLocal", "zcTransPicLocal", "gcTransPicLocal", "vehiclePicLocal"};
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                for (String k : keys) if (vehicle().getString(k) == null || !served(vehicle().getString(k))) return false;
                // Each slot's progress text must also reach 100.0%.
                for (int id : new int[]{R.id.tvp2, R.id.tvp3, R.id.tvp4, R.id.tvp5, R.id.tvp6})
                    if (!text(edit, id).equals("100.0%")) return false;
                return true;
            }
        });
        // The local copies are deleted, so the reopened form can only show the pictures by
        // fetching them from the server; width 41+i proves each slot got its own.
        for (File f : new File(Environment.getExternalStorageDirectory(), "yyaojet/images").listFiles()) f.delete();
        final EditMyCarActivity again = openForm("冀A12345");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < PREVIEW.length; i++) if (bitmap(again, PREVIEW[i]).getWidth() != 41 + i) return false;
                return true;
            }
        });
        JSONObject saved = vehicle();
        // Clears the earlier toast, so the wait below can only be met by a toast from this second
        // save.
        ShadowToast.reset();
        click(again, R.id.btn_save);
        waitForToast("保存成功！");
        // Saving with no new pictures leaves every stored picture name unchanged.
        for (String k : keys) assertEquals(saved.get(k), vehicle().get(k));
    }

    @Test
    public void aPictureThatCannotBeSentShowsTheFailureInItsSlot() throws Exception {
        login("13800000001", "123456");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final EditMyCarActivity edit = openForm("冀A12345");
        camera(edit, 2, 43);
        // Deleting the picked file after choosing it makes its upload fail when save runs.
        for (File f : new File(Environment.getExternalStorageDirectory(), "yyaojet/images").listFiles()) f.delete();
        click(edit, R.id.btn_save);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(edit, R.id.tvp5).equals("上传失败");
            }
        });
    }

    @Test
    public void saveChecksEachFieldInOrder() throws Exception {
        login("13800000001", "123456");
        EditMyCarActivity edit = openForm("冀A12345");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date passes the annual check, and ".5" passes as tonnage and is stored as 0.5.
        type(edit, R.id.annual_date, day.format(new Date()));
        type(edit, R.id.et_tonnage, ".5");
        click(edit, R.id.btn_save);
        waitForToast("保存成功！");
        assertEquals(new BigDecimal("0.5"), vehicle().get("tonnage"));
        // Breaks add up: each step leaves the fields broken by earlier steps, so its toast proves
        // its field is checked before all of theirs, and the list runs from the last check back to
        // the first; 86400000 ms is one day, making yesterday's date, and the null step clicks
        // radioHave, leaving the trailer plate empty.
        Object[][] steps = {
                {R.id.annual_date, day.format(new Date(System.currentTimeMillis() - 86400000L)), "车辆年审时间必须大于今天!"},
                {R.id.annual_date, "", "车辆年审时间必须输入"}, {R.id.contact_mobile, "", "车主联系电话必须输入"},
                {R.id.contact_name, "", "车主姓名必须输入"}, {R.id.et_tonnage, "1.2.3", "核定吨位只能输入数字！"},
                {R.id.et_tonnage, "", "核定吨位必须输入！"}, {R.id.et_car_axle, "", "车轴必须输入！"},
                {R.id.et_car_length, "", "车长必须输入！"}, {R.id.et_car_type, "", "车型必须输入！"},
                {R.id.et_car_num, "冀A1234", "车牌号必须为7位！"}, {R.id.et_car_num, "", "车牌号必须输入"},
                {R.id.radioHave, null, "挂车牌号必须输入！"}, {R.id.road_permit, "", "道路许可证号必须输入！"},
                {R.id.car_type, "", "牌照类型必须输入！"}};
        for (Object[] step : steps) {
            if (step[1] == null) click(edit, (Integer) step[0]);
            else type(edit, (Integer) step[0], (String) step[1]);
            click(edit, R.id.btn_save);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void provincesAndCitiesListFromTheFirstOpenAndTheCityLandsInPrefs() throws Exception {
        // Each pick holds the province row, the city row and the place string expected in
        // preferences.
        String[][] picks = {{"2", "0", "河北省石家庄市"}, {"0", "0", "北京市"}};
        for (String[] p : picks) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), ProvincesActivity.class).putExtra("name", "getBankProCity");
            ProvincesActivity provinces = Robolectric.buildActivity(ProvincesActivity.class, i).setup().get();
            // All 34 provinces are listed on the first open, with no login.
            assertEquals(34, ((ListView) provinces.findViewById(R.id.list_page)).getAdapter().getCount());
            pickRow(provinces, R.id.list_page, Integer.parseInt(p[0]));
            Intent next = shadowOf(provinces).getNextStartedActivity();
            assertEquals(CityActivity.class.getName(), next.getComponent().getClassName());
            CityActivity city = Robolectric.buildActivity(CityActivity.class, next).setup().get();
            pickRow(city, R.id.list_page, Integer.parseInt(p[1]));
            // Picking a city stores the province and city together under "place" in the "data_p"
            // preferences.
            assertEquals(p[2], city.getSharedPreferences("data_p", Activity.MODE_PRIVATE).getString("place", null));
        }
    }
}
