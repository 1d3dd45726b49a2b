package com.smart.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.smart.entity.News;
import com.smart.entity.TopImg;
import com.smart.player.NewsPlayer;

import java.util.Arrays;

public class NewsUtil {
	public static void showNewsContent(Context paramContext, TopImg paramT) {
		// Only items with ifvote equal to 1 open the player; all others are ignored.
		if (paramT.getIfvote() == 1) {
			News news = new News();
			news.setId(paramT.getId());
			news.setPic(Arrays.asList(new String[] { paramT.getPicurl() }));
			news.setTitle(paramT.getTitle());
			news.setVodid(paramT.getVodid());
			news.setPosttime(paramT.getPosttime());
			news.setIfvote(paramT.getIfvote());
			Intent intent = new Intent(paramContext, NewsPlayer.class);
			Bundle bundle = new Bundle();
			// NewsPlayer is given the News under the key "send_object", so the key must match
			// there.
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			paramContext.startActivity(intent);
		}
	}
}
