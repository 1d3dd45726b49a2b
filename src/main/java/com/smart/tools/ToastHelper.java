/*
 * Shows a centered custom toast, short or long, with text from a string or a string resource. Each
 * call inflates toast_layout again, writes the text into its toast_msg view and builds a new Toast
 * on the application context; the static fields only carry the view and toast between these steps.
 */
package com.smart.tools;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.app.MyApplication;
import com.smart.bengbu.R;

public class ToastHelper {
	private static LayoutInflater mInflater = null;
	private static View mView = null;
	private static Toast mToast = null;

	public static void showToastShort(String msg) {
		mInflater = LayoutInflater.from(MyApplication.getInstance());
		// mView must be set before setText, since both setText overloads look up toast_msg in it.
		mView = mInflater.inflate(R.layout.toast_layout, null);
		setText(msg);
		mToast = new Toast(MyApplication.getInstance());
		// Zero offsets put the toast exactly at the screen center.
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setView(mView);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}

	public static void showToastLong(String msg) {
		mInflater = LayoutInflater.from(MyApplication.getInstance());
		mView = mInflater.inflate(R.layout.toast_layout, null);
		setText(msg);
		mToast = new Toast(MyApplication.getInstance());
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setView(mView);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}

	public static void showToastShort(int resId) {
		mInflater = LayoutInflater.from(MyApplication.getInstance());
		mView = mInflater.inflate(R.layout.toast_layout, null);
		// An id with no matching string resource makes setText throw Resources.NotFoundException.
		setText(resId);
		mToast = new Toast(MyApplication.getInstance());
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setView(mView);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}

	public static void showToastLong(int resId) {
		mInflater = LayoutInflater.from(MyApplication.getInstance());
		mView = mInflater.inflate(R.layout.toast_layout, null);
		setText(resId);
		mToast = new Toast(MyApplication.getInstance());
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setView(mView);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}

	private static void setText(String msg) {
		((TextView) mView.findViewById(R.id.toast_msg)).setText(msg);
	}

	private static void setText(int resId) {
		((TextView) mView.findViewById(R.id.toast_msg)).setText(resId);
	}
}
