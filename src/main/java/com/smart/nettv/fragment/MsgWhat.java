/*
 * Holds boxed Integer constants named for video list states (init, refresh, load more, time, auto
 * refresh, other) and comment send results; VOD_OTHER is the only negative one.
 */
package com.smart.nettv.fragment;

public class MsgWhat
{

    public static final Integer	VOD_INIT			= 0x0001;
    public static final Integer	VOD_REFRESH			= 0x0002;
    public static final Integer	VOD_LOADMORE		= 0x0003;
    public static final Integer	VOD_OTHER			= -0x0001;
    public static final Integer	VOD_TIME			= 0x0004;
    public static final Integer	VOD_TIME_OK			= 0x0005;
    public static final Integer	VOD_AUTO_REFRESH	= 0x0006;
    public static final Integer	COMMENT_SEND_ERROR	= 0x0006;	// 评论发送错误
    public static final Integer	COMMENT_SEND_OK		= 0x0007;		// 评论发送成功
}
