/*
 * Drives the delivery list, receipt and evaluation screens in Robolectric against the test server,
 * logged in as 13800000001, and checks both what the rows show and what the screens write back
 * into server.state(). open() must run first because it sets the list field that row() and tap()
 * read. delivery() looks entries up in drivers[0], which is also where the tests add deliveries
 * and later remove them, leaving the two stored deliveries. tap() checks the intent a row button
 * started and builds that screen from it, so each screen gets exactly the extras the list sent.
 */
package com.dorbelia.tma.yygoods;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorbelia.tma.view.Delivery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My orders: the delivery list, its receipt and evaluation screens. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryListTest extends ServerTest {

    DeliveryListActivity list;

    /**
     * Logs in, opens the list from the main screen and blocks in waitFor until the list holds
     * exactly rows entries, so callers pass the count the server holds at that moment.
     */
    ListView open(final int rows) throws Exception {
        login("13800000001", "123456");
        list = RobOrderTest.open(R.id.main_delivery_list, DeliveryListActivity.class);
        final ListView lv = (ListView) list.findViewById(R.id.delivery_list);
        waitFor(new Callable<Boolean>() { public Boolean call() { return lv.getCount() == rows; } });
        return lv;
    }

    /** The adapter's row for the delivery, bound as the list binds it. */
    View row(int deliveryId) {
        ListView lv = (ListView) list.findViewById(R.id.delivery_list);
        // Compares getDeliveryId at every position. getView with no recycled view binds a fresh
        // row, and the method returns null when no position carries the id.
        for (int i = 0; i < lv.getCount(); i++)
            if (((Delivery) lv.getItemAtPosition(i)).getDeliveryId().intValue() == deliveryId) return lv.getAdapter().getView(i, null, lv);
        return null;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static JSONObject delivery(int id) {
        // Returns the object held in the stored array itself, so edits made by the server show
        // through it.
        for (Object o : server.state().getJSONArray("drivers").getJSONObject(0).getJSONArray("deliveries"))
            if (((JSONObject) o).getIntValue("deliveryId") == id) return (JSONObject) o;
        return null;
    }

    /** Taps the row's button and starts the screen it asks for. */
    <T extends Activity> T tap(int deliveryId, int button, Class<T> cls) throws Exception {
        row(deliveryId).findViewById(button).performClick();
        Intent i = waitForStarted(list);
        // Checks the target screen and the deliveryId extra before setup() takes the screen
        // through create, start and resume with that same intent.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(deliveryId, i.getIntExtra("deliveryId", 0));
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    @Test
    public void deliveriesListedAndReloaded() throws Exception {
        final ListView lv = open(2);
        // 7001 is the finished, paid delivery with a waybill and an actual weight, and 7002 is in
        // transit with a verify code, so each visibility check sets one against the other.
        View paid = row(7001), open = row(7002);
        assertEquals("河北省石家庄市", text(paid, R.id.order_route));
        assertEquals("山东省济南市(5001)", text(paid, R.id.order_route_end));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.relati_have_paid).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.relati_have_paid).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.docu_source).getVisibility());
        assertEquals(View.INVISIBLE, open.findViewById(R.id.docu_source).getVisibility());
        assertEquals("WB20240001", text(paid, R.id.wb_bill_info));
        assertEquals(View.GONE, open.findViewById(R.id.wb_bill_info_rl).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.ll_verifyCode).getVisibility());
        assertEquals("384615", text(open, R.id.verifyCode));
        assertEquals("实提量:32.4吨", text(paid, R.id.actual_extract_weight));
        assertEquals("", text(open, R.id.actual_extract_weight));
        assertEquals("已完成", text(paid, R.id.statusDis));
        assertEquals("运输中", text(open, R.id.statusDis));

        // a new delivery on the server shows after the refresh broadcast; long places are cut
        JSONObject d = delivery(7002).clone();
        d.put("deliveryId", 7003);
        d.put("startPlate", "内蒙古自治区鄂尔多斯市东胜区");
        d.put("endPlate", "新疆维吾尔自治区乌鲁木齐市");
        d.put("ifCyJudge", "Y");
        server.state().getJSONArray("drivers").getJSONObject(0).getJSONArray("deliveries").add(0, d);
        // The list reloads from the server on this broadcast, and the wait for three rows confirms
        // the reload finished.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dorbelia.tma.ORDER_LISTVIEW_REFRESH"));
        waitFor(new Callable<Boolean>() { public Boolean call() { return lv.getCount() == 3; } });
        // The stored copy is removed at once so later steps see two deliveries again, while the
        // list keeps the row it already loaded.
        server.state().getJSONArray("drivers").getJSONObject(0).getJSONArray("deliveries").remove(d);
        View cut = row(7003);
        // Both names are cut to their first ten characters, but only the start gets "...". For
        // example, 新疆维吾尔自治区乌鲁木齐市 keeps 新疆维吾尔自治区乌鲁, followed by publish id 5002 in brackets.
        assertEquals("内蒙古自治区鄂尔多斯...", text(cut, R.id.order_route));
        assertEquals("新疆维吾尔自治区乌鲁(5002)", text(cut, R.id.order_route_end));
        assertEquals("已评价", text(cut, R.id.tv_evaluation));

        cut.findViewById(R.id.res_list).performClick();
        Intent detail = waitForStarted(list);
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5002, detail.getIntExtra("publishId", 0));
        // With ifCyJudge "Y" the evaluation button only toasts and opens no screen.
        cut.findViewById(R.id.res_list_evaluation).performClick();
        waitForToast("该调度单已被评价过了!");

        // 58 deliveries: the reload shows the first 50, the end of the list brings the other 8
        JSONArray all = server.state().getJSONArray("drivers").getJSONObject(0).getJSONArray("deliveries");
        // Two stored deliveries plus 56 clones make 58. Selecting position 49 reaches the last row
        // of the 50-row first page, which loads the remaining 8.
        for (int i = 0; i < 56; i++) all.add(delivery(7002).clone());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dorbelia.tma.ORDER_LISTVIEW_REFRESH"));
        waitFor(() -> lv.getCount() == 50);
        lv.setSelection(49);
        waitFor(() -> lv.getCount() == 58);
        // Clearing positions 2 to 57 removes exactly the 56 clones.
        all.subList(2, 58).clear();
    }

    @Test
    public void receiptUploadedAndShown() throws Exception {
        open(2);
        DeliveryReceiptActivity receipt = tap(7001, R.id.res_list_backs, DeliveryReceiptActivity.class);
        click(receipt, R.id.receipt_submit);
        waitForToast("请先选择回单照片");
        // The camera path needs the camera permission and mounted external storage, so both are
        // set before select is clicked.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(receipt, R.id.receipt_select);
        Intent select = Shadows.shadowOf(receipt).getNextStartedActivity();
        assertEquals(PhotoSelectDialog.class.getName(), select.getComponent().getClassName());
        // Returning CAMERA_CODE as the result code picks the camera, after which the screen starts
        // an image capture with an output URI.
        Shadows.shadowOf(receipt).receiveResult(select, PhotoSelectDialog.CAMERA_CODE, null);
        Intent camera = Shadows.shadowOf(receipt).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 40 by 30 JPEG is written to the capture path, and RESULT_OK then lets the screen read
        // that file.
        FileOutputStream shot = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
        shot.close();
        Shadows.shadowOf(receipt).receiveResult(camera, Activity.RESULT_OK, null);
        click(receipt, R.id.receipt_submit);
        waitForToast("上传成功");
        String pic = delivery(7001).getString("comfirmPicLocal");
        assertTrue(pic.endsWith(".jpg"));

        // the list reloads; the receipt screen now shows the stored picture
        open(2);
        final ImageView shown = (ImageView) tap(7001, R.id.res_list_backs, DeliveryReceiptActivity.class).findViewById(R.id.receipt_pic);
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40; } });
    }

    @Test
    public void evaluationSubmitted() throws Exception {
        open(2);
        final EvaluationActivity eval = tap(7002, R.id.res_list_evaluation, EvaluationActivity.class);
        final ListView items = (ListView) eval.findViewById(R.id.evaluation_list);
        waitFor(new Callable<Boolean>() { public Boolean call() { return items.getCount() == 3; } });
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) rows[i] = items.getAdapter().getView(i, null, items);
        assertEquals("服务态度", text(rows[1], R.id.textview));
        assertEquals("5", text(rows[1], R.id.radiobutton1));
        assertEquals("1", text(rows[1], R.id.radiobutton3));
        // a row view recycled for another item shows that item's choices and its own pick
        ((RadioButton) rows[0].findViewById(R.id.radiobutton2)).setChecked(true);
        View reused = items.getAdapter().getView(1, rows[0], items);
        assertEquals("5", text(reused, R.id.radiobutton1));
        assertEquals(-1, ((RadioGroup) reused.findViewById(R.id.radiogroup1)).getCheckedRadioButtonId());
        assertEquals(rows[0], items.getAdapter().getView(0, rows[0], items));
        assertTrue(((RadioButton) rows[0].findViewById(R.id.radiobutton2)).isChecked());
        rows[0].findViewById(R.id.radiobutton1).performClick();
        rows[1].findViewById(R.id.radiobutton2).performClick();
        click(eval, R.id.evaluation_submit);
        waitForToast("请完成所有评价项");
        // Item 2 had no pick, so the first submit is refused. Once it gets the third button, the
        // submit succeeds and the screen finishes.
        rows[2].findViewById(R.id.radiobutton3).performClick();
        click(eval, R.id.evaluation_submit);
        waitForToast("评价成功");
        assertTrue(eval.isFinishing());
        assertEquals("Y", delivery(7002).getString("ifCyJudge"));
        // The picks were buttons 1, 2 and 3 on items 1 to 3, stored as scores 5, 3 and 1, so item
        // i+1 is compared with the i-th character of "531".
        for (int i = 0; i < 3; i++) {
            JSONObject j = delivery(7002).getJSONArray("judge").getJSONObject(i);
            assertEquals(i + 1 + ":" + "531".charAt(i), j.get("itemId") + ":" + j.get("integral"));
        }

        // RESULT_OK with the evaluation's intent makes the list reload, after which 7002 reads
        // 已评价.
        Shadows.shadowOf(list).receiveResult(eval.getIntent(), Activity.RESULT_OK, null);
        waitFor(new Callable<Boolean>() { public Boolean call() { return "已评价".equals(text(row(7002), R.id.tv_evaluation)); } });
    }
}
