/*
 * Builds and immediately shows a themed loading dialog, returning it so the caller can dismiss it
 * when work finishes.
 */
package net.drateria.sky.RadioSenegal.widget;

import android.app.Activity;
import android.app.Dialog;

import net.drateria.sky.RadioSenegal.R;

/**
 * 自定义等待对话框，需要提供一个Activity提供者来构造
 *
 */
public class CustomProgressDialog {

	/**
	 * 根据一个Activity的提供者来构造一个进度框
	 * 
	 * @param activitySuplier 显示进度框的Activity
	 */
	public static  Dialog show(Activity activitySuplier) {
		final Dialog mProgressDialog = new Dialog(activitySuplier,
				R.style.theme_dialog_alert);

		mProgressDialog.setContentView(R.layout.loading_dialog_layout);
		// Back presses cannot close it, so only the caller's dismiss() removes it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		return mProgressDialog;
	}
}
