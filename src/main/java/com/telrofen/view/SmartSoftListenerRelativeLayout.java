package com.telrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出/收起的RelativeLayout. 窗口需为adjustResize: 键盘弹出时本布局变矮, 收起时恢复.
 */
public class SmartSoftListenerRelativeLayout extends RelativeLayout {

	private SoftListener mSoftListener;

	public SmartSoftListenerRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartSoftListenerRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSoftListener(SoftListener softListener) {
		this.mSoftListener = softListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout; a width change is a rotation, not the keyboard.
		if (mSoftListener == null || oldh == 0 || w != oldw || h == oldh)
			return;
		// A shrinking height means the keyboard opened. The height passed is the size change, so
		// anything else that changed the height at the same moment is counted too.
		if (h < oldh) {
			mSoftListener.onSoftChange(SoftState.SHOW, oldh - h);
		} else {
			// Growing back: the height passed is how much was regained.
			mSoftListener.onSoftChange(SoftState.HIDE, h - oldh);
		}
	}

	/**
	 * 软键盘状态回调
	 */
	public interface SoftListener {
		/**
		 * @param softState 弹出或收起
		 * @param softHeight 软键盘高度
		 */
		void onSoftChange(SoftState softState, int softHeight);
	}

	public enum SoftState {
		SHOW, HIDE
	}
}
