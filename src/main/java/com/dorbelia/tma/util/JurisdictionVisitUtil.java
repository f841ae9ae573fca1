/*
 * Checks runtime permissions for storage, camera and fine location, and places a phone call once
 * CALL_PHONE is granted. On API levels below 23 the storage and camera checks return true, because
 * permissions are granted at install time there.
 */
package com.dorbelia.tma.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class JurisdictionVisitUtil {

	/**
	 * 存储权限
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean jurisductionStorage(Activity activity) {
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 照相权限
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean jurisductionCamera(Activity activity) {
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

	}

	/**
	 * 定位权限
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean jurisductionMap(Activity activity) {
		return ContextCompat.checkSelfPermission(activity,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Passed to requestPermissions, and Android hands it back to the activity's
	 * onRequestPermissionsResult so that the result can be matched to this request.
	 */
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

	public static void onCall(Activity activity, String mobile) {

		if (Build.VERSION.SDK_INT >= 23) {
			int checkCallPhonePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
			if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
				// Without permission no call is placed. The method returns after asking and keeps
				// no record of the number, so dialing again needs a new onCall.
				ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CALL_PHONE },
						REQUEST_CODE_ASK_CALL_PHONE);
				return;
			} else {
				// 有权限
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				// The number is appended after "tel:" as given, and ACTION_CALL dials it directly
				// instead of opening the dialer.
				intent.setData(Uri.parse("tel:" + mobile));
				activity.startActivity(intent);
			}
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + mobile));
			activity.startActivity(intent);
		}
	}

}
