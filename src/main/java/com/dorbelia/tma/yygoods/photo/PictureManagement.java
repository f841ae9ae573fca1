/*
 * Handles photo capture and selection for an Activity. It starts the camera, the gallery or the
 * ID-card scan screen with startActivityForResult. When the result comes back, it scales the
 * chosen image into a timestamped file under the external images folder and shows it in an
 * ImageView. The file paths are kept in fields and copied to DriverApplication statics, so a later
 * call on an instance whose fields are still empty can fall back to them. getPhotoByCamere must
 * run before getPhotographPic so the camera output path exists. Two methods also show delivery
 * receipt pictures, either from a local file or by download.
 */
package com.dorbelia.tma.yygoods.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dorbelia.tma.util.ImageUtil;
import com.dorbelia.tma.util.MIUIUtils;
import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.util.SystemUtil;
import com.dorbelia.tma.util.UploadUtil;
import com.dorbelia.tma.view.Delivery;
import com.dorbelia.tma.yygoods.R;
import com.dorbelia.tma.yygoods.application.DriverApplication;
import com.dorbelia.tma.yygoods.ui.intsigsdkcamera.idcardscancaller.TwoRecognizePreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

public class PictureManagement {
    /**
     * Output path of the latest scaled image. It is empty until getGalleryPic or getPhotographPic
     * sets it, and both receipt methods clear it.
     */
    private String sheariamgepath = "";
    /**
     * Where the camera writes its full photo; set by getPhotoByCamere.
     */
    private String photographpath = "";
    /**
     * Folder for every generated file. It keeps its trailing slash because file names are appended
     * to it directly.
     */
    private final String avatorpath = Environment.getExternalStorageDirectory() + "/yyaojet/images/";
    /* 用来标识请求照相功能的activity */
    private static final int CAMERA_REQUEST_CODE = 2;
    /* 用来标识请求裁剪图片后的activity */
    private static final int RESULT_REQUEST_CODE = 3;
    /* 用来标识请求gallery的activity */
    private static final int IMAGE_REQUEST_CODE = 1;
    private Activity mActivity;
    /**
     * Result Intent of the gallery pick; getGalleryPic reads its data Uri.
     */
    private Intent myData;

    public static String PELROFEN_APP_KEY = "YOUR_PELROFEN_APP_KEY";
    private final String pelrofenAvatorpath = Environment.getExternalStorageDirectory() + "/yyaojet/images/intsigid";

    private String mImageFolder = Environment.getExternalStorageDirectory() + "/yyaojet/images/dlcardscan/";

    /**
     * Leaves mActivity and myData null, so an instance built this way suits only methods that use
     * neither, such as getDisplayPhoto or the receipt methods.
     */
    public PictureManagement() {
    }

    public PictureManagement(Activity m_activity, Intent m_data) {
        mActivity = m_activity;
        myData = m_data;
    }

    /* 向图库请求 */
    public String getGalleryPic(ImageView imageView) {
        Bitmap photo = null;
        // Content Uri of the picked image. It is replaced by ImageUtil.getPictureUri's result when
        // MIUIUtils.isMIUI() is true.
        Uri origUri = myData.getData();
        //判断是否为MIUI，如果是需要特别处理获取图片Uri
        boolean isMiui = MIUIUtils.isMIUI();
        if (isMiui) {
            origUri = ImageUtil.getPictureUri(myData, mActivity);
        }

        String[] column = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the first row, which gives the file-system path that
        // ImageUtil.getimage needs.
        Cursor cursor = mActivity.managedQuery(origUri, column, null, null, null);
        int colum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String p = cursor.getString(colum_index);
        // A new name on each call, e.g. a time of 12345 ms gives avatorpath + "chli12345.jpg", so
        // successive picks do not overwrite one another.
        sheariamgepath = avatorpath + "chli" + new Date().getTime() + ".jpg";
        DriverApplication.sheariamgepath = sheariamgepath;
        photo = ImageUtil.getimage(p, sheariamgepath, avatorpath);
        getImageToView(photo, imageView);

        return sheariamgepath;
    }

    /**
     * 适用于已经明确获得短暂存放的当前路径和文件名称（sheariamgepath）
     *
     * @param photo
     */
    private void getImageToView(Bitmap photo, ImageView imageView) {
        // A null bitmap from ImageUtil.getimage leaves both the view and the file untouched.
        if (photo != null) {
            Drawable drawable = new BitmapDrawable(photo);
            imageView.setImageDrawable(drawable);
            try {
                FileOutputStream out = new FileOutputStream(sheariamgepath);
                // Writes the bitmap to sheariamgepath as PNG data; the PNG format ignores the
                // quality value 90.
                photo.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the "data" bitmap from a result Intent's extras and saves it to the current
     * sheariamgepath, which must already be set; an empty path makes the write fail, and the
     * exception is only printed. It does nothing when the Intent has no extras.
     */
    public void getImageToView(Intent data, ImageView imageView) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            imageView.setImageDrawable(drawable);
            try {
                FileOutputStream out = new FileOutputStream(sheariamgepath);
                photo.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 获取相片
    public String getPhotographPic(String sdStatus, ImageView imageView) {

        // Creates the images folder only when storage is mounted; the caller supplies sdStatus
        // rather than this method reading it.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(avatorpath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // Falls back to the path that getPhotoByCamere stored on the application when this
        // instance did not take the photo itself.
        if ("".equals(photographpath)) {
            photographpath = DriverApplication.photographpath;
        }
        File file = new File(photographpath);
        sheariamgepath = avatorpath + "chli" + new Date().getTime() + ".jpg";
        // Scales the camera's full-size photo into a new file under avatorpath; getImageToViewNoCj
        // then shows it and rewrites it.
        Bitmap photo = ImageUtil.getimage(photographpath, sheariamgepath, avatorpath);
        getImageToViewNoCj(photo, imageView);

        return sheariamgepath;
    }


    // 点击查看大图
    public void getDisplayPhoto(Activity activity, ImageView buttView, ImageView imageView) {
        // Assumes the view currently holds a BitmapDrawable, such as one set by the methods above;
        // any other drawable type throws a ClassCastException.
        Bitmap photo = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        Drawable d = new BitmapDrawable(photo);
        SystemUtil su = new SystemUtil(activity, buttView, d);
        su.clickShowLocalPic();
    }


    /**
     * 适用于photographpath下已生成新的文件（图片），运行该程序并将图片在imageView上显示。
     *
     * @param photo
     */
    private void getImageToViewNoCj(Bitmap photo, ImageView imageView) {
        if (photo != null) {
            Drawable drawable = new BitmapDrawable(photo);
            imageView.setImageDrawable(drawable);
            // Restores the path from the application object when this instance has none, matching
            // the photographpath fallback.
            if ("".equals(sheariamgepath)) {
                sheariamgepath = DriverApplication.sheariamgepath;
            }
            try {
                FileOutputStream out = new FileOutputStream(sheariamgepath);
                photo.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 请求相机程序
    public void getPhotoByCamere(int flag) {
        /*
       调取证件扫描
     */
        if (flag == 2) {
            // Flags 2 and 1001 open the scanner for request 101, and flag 3 opens it for request
            // 102; any other flag goes on to the system camera.
            useCamare(101);
            return;
        } else if (flag == 3) {
            useCamare(102);
            return;
        } else if (flag == 1001) {
            useCamare(101);
            return;
        }

        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // 调用android自带的相机。
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // An output file is requested only when storage is mounted; otherwise the camera starts
        // without EXTRA_OUTPUT, and photographpath keeps its old value.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(avatorpath);
            if (!file.exists()) {
                file.mkdirs();
            }

            photographpath = avatorpath + "pzimage" + new Date().getTime() + ".jpg";
            // Also stored on the application, so getPhotographPic can find it after the result
            // returns, even on another instance.
            DriverApplication.photographpath = photographpath;
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                    .fromFile(new File(photographpath)));
        }
        // The result arrives in the activity's onActivityResult with request code 2.
        mActivity.startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    /**
     * Shows a receipt picture described by map. If map[remoteKey] decodes as a local file, that
     * bitmap is shown first and downloadImage is then called with the same value. Otherwise
     * map[localKey] is downloaded, or the placeholder yw is shown when map[remoteKey] is null or
     * empty.
     */
    public void getMapCarInfoFromServer(HashMap map, ImageView receiptPic, String remoteKey, String localKey) {
        sheariamgepath = "";
        String comfirmPicRemote = (String) map.get(remoteKey);
        // decodeFile returns null for a missing or undecodable file, which selects the first
        // branch below.
        Bitmap theReceipt = BitmapFactory.decodeFile(comfirmPicRemote);
        UploadUtil uploadUtil = UploadUtil.getInstance();

        Drawable comfirmPicRemoteD = new BitmapDrawable(comfirmPicRemote);

        if (theReceipt == null) {

            if ((map.get(remoteKey) == null) || map.get(remoteKey).equals("")) {
                receiptPic.setImageResource(R.drawable.yw);
            } else {
                uploadUtil.downloadImage(RestClient.getBaseUrl() + "/app/", map.get(localKey).toString(), receiptPic);
            }
        } else {
            receiptPic.setImageBitmap(theReceipt);
            uploadUtil.downloadImage(RestClient.getBaseUrl() + "/app/", map.get(remoteKey).toString(), receiptPic);
        }
    }

    /**
     * Follows the same flow as getMapCarInfoFromServer, using the Delivery's comfirmPicRemote and
     * comfirmPicLocal; here the empty check is made on comfirmPicLocal.
     */
    public void getCarInfoFromServer(Delivery od, ImageView receiptPic) {

        sheariamgepath = "";
        String comfirmPicRemote = od.getComfirmPicRemote().toString();
        Bitmap theReceipt = BitmapFactory.decodeFile(comfirmPicRemote);
        UploadUtil uploadUtil = UploadUtil.getInstance();

        Drawable comfirmPicRemoteD = new BitmapDrawable(comfirmPicRemote);

        if (theReceipt == null) {

            if ((od.getComfirmPicLocal() == null) || od.getComfirmPicLocal().equals("")) {
                receiptPic.setImageResource(R.drawable.yw);
            } else {
                uploadUtil.downloadImage(RestClient.getBaseUrl() + "/app/", od.getComfirmPicLocal(), receiptPic);
            }
        } else {
            receiptPic.setImageBitmap(theReceipt);
            uploadUtil.downloadImage(RestClient.getBaseUrl() + "/app/", od.getComfirmPicLocal().toString(), receiptPic);
        }
    }

    // 请求Gallery程序
    public void getPhotoFromAlum() {
        // 使用intent调用系统提供的相册功能，使用startActivityForResult是为了获取用户选择的图片
        Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        getAlbum.setType("image/*");
        // The chosen image comes back with request code 1; getGalleryPic expects its result Intent
        // in myData.
        mActivity.startActivityForResult(getAlbum, IMAGE_REQUEST_CODE);
    }

    /**
     * Opens TwoRecognizePreviewActivity for one side of an ID card. Request code 101 selects type
     * 1 and any other code selects type 2, and the same code is returned with the result.
     */
    public void useCamare(int requestCode) {

        Intent it = new Intent(mActivity, TwoRecognizePreviewActivity.class); // 二代证识别

        if (requestCode == 101) {
            it.putExtra("EXTRA_SCAN_IDCARD_TYPE", 1); // 正面身份证
        } else {
            it.putExtra("EXTRA_SCAN_IDCARD_TYPE", 2); // 反面身份证
        }

        // 设置AppKey
        it.putExtra("EXTRA_KEY_APP_KEY", PELROFEN_APP_KEY);

        mActivity.startActivityForResult(it, requestCode);

    }
}
