/*
 * Shows a drawable enlarged in a full-screen black dialog. Each clickShowLocalPic call builds a
 * new dialog whose FIT_CENTER image keeps its aspect ratio and dismisses the dialog when tapped.
 * The constructor keeps only the activity and drawable.
 */
package com.dorbelia.tma.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 点击小图后在全屏对话框中放大显示, 点击任意处关闭
 */
public class SystemUtil {
	private Activity activity;
	private Drawable drawable;

	/** anchor: 被点击的小图; 大图铺满全屏, 不依赖它的位置 */
	public SystemUtil(Activity activity, ImageView anchor, Drawable drawable) {
		this.activity = activity;
		this.drawable = drawable;
	}

	public void clickShowLocalPic() {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView big = new ImageView(activity);
		big.setScaleType(ImageView.ScaleType.FIT_CENTER);
		big.setImageDrawable(drawable);
		big.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(big, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The black window background fills the bands around the fitted image.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		dialog.show();
	}
}
