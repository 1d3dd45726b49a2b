/*
 * Builds photo and video file names from the current time down to the second, so two calls in the
 * same second return the same name; the quoted IMG and VID are literal text in the pattern.
 */
package com.smart.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NameUtil {
	/**
	 * 获取相机照片名字
	 */
	public static String getPhotoName(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".JPEG";
	}
	
	/**
	 * 获取摄像视频名字
	 */
	public static String getVideoName(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'VID'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".mp4";
	}
}
