/*
 * Reads a second-generation ID card from the camera preview. Each preview frame goes to the
 * recognizer until one result matches the requested side; its fields then go back to the caller as
 * extras with RESULT_OK. Cancel returns RESULT_CANCELED. The camera lives from surfaceCreated to
 * surfaceDestroyed, and the done flag stops any frame after the first match from producing a
 * second result.
 */
package com.dorbelia.tma.yygoods.ui.intsigsdkcamera.idcardscancaller;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbelia.tma.yygoods.BaseActivity;
import com.dorbelia.tma.yygoods.R;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.pelrofen.idcardscan.sdk.key.BaseSDK;

/**
 * 二代身份证识别：相机预览帧交给 BaseSDK，识别出所要的一面后把各字段作为结果返回
 * （EXTRA_SCAN_IDCARD_TYPE：1 正面，2 反面）
 */
@SuppressWarnings("deprecation")
public class TwoRecognizePreviewActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Directory handed to the recognizer with every frame; built from the external storage root at
     * construction.
     */
    private final String savePath = Environment.getExternalStorageDirectory() + "/yyaojet/images/dlcardscan/";
    private Camera camera;
    private int scanType;
    /**
     * Preview frames keep arriving until the activity finishes, so this flag makes only the first
     * match set a result.
     */
    private boolean done;
    private Recognizer recognizer = new Recognizer();

    /** recognize 在 SDK 里是 protected，经子类调用 */
    private static class Recognizer extends BaseSDK {
        ResultData scan(byte[] data, int width, int height, String savePath) {
            return recognize(data, width, height, savePath);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_recognize_preview);

        // Defaults to 1 when the extra is absent. Any value other than 1 is treated as the back
        // side, both in the hint and in the match check.
        scanType = getIntent().getIntExtra("EXTRA_SCAN_IDCARD_TYPE", 1);
        TextView hint = (TextView) findViewById(R.id.scan_hint);
        hint.setText(scanType == 1 ? "请将身份证正面放入取景框" : "请将身份证反面放入取景框");
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.scan_preview);
        surfaceView.getHolder().addCallback(this);

        Button cancel = (Button) findViewById(R.id.scan_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Any failure while opening or starting the preview is caught. The camera is released and
        // a toast is shown, and the screen stays open with no preview, so only Cancel leaves it.
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before the preview stops, so no frame reaches onPreviewFrame
            // once the camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (done) {
            return;
        }
        // The size is read from the camera for every frame, so the recognizer always gets the
        // dimensions of the buffer it is handed.
        Camera.Size size = cam.getParameters().getPreviewSize();
        ResultData rd = recognizer.scan(data, size.width, size.height, savePath);
        // A front scan needs a front result with an id; a back scan needs a back result with a
        // validity. For example, with scanType 2 a frame read as the front side is skipped, and
        // scanning continues.
        boolean ok = rd != null && (scanType == 1 ? rd.isFront() && rd.getId() != null
                : !rd.isFront() && rd.getValidity() != null);
        if (!ok) {
            return;
        }
        // Set before the result is built, so frames delivered while finishing return at once.
        done = true;
        Intent intent = new Intent();
        intent.putExtra("id", rd.getId());
        intent.putExtra("name", rd.getName());
        intent.putExtra("sex", rd.getSex());
        intent.putExtra("national", rd.getNational());
        intent.putExtra("birthday", rd.getBirthday());
        intent.putExtra("address", rd.getAddress());
        intent.putExtra("validity", rd.getValidity());
        intent.putExtra("issueauthority", rd.getIssueauthority());
        intent.putExtra("oriImagePath", rd.getOriImagePath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
