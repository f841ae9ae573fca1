/*
 * Lets the driver view and replace the receipt photo of one delivery. onCreate reads deliveryId
 * and the delivery JSON, then shows the current remote picture or a bundled default image. The
 * select button opens PhotoSelectDialog. Its result code makes PictureManagement open the camera
 * or the album, and a second pass through onActivityResult shows the picked image and stores its
 * local path in picPath. Submit uploads that file, the upload callback goes through handler, and a
 * reply with code 1 leads deliveryReceipt to record the returned name and broadcast the list
 * refresh action.
 */
package com.dorbelia.tma.yygoods;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.JurisdictionVisitUtil;
import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.util.UploadUtil;
import com.dorbelia.tma.view.Delivery;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;
import com.dorbelia.tma.yygoods.photo.PictureManagement;

import java.util.HashMap;
import java.util.Map;

/**
 * 回单：显示调度单的回单照片，拍照或从相册选一张新的上传
 */
@SuppressLint("HandlerLeak")
public class DeliveryReceiptActivity extends BaseActivity {

    /**
     * The request code for PhotoSelectDialog. It differs from the codes 1 and 2 that the camera
     * and album passes use.
     */
    private static final int REQUEST_PHOTO_SELECT = 99;
    /* PictureManagement 打开相册、相机时用的请求码 */
    private static final int IMAGE_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;

    private ImageView receiptPic;
    /**
     * 0 when the intent carries no deliveryId extra.
     */
    private int deliveryId;
    /**
     * Null until a photo has been read successfully. Submit refuses to upload while it is null or
     * empty.
     */
    private String picPath;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 为上传结果码，1 = 成功，obj 为服务器的回复
            Result rs = msg.what == UploadUtil.UPLOAD_SUCCESS_CODE ? JSON.parseObject((String) msg.obj, Result.class) : null;
            // The reply is parsed only when the upload result code means success. Any other code,
            // or a reply whose code is not 1, ends in the failure toast.
            if (rs != null && rs.getCode() == 1) {
                // The reply's data text is passed on as the picture name to record for this
                // delivery.
                deliveryReceipt(rs.getData());
            } else {
                showResult("上传失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_receipt);

        deliveryId = getIntent().getIntExtra("deliveryId", 0);
        Delivery delivery = JSON.parseObject(getIntent().getStringExtra("delivery"), Delivery.class);
        receiptPic = (ImageView) findViewById(R.id.receipt_pic);
        // A null delivery, or one without a remote picture name, falls back to the bundled image.
        if (delivery != null && delivery.getComfirmPicRemote() != null) {
            new PictureManagement(this, null).getCarInfoFromServer(delivery, receiptPic);
        } else {
            receiptPic.setImageResource(R.drawable.yw);
        }

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button select = (Button) findViewById(R.id.receipt_select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera permission is checked first. Without it, the click only requests the
                // permission, so the user taps again after granting it.
                if (JurisdictionVisitUtil.jurisductionCamera(DeliveryReceiptActivity.this)) {
                    Intent intent = new Intent(DeliveryReceiptActivity.this, PhotoSelectDialog.class);
                    intent.putExtra("model", "model1");
                    startActivityForResult(intent, REQUEST_PHOTO_SELECT);
                } else {
                    ActivityCompat.requestPermissions(DeliveryReceiptActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                }
            }
        });

        Button submit = (Button) findViewById(R.id.receipt_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both null and the empty string count as no photo chosen.
                if (picPath == null || "".equals(picPath)) {
                    showResult("请先选择回单照片");
                    return;
                }
                upload();
            }
        });
    }

    private void upload() {
        // Each call to upload sets a fresh listener on the instance before it starts the transfer,
        // so the result always reaches this activity's handler.
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            // Progress and init callbacks are left empty; only the final result is used.
            @Override
            public void onUploadProcess(int uploadSize, String flag, long fileSize) {
            }

            @Override
            public void initUpload(int fileSize) {
            }

            @Override
            public void onUploadDone(int responseCode, String message) {
                // 可能不在主线程回调，交给 handler
                handler.obtainMessage(responseCode, message).sendToTarget();
            }
        });
        // deliveryId is sent as a form field next to the file, which is posted under the part name
        // pic to app/driver/img_upload on the base URL.
        Map<String, String> params = new HashMap<String, String>();
        params.put("deliveryId", String.valueOf(deliveryId));
        uploadUtil.uploadFile("receipt", picPath, "pic", RestClient.getBaseUrl() + "app/driver/img_upload", params);
    }

    private void deliveryReceipt(String picName) {
        Map map = new HashMap();
        map.put("deliveryId", deliveryId);
        // The name the upload reply returned is saved under comfirmPicLocal for this delivery.
        map.put("comfirmPicLocal", picName);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.deliveryReceipt(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                showResult("上传成功");
                // Makes DeliveryListActivity reload from row 0. The action text must match the one
                // its receiver listens for.
                sendBroadcast(new Intent("com.dorbelia.tma.ORDER_LISTVIEW_REFRESH"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Built with this pass's data intent, so each pass reads only its own result.
        PictureManagement picMe = new PictureManagement(this, data);
        // First pass: PhotoSelectDialog returns CAMERA_CODE or ALBUM_CODE as its result code, and
        // PictureManagement then opens the camera or the album with request code 2 or 1.
        if (resultCode == PhotoSelectDialog.CAMERA_CODE) {
            picMe.getPhotoByCamere(0);
        } else if (resultCode == PhotoSelectDialog.ALBUM_CODE) {
            picMe.getPhotoFromAlum();
        } else if (resultCode == RESULT_OK) {
            try {
                // Second pass: RESULT_OK with request code 1 means the album returned, and code 2
                // means the camera returned. The picked image is shown in receiptPic and its path
                // is kept for submit.
                if (requestCode == IMAGE_REQUEST_CODE) {
                    picPath = picMe.getGalleryPic(receiptPic);
                } else if (requestCode == CAMERA_REQUEST_CODE) {
                    picPath = picMe.getPhotographPic(Environment.getExternalStorageState(), receiptPic);
                }
            } catch (Exception e) {
                // A failed read leaves picPath unchanged, so an earlier choice can still be
                // submitted.
                e.printStackTrace();
                showResult("读取照片失败");
            }
        }
    }
}
