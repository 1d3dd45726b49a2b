/*
 * Shared constants: broadcast action names, Intent extra keys, content-kind names, a message delay
 * and integer content-type codes.
 */
package com.smart.app;

public class Extra {
	/***
	 * 发送切换节目播放地址
	 */
	public final static String ACTION_PROGRAM_URL = "program_url";
	/***
	 * 刷新现播节目
	 */
	public final static String ACTION_REFRESH_CUR_PLAY_PROGRAM = "refresh_cur_Play_Program";

	/***
	 * 刷新日期
	 */
	public final static String ACTION_REFRESH_DATEVIEW = "refresh_dateview";
	
	/**
	 * Content-kind names, kept separate from the integer TYPE_ codes below.
	 */
	public final static String NEWS = "news";
	public final static String VIDEO = "video";
	public final static String COL = "col";
	public final static String SUBJECT = "subject";
	public final static String PICTRUE = "pictrue";
	/**
	 * 传递数据类型
	 */
	public final static String SEND_TEPY = "SENDTEPY";
	/**
	 * 传递数据标题
	 */
	public final static String SEND_TITLE = "SENDTITLE";

	/**
	 * 传递数据url
	 */
	public final static String SEND_URL = "SENDURL";
	
	/**
	 * 传递数据int
	 */
	public final static String SEND_INT = "SENDINT";

	/**
	 * Extra keys for boolean and object payloads, used alongside SEND_TEPY, SEND_TITLE, SEND_URL
	 * and SEND_INT.
	 */
	public final static String SEND_BOOLEAN = "SENDBOOLEAN";
	
	public final static String SEND_OBJECT = "SENDOBJECT";
	
	/**
	 * Keys for image id, subject and whether the subject has already been voted on.
	 */
	public final static String VOD_IMAGE_ID = "VODIMAGEID";
	
	public final static String VOD_SUBJECT = "VODSUBJECT";
	
	public final static String VOD_SUBJECT_ISVOTED = "ISVOTED";
	
	/**
	 * 发送消息的延时时间
	 */
	public final static int SEND_DELAY = 500;
	
	/**
	 * 点播类型为视频
	 */
	public final static int TYPE_VIDEO = 1;
	/**
	 * 点播类型为新闻
	 */
	public final static int TYPE_NEWS = 0;
	/**
	 * 点播类型为直播
	 */
	public final static int TYPE_TV = 2;
	/**
	 * 点播类型为广播
	 */
	public final static int TYPE_BC = 3;
	
	/**
	 * Follows TYPE_BC, so the codes 0 to 4 are all distinct.
	 */
	public final static int TYPE_PICTRUE = 4;
	
}
