/*
 * Wraps one content view in a white container and stacks a hidden failure image over it.
 * showLoadFail swaps the content for the image, and tapping the image brings the content back and
 * notifies an optional listener. addDateView must run before showLoadFail, because showLoadFail
 * uses child 0 and expects the image to be attached.
 */
package com.telrofen.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class ShowFailView extends RelativeLayout {

	/**
	 * The content is pinned to the top and centred horizontally, while the failure image
	 * (mParams2) is centred in the container.
	 */
	private RelativeLayout.LayoutParams mParams;
	private RelativeLayout.LayoutParams mParams2;
	private ImageView mImageFail;

	public ShowFailView(Context context) {
		this(context, null);
	}

	public ShowFailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShowFailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setBackgroundColor(Color.WHITE);

		mParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		mParams2 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		mImageFail = new ImageView(getContext());
		// The bitmap is read from a class-path resource rather than an Android resource id, and an
		// IOException is swallowed so construction still completes.
		try (InputStream in = getContext().getClassLoader()
				.getResourceAsStream("com/telrofen/img/smart_loadfail_bg.png")) {
			mImageFail.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
		}
		mImageFail.setVisibility(View.GONE);
	}

	public void addDateView(View mView, final CallBackListener mListener) {
		// The content is added as child 0 and the image after it, which is why getChildAt(0)
		// elsewhere means the content; a null view adds neither and sets no click handler.
		if (mView != null) {
			addView(mView, mParams);
			addView(mImageFail, mParams2);
			invalidate();

			mImageFail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The content is shown and the image hidden before the callback runs, so the
					// listener can reload into a view that is already visible.
					getChildAt(0).setVisibility(View.VISIBLE);
					mImageFail.setVisibility(View.GONE);
					if (mListener != null)
						mListener.failBgOnClick();
				}
			});
		}
	}

	public void showLoadFail() {
		mImageFail.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the content's layout space while the image covers the
		// area.
		getChildAt(0).setVisibility(View.INVISIBLE);
	}

	public interface CallBackListener {
		void failBgOnClick();
	}
}
