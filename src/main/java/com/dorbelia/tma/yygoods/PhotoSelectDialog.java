/*
 * Offers a choice of camera, album or cancel over a sample image and returns the choice to the
 * caller as the result code. The caller's "model" extra chooses the sample image and, for some
 * values, hides the album button. Each button sets its code and closes the screen.
 */
package com.dorbelia.tma.yygoods;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

public class PhotoSelectDialog extends BaseActivity implements View.OnClickListener {

    /**
     * These codes take the place of RESULT_OK. No data intent is set, so the caller tells the
     * choices apart by resultCode alone.
     */
    public static int CAMERA_CODE = 110;
    public static int ALBUM_CODE = 111;
    public static int CANCEL_CODE = 112;
    Button camera;
    Button album;
    Button cancel;
    ImageView image_model;
    private String model = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_select_dialog);
        // The window matches the screen's width but is only as tall as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        model = getIntent().getStringExtra("model");
        initView();
        initListener();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no view consumes closes the screen without calling setResult. The caller
        // then gets the default RESULT_CANCELED, not CANCEL_CODE.
        finish();
        return true;
    }


    private void initView() {
        camera = (Button) findViewById(R.id.camera);
        image_model = (ImageView) findViewById(R.id.image_model);
        album = (Button) findViewById(R.id.album);
        cancel = (Button) findViewById(R.id.cancel);
        // With no extra or an unknown value, the layout's own image and both buttons stay. model3
        // and model4 hide the album button, leaving camera and cancel. model5 reuses the model1
        // image.
        if (model != null && !model.equals("")) {
            switch (model) {
                case "model1":
                    image_model.setBackgroundResource(R.drawable.model1);
                    break;
                case "model2":
                    image_model.setBackgroundResource(R.drawable.model2);
                    break;
                case "model3":
                    album.setVisibility(View.GONE);
                    image_model.setBackgroundResource(R.drawable.model3);
                    break;
                case "model4":
                    album.setVisibility(View.GONE);
                    image_model.setBackgroundResource(R.drawable.model4);
                    break;
                case "model5":
                    image_model.setBackgroundResource(R.drawable.model1);
                    break;
                case "model6":
                    image_model.setBackgroundResource(R.drawable.model6);
                    break;
            }

        }
    }


    private void initListener() {
        camera.setOnClickListener(this);
        album.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                setResult(CAMERA_CODE);
                finish();
                break;
            case R.id.album:
                setResult(ALBUM_CODE);
                finish();
                break;
            case R.id.cancel:
                setResult(CANCEL_CODE);
                finish();
                break;
            default:
                break;
        }
    }
}
