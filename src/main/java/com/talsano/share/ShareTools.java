package com.talsano.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a page through the system share chooser: initShare keeps what to share, openShare opens
 * the chooser with the title and the link as plain text.
 */
public class ShareTools {
	private String mTitle = "";
	private String mUrl = "";

	public ShareTools(Activity activity) {
	}

	/** imageUrl is not sent: a plain-text share carries only the title and the link. */
	public void initShare(String title, String url, String imageUrl) {
		mTitle = title;
		mUrl = url;
	}

	public void openShare(Activity activity) {
		// Before initShare both fields are empty, so the text is a single space.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		// The subject holds the title alone. The text holds the title, a space and the link, so
		// targets that read only the text get both.
		intent.putExtra(Intent.EXTRA_TEXT, mTitle + " " + mUrl);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
