/*
 * Shows an about page as a popup built from the about layout, sized to its content and centered
 * over a given parent view. The constructor builds the popup once, show() displays it, and
 * dismiss() or a tap on its close button hides it.
 */
package net.drateria.sky.RadioSenegal.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import net.drateria.sky.RadioSenegal.R;

/**
 * 关于我们弹出框，此类为用户弹出关于页面，并且实现单击关闭按钮事件
 * 
 */
public class AboutUsWindow implements View.OnClickListener {
	public static final String TAG = "AboutUsWindow";
	private Activity activity;
	private View parent;
	private PopupWindow menuWindow;
	private View menuView;

	public AboutUsWindow(Activity activity, View parent) {
		this.activity = activity;
		this.parent = parent;
		initPopupWindow();
	}

	private void initPopupWindow() {
		LayoutInflater inflater = activity.getLayoutInflater();
		menuView = inflater.inflate(R.layout.about_us_layout, null);
		menuWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的背景
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		// 点击弹出窗体外部时可关闭窗体
		menuWindow.setOutsideTouchable(true);

		Button closeButton = (Button) menuView
				.findViewById(R.id.close_button);
		// The window itself is the listener, so onClick must filter by view id.
		closeButton.setOnClickListener(this);

	}

	public void show() {
		// 设置弹出窗体可获取焦点
		menuWindow.setFocusable(true);
		// The parent view only anchors the popup to its window; zero offsets keep it exactly
		// centered.
		menuWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		menuWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close_button) {
			dismiss();
		}
	}

}
