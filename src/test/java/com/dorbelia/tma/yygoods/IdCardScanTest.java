/*
 * Tests ID-card scanning: PictureManagement.useCamare starts TwoRecognizePreviewActivity for a
 * result, and scan() opens it, creates the preview surface, checks that the camera previews and
 * feeds one frame. Without a shadow the frame never ends the screen. With Engine, the native
 * RecognizeCardPreview returns a scripted code, card type and lines. The screen then either keeps
 * previewing or finishes with card fields as result extras. Complete calls the SDK's recognizer
 * directly under the same engine.
 */
package com.dorbelia.tma.yygoods;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dorbelia.tma.yygoods.photo.PictureManagement;
import com.dorbelia.tma.yygoods.ui.intsigsdkcamera.idcardscancaller.TwoRecognizePreviewActivity;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.pelrofen.idcardscan.sdk.key.OnlyCompleteSDK;
import com.pelrofen.nativelib.IDCardScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ID-card scanning: the preview screen opened by PictureManagement.useCamare and the SDK behind it. */
@RunWith(RobolectricTestRunner.class)
public class IdCardScanTest {

    /** Calls OnlyCompleteSDK's protected recognizer as its callers would. */
    static class Complete extends OnlyCompleteSDK {
        ResultData scan() {
            // 115200 bytes is a 320×240 frame at 12 bits per pixel (76800 × 1.5), the NV21 preview
            // size.
            return recognize(new byte[115200], 320, 240, null);
        }
    }

    /** Opens the scan screen through useCamare, starts its preview and feeds it one frame. */
    static TwoRecognizePreviewActivity scan(int requestCode, String hint) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PictureManagement(host, null).useCamare(requestCode);
        ShadowActivity.IntentForResult r = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(requestCode, r.requestCode);
        TwoRecognizePreviewActivity a = Robolectric.buildActivity(TwoRecognizePreviewActivity.class, r.intent).setup().get();
        // The hint follows the request code: 101 asks for the card's front and 102 for its back.
        assertEquals(hint, ((TextView) a.findViewById(R.id.scan_hint)).getText().toString());
        ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) a.findViewById(R.id.scan_preview)).getFakeSurfaceHolder();
        // The fake holder does not report surface creation by itself. The test calls each callback
        // so the screen opens the camera and starts previewing.
        for (SurfaceHolder.Callback cb : h.getCallbacks()) cb.surfaceCreated(h);
        Camera camera = ReflectionHelpers.getField(a, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(new byte[115200]);
        return a;
    }

    @Test
    public void withTheEngineStandInTheScreenPreviewsUntilCancelled() {
        TwoRecognizePreviewActivity a = scan(101, "请将身份证正面放入取景框");
        assertFalse(a.isFinishing());
        a.findViewById(R.id.scan_cancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertFalse(scan(102, "请将身份证反面放入取景框").isFinishing());
        assertNull(new Complete().scan());
    }

    /** The OCR engine as a test shadow: answers the next frame with this code, card type and lines. */
    @Implements(IDCardScan.class)
    public static class Engine {
        /**
         * Static because the shadowed method is static. They keep the last next() values for every
         * later frame.
         */
        static int code, cardType;
        static int[] types;
        static String[] texts;

        static void next(int code, int cardType, int[] types, String... texts) {
            Engine.code = code;
            Engine.cardType = cardType;
            Engine.types = types;
            Engine.texts = texts;
        }

        @Implementation
        public static int RecognizeCardPreview(byte[] data, int width, int height, IDCardScan.Result out, int mode) {
            out.linesNum = types.length;
            out.lineType = types;
            out.lineText = texts;
            // cardType and cardComplete are set through reflection.
            ReflectionHelpers.setField(out, "cardType", cardType);
            ReflectionHelpers.setField(out, "cardComplete", true);
            return code;
        }
    }

    static String result(Activity a) {
        assertTrue(a.isFinishing());
        android.os.Bundle b = shadowOf(a).getResultIntent().getExtras();
        String s = "";
        // Reads eight keys in a fixed order, and a missing key prints as null.
        for (String k : new String[]{"id", "name", "sex", "national", "birthday", "address", "validity", "issueauthority"}) s += k + "=" + b.get(k) + " ";
        return s.trim();
    }

    @Test
    @Config(shadows = Engine.class)
    public void recognizedLinesFillTheFieldsByLineType() {
        // Code -7 with card type 0 is accepted on the front. Lines fill fields by type (0 id, 1
        // name, 2 sex, 3 national, 4 birthday, 5 address), and the later type-1 line 张三 replaces
        // 张.
        Engine.next(-7, 0, new int[]{0, 1, 2, 3, 4, 5, 6, 9, 1}, "130102199001011234", "张", "男", "汉", "1990-01-01", "石家庄市", "x", "y", "张三");
        TwoRecognizePreviewActivity a = scan(101, "请将身份证正面放入取景框");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("id=130102199001011234 name=张三 sex=男 national=汉 birthday=1990-01-01 address=石家庄市 validity=null issueauthority=null", result(a));

        // Card type 2 leaves the front scan previewing but finishes the back scan. That scan fills
        // validity from type 7 and issueauthority from type 14, and id stays null despite the
        // type-0 line.
        Engine.next(1, 2, new int[]{7, 14, 0}, "2020.01.01-2040.01.01", "石家庄市公安局", "x");
        assertFalse(scan(101, "请将身份证正面放入取景框").isFinishing());
        assertEquals("id=null name=null sex=null national=null birthday=null address=null validity=2020.01.01-2040.01.01 issueauthority=石家庄市公安局",
                result(scan(102, "请将身份证反面放入取景框")));

        // Code -1 is refused even with card type 0, and code 1 with card type 1 is refused as
        // well.
        Engine.next(-1, 0, new int[]{0}, "130102199001011234");
        assertFalse(scan(101, "请将身份证正面放入取景框").isFinishing());
        Engine.next(1, 1, new int[]{0}, "130102199001011234");
        assertFalse(scan(101, "请将身份证正面放入取景框").isFinishing());
        // The recognizer returns null for card type 1 but a complete back-side result for card
        // type 2.
        assertNull(new Complete().scan());
        Engine.next(1, 2, new int[]{7}, "2020.01.01-2040.01.01");
        ResultData back = new Complete().scan();
        assertTrue(back.isComplete() && !back.isFront());
    }
}
