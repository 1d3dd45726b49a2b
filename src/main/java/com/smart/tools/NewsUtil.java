/*
 * Opens the NewsPlayer screen for a top image, only when its ifvote field equals 1; otherwise
 * nothing happens. The News built here copies the image's fields, wraps its single picture URL in
 * a one-item list and is passed as a Serializable extra under "send_object".
 */
package com.smart.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.smart.entity.News;
import com.smart.entity.TopImg;
import com.smart.player.NewsPlayer;

import java.util.Arrays;

public class NewsUtil {
	public static void showNewsContent(Context context, TopImg topImg) {
		if (topImg.getIfvote() == 1) {
			News news = new News();
			news.setId(topImg.getId());
			news.setPic(Arrays.asList(new String[] { topImg.getPicurl() }));
			news.setTitle(topImg.getTitle());
			news.setVodid(topImg.getVodid());
			news.setPosttime(topImg.getPosttime());
			news.setIfvote(topImg.getIfvote());
			Intent intent = new Intent(context, NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
