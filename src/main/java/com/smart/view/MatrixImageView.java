/*
 * Shows a drawable through an image matrix: fitImage computes the scale that fits the whole image
 * in the view and centres it, and the gesture callbacks change that matrix from there. Double taps
 * and pinches go through zoom, drags through onScroll, and both end with fixTranslation.
 * fixTranslation centres the image along an axis where it is smaller than the view, and otherwise
 * pulls it back so no empty edge shows. mFitScale, set by fitImage, is the pinch lower bound and
 * the reference for isZoomed. onTouchEvent uses the pager from setOnMovingListener, so that must
 * be set before touches arrive.
 */
package com.smart.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.smart.nettv.vod.content.VodImageContent;

/**
 * 可缩放的图片: 双指缩放, 双击放大/还原, 放大后拖动查看, 单击回调. 图片先按比例居中完整显示.
 */
public class MatrixImageView extends ImageView {

	private static final float MAX_ZOOM = 4f; // 相对完整显示的最大倍数
	/**
	 * zoom multiplies the current scale by this, so a double tap from the fitted scale of 0.5
	 * gives about 1.0.
	 */
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private float mFitScale; // 完整显示时的缩放比例
	private MatrixViewPager mPager;
	private VodImageContent.SingleTapListener mTapListener;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mTapListener != null)
					mTapListener.singleTap();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A scale more than 1% over the fit counts as zoomed, so a double tap then returns
				// to the fit. Otherwise the image doubles around the tapped point.
				if (isZoomed()) {
					fitImage();
				} else {
					zoom(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!isZoomed())
					return false;
				// The drag goes onto a copy, which is clamped and then set. fixX is nonzero when
				// the drag pushed the image past its left or right edge.
				Matrix m = new Matrix(getImageMatrix());
				m.postTranslate(-distanceX, -distanceY);
				float fixX = fixTranslation(m);
				setImageMatrix(m);
				// At the left or right edge a horizontal drag goes back to the pager, which
				// turns the page.
				if (fixX != 0 && Math.abs(distanceX) > Math.abs(distanceY))
					mPager.requestDisallowInterceptTouchEvent(false);
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// The new absolute scale is clamped to mFitScale through 4 × mFitScale, and zoom
				// gets its ratio to the current scale. With fit 0.5, current 1.8 and factor 1.25,
				// the target is min(2.0, 2.25) = 2.0, and zoom gets 2.0/1.8 ≈ 1.11.
				float target = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, scale * detector.getScaleFactor()));
				zoom(target / scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	/**
	 * @param pager 图片所在的ViewPager, 图片放大时不让它翻页
	 * @param listener 单击回调
	 */
	public void setOnMovingListener(MatrixViewPager pager, VodImageContent.SingleTapListener listener) {
		mPager = pager;
		mTapListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// mFitScale depends on the view's size, so a resize refits and drops any zoom.
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A zoomed image keeps the drag for itself instead of turning the page.
			mPager.requestDisallowInterceptTouchEvent(isZoomed());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger starts a pinch, so the pager must not take the gesture even at the
			// fitted scale.
			mPager.requestDisallowInterceptTouchEvent(true);
			break;
		}
		mScaleDetector.onTouchEvent(event);
		// During a pinch the gesture detector is skipped, so finger movement isn't also read as a
		// scroll or a tap.
		if (!mScaleDetector.isInProgress())
			mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 按比例缩放到完整显示并居中.
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		// Called from ImageView's constructor and before the first layout: nothing to fit yet.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0)
			return;
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// The smaller ratio fits both sides. A 1000×500 image in a 500×500 view gets 0.5, is drawn
		// 500×250, and is moved down (500−250)/2 = 125.
		mFitScale = Math.min(getWidth() / dw, getHeight() / dh);
		Matrix m = new Matrix();
		m.setScale(mFitScale, mFitScale);
		m.postTranslate((getWidth() - dw * mFitScale) / 2, (getHeight() - dh * mFitScale) / 2);
		setImageMatrix(m);
	}

	private void zoom(float factor, float px, float py) {
		Matrix m = new Matrix(getImageMatrix());
		// Scaling about the focus point keeps that spot of the image under the finger.
		m.postScale(factor, factor, px, py);
		fixTranslation(m);
		setImageMatrix(m);
	}

	private float getScale() {
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		// Only equal x and y scales and translations are ever put into this matrix, so MSCALE_X is
		// the whole scale.
		return values[Matrix.MSCALE_X];
	}

	private boolean isZoomed() {
		// The 1% margin absorbs float rounding after a pinch lands back on the lower clamp.
		return getDrawable() != null && getScale() > mFitScale * 1.01f;
	}

	/**
	 * 图片比控件小的方向居中, 比控件大的方向不留空边. 返回横向修正量.
	 */
	private float fixTranslation(Matrix m) {
		Drawable d = getDrawable();
		// Mapping the drawable's bounds through the matrix gives where the image lands in the
		// view.
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(r);
		float dx = fixOffset(r.left, r.right, getWidth());
		float dy = fixOffset(r.top, r.bottom, getHeight());
		m.postTranslate(dx, dy);
		return dx;
	}

	private static float fixOffset(float start, float end, float size) {
		// Smaller than the view: centre it. With size 500 and the image from 40 to 340, the result
		// is (500−300)/2−40 = 60, moving the image to 100–400.
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		// Larger than the view: a gap at the start shifts the image back by start, and a gap at
		// the end moves it to meet size. With no gap it stays.
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}
}
