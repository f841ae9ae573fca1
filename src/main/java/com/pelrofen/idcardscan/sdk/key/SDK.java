/*
 * Base for card recognizers that work on NV21 camera preview frames. Subclasses implement
 * recognize; the helpers here turn a frame into a bitmap, rotated by the angle the native result
 * reports, and build timestamp file names. They also write bitmaps as JPEG files into a directory,
 * creating it when needed. The helpers keep no state, so they can be called in any order.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.pelrofen.idcardscan.sdk.ResultData;
import com.pelrofen.nativelib.IDCardScan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 识别器基类: 子类从相机预览帧(NV21)识别证件; 这里提供取原图、按时间命名与保存图片
 */
public abstract class SDK {

    /**
     * Gets one preview frame with its dimensions and the folder for image files, and returns the
     * recognized fields.
     */
    protected abstract ResultData recognize(byte[] data, int width, int height, String savePath);

    /** 由 NV21 预览帧得到图片, 按 result.rotateAngle 旋转; 失败时返回 null */
    public Bitmap getRawPhoto(byte[] data, int width, int height, IDCardScan.Result result) {
        try {
            YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole frame is compressed at quality 90 and then decoded, which turns the NV21
            // bytes into a Bitmap.
            if (!yuv.compressToJpeg(new Rect(0, 0, width, height), 90, out)) {
                return null;
            }
            byte[] jpeg = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // No rotation when there is no result or the angle is a multiple of 360. For example,
            // 0 and 360 both return the decoded bitmap, while -90 gives -90 and is rotated.
            if (bitmap == null || result == null || result.rotateAngle % 360 == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(result.rotateAngle);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the source itself, so the source is recycled only when a
            // new bitmap was made.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getDateAsName() {
        // Names resolve only to the second, so two calls within one second return the same name.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public String getDateAsNameOriImg() {
        return getDateAsName() + "_ori";
    }

    public String getDateAsNameTrimImg() {
        return getDateAsName() + "_trim";
    }

    /** 以 JPEG 写入 dir/fileName(目录不存在则创建), 返回是否成功 */
    public boolean saveBitmap(String dir, String fileName, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The result of mkdirs is not checked; if the folder still cannot be used, opening the
            // stream throws, and the method returns false.
            folder.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, fileName));
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // The stream is closed even when compress throws. An exception from close is
                // caught as well and turns the result into false.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
