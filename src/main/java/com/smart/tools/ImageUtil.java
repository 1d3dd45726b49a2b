/*
 * Wraps the Universal-Image-Loader singleton to show images in ImageViews, using option sets kept
 * on the application object. It also adds a center-crop bitmap scaler. The three display helpers
 * differ only in which option set they pass. loadImage adds a listener that ties a progress view's
 * visibility to the load. scaleCenterCrop works on bitmaps directly and does not use the loader.
 */
package com.smart.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.smart.app.MyApplication;

/**
 * 图片加载（Universal-Image-Loader）
 */
public class ImageUtil {

	/**
	 * Large pictures, with the large default image while loading or on failure.
	 */
	public static void displayLarger(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, MyApplication.getInstance().getOptionLarge());
	}

	public static void displayImageNormal(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, MyApplication.getInstance().getOptionNormal());
	}

	/**
	 * Advertisement (banner) pictures.
	 */
	public static void displayGG(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, MyApplication.getInstance().getImage_option_gg());
	}

	/**
	 * Shows progressView while loading and hides it when done; on failure the image becomes
	 * failResId.
	 */
	public static void loadImage(String url, final ImageView imageView, DisplayImageOptions options,
			final View progressView, final int failResId) {
		// Every callback uses progressView, so it must not be null; failResId is only applied when
		// loading fails.
		ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressView.setVisibility(View.GONE);
				imageView.setImageResource(failResId);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressView.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// Cancellation hides the progress view too, so a completed, failed or cancelled
				// load always leaves it hidden.
				progressView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Scales source to cover newWidth x newHeight and crops the overflow equally on both sides.
	 */
	public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
		// The parameters take height before width.
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		// Taking the larger ratio makes the scaled image cover both target sides. For example,
		// 400x200 into 100x100 gives max(0.25, 0.5) = 0.5, which scales the source to 200x100.
		float scale = Math.max((float) newWidth / sourceWidth, (float) newHeight / sourceHeight);
		float scaledWidth = scale * sourceWidth;
		float scaledHeight = scale * sourceHeight;
		// A negative offset centres the overflow: left = (100 - 200) / 2 = -50, so 50px is cut
		// from each side.
		float left = (newWidth - scaledWidth) / 2;
		float top = (newHeight - scaledHeight) / 2;
		RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
		// The source is drawn scaled into this new ARGB_8888 bitmap and is not changed itself.
		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		new Canvas(dest).drawBitmap(source, null, targetRect, null);
		return dest;
	}
}
