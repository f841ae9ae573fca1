/*
 * Runs the native ID card check on a preview frame and reports only which side the card shows,
 * whether it is complete, and where the raw photo was saved. No text lines are read and no timing
 * is recorded. Card types 0 and 2 are handled the same way except for the front flag, and every
 * other outcome returns null.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelrofen.idcardscan.sdk.ResultData;
import com.pelrofen.nativelib.IDCardScan;

import java.io.File;

/**
 * 只检测完整证件的简便调用 sdk
 */
public class OnlyCompleteSDK extends SDK {

    @Override
    protected ResultData recognize(byte[] data, int width, int height,
            String savePath) {
        ResultData resultData = null;
        IDCardScan.Result result = new IDCardScan.Result();

        // native 方法, 识别身份证
        int resCode = IDCardScan.RecognizeCardPreview(data, width, height, result, 1);
        if (resCode > 0 || resCode == -7) {
            if (!result.isEmpty()) {
                resultData = new ResultData();
                if (result.getCardType() == 0) {
                    // 是否完整
                    resultData.setIsComplete(result.getCardComplete());
                    resultData.setIsFront(true);
                    // 获取原图
                    Bitmap ori = getRawPhoto(data, width, height, result);
                    // The photo is saved only when it exists and savePath is non-empty. Both sides
                    // name it with getDateAsName, and the bitmap is recycled once it has been
                    // written.
                    if (ori != null && !TextUtils.isEmpty(savePath)) {
                        resultData.setAngle(result.rotateAngle);
                        String filename = getDateAsName() + ".jpg";
                        String imagePath = new File(savePath, filename)
                                .getAbsolutePath();
                        saveBitmap(savePath, filename, ori);
                        // 设置原图存储地址
                        resultData.setOriImagePath(imagePath);
                        ori.recycle();
                    }
                    return resultData;
                }
                else if (result.getCardType() == 2) {
                    resultData.setIsComplete(result.getCardComplete());
                    resultData.setIsFront(false);
                    // 获取原图
                    Bitmap ori = getRawPhoto(data, width, height, result);
                    if (ori != null && !TextUtils.isEmpty(savePath)) {
                        resultData.setAngle(result.rotateAngle);
                        String filename = getDateAsName() + ".jpg";
                        String imagePath = new File(savePath, filename)
                                .getAbsolutePath();
                        saveBitmap(savePath, filename, ori);
                        resultData.setOriImagePath(imagePath);
                        ori.recycle();
                    }
                    return resultData;
                }
            }
        }
        // Reached for a rejected code, an empty result, or a card type other than 0 or 2.
        return null;
    }

}
