/*
 * Runs native ID card recognition on one preview frame and turns the result into a ResultData. For
 * a card of type 0 (front), recognized lines are copied into the id, name, sex, nationality,
 * birthday and address fields according to each line's type code. For type 2 (back), the validity
 * and issuing authority are copied instead. In both cases the raw photo is saved as a JPEG and its
 * path and rotation angle recorded, but only when a photo is returned and savePath is non-empty.
 * Null is returned when the native code is rejected, the result is empty, or the card type is
 * neither 0 nor 2.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelrofen.idcardscan.sdk.ResultData;
import com.pelrofen.nativelib.IDCardScan;

import java.io.File;

public class BaseSDK extends SDK {

    @Override
    protected ResultData recognize(byte[] data, int width, int height,
            String savePath) {
        ResultData resultData = null;
        IDCardScan.Result result = new IDCardScan.Result();

        // Times the native call. The difference in milliseconds is stored as a string, so a start
        // of 1000 and an end of 1042 give "42".
        long before = System.currentTimeMillis();
        // native 方法, 识别身份证
        int resCode = IDCardScan.RecognizeCardPreview(data, width, height, result, 0);
        long after = System.currentTimeMillis();

        // Only positive codes and -7 go on to be read. Every other code falls through to return
        // null.
        if (resCode > 0 || resCode == -7) {
            if (!result.isEmpty()) {
                resultData = new ResultData();
                resultData.setRegtime(""+(after - before));
                if (result.getCardType() == 0) {
                    resultData.setIsFront(true);

                    // 文字数量
                    int length = result.linesNum;
                    // Reads the first linesNum entries. Line types 0 to 5 each fill one field,
                    // other types are skipped, and a later line of the same type overwrites an
                    // earlier one.
                    for (int i = 0; i < length; i += 1) {
                        String text = result.lineText[i];
                        switch (result.lineType[i]) {
                        case 0:
                            resultData.setId(text);
                            break;

                        case 1:
                            resultData.setName(text);
                            break;

                        case 2:
                            resultData.setSex(text);
                            break;

                        case 3:
                            resultData.setNational(text);
                            break;

                        case 4:
                            resultData.setBirthday(text);
                            break;

                        case 5:
                            resultData.setAddress(text);
                            break;

                        }
                    }
                    // 获取原图
                    Bitmap ori = getRawPhoto(data, width, height, result);
                    // The bitmap is saved only when it exists and savePath is non-empty. The
                    // recorded path is built from the same directory and filename passed to
                    // saveBitmap, so it names the file just written. The bitmap is recycled
                    // afterwards and must not be used after that.
                    if (ori != null && !TextUtils.isEmpty(savePath)) {
                        resultData.setAngle(result.rotateAngle);
                        String filename = getDateAsNameOriImg() + ".jpg";
                        String imagePath = new File(savePath, filename).getAbsolutePath();
                        // 保存原图
                        saveBitmap(savePath, filename, ori);
                        resultData.setOriImagePath(imagePath);
                        ori.recycle();
                    }
                    return resultData;
                }
                else if (result.getCardType() == 2) {
                    resultData.setIsFront(false);
                    // On the back side the loop runs over the whole lineType array rather than
                    // linesNum, and it keeps only types 7 (validity) and 14 (issuing authority).
                    int length = result.lineType.length;
                    for (int i = 0; i < length; i++) {
                        String text = result.lineText[i];
                        switch (result.lineType[i]) {
                        case 7:
                            resultData.setValidity(text);
                            break;

                        case 14:
                            resultData.setIssueauthority(text);
                            break;
                        }
                    }
                    // 获取原图
                    Bitmap ori = getRawPhoto(data, width, height, result);
                    if (ori != null && !TextUtils.isEmpty(savePath)) {
                        resultData.setAngle(result.rotateAngle);
                        // The back side names its file with getDateAsNameTrimImg, where the front
                        // side uses getDateAsNameOriImg.
                        String filename = getDateAsNameTrimImg() + ".jpg";
                        String imagePath = new File(savePath, filename).getAbsolutePath();
                        // 保存原图
                        saveBitmap(savePath, filename, ori);
                        resultData.setOriImagePath(imagePath);
                        ori.recycle();
                    }
                    return resultData;
                }
            }
        }

        return null;
    }

}
