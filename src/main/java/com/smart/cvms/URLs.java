/*
 * Lists the server endpoints the app calls as string constants, all built from HOST, and provides
 * static helpers that add a scheme to a bare address or cut an id or key out of a URL. An instance
 * is a small serializable record of an object type, key and id. The helpers are private and do not
 * read or write the instance fields, which change only through the setters.
 */
package com.smart.cvms;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class URLs implements Serializable {
    
	
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = 9071432655272594342L;
	public static final String HTTPS = "https://";	
    public static final String HTTP = "http://";
    /**
     * Every endpoint below is built on this host, so changing it moves all of them at once.
     */
    public static final String HOST = "media-portal.example";
    
    private static final String URL_API_PATH = "/do/firststage_myapi/";
    private static final String URL_API_HOST = "http://" + HOST + URL_API_PATH;
    public static final String URL_API_PIC_PATH = "http://" + HOST + "/upload_files/";
    
    
    /**
     * Spelled out in full, but equal to URL_API_HOST + "startimg.php", the same string as
     * SPLASH_IMAGE_URL.
     */
    public static final String URL_START_IMG="http://"+HOST+"/do/firststage_myapi/startimg.php";
    
    public static final String URL_ACTIVITY_CONTENT_LIST="http://"+HOST+"/do/firststage_myapi/ztlistshow.php";
    /**
     * Ends in "id=", so a caller appends the id; for id 42 the result ends in
     * "showplay_img.php?id=42".
     */
    public static final String URL_PIC_SHARE_WAP="http://"+HOST+"/wap/showplay_img.php?id=";
    
    public static final String URL_VOTE_SHARE_WAP="http://"+HOST+"/wap/showplayatc.php";
	
    public static final String URL_GET_APP = "http://"+HOST+"/app_url.htm";
    
    public static final String URL_LIST_BM="http://"+HOST+"/do/firststage_myapi/index.php"; 
    
    public static final String URL_PLAYER="http://"+HOST+"/wap/showplay.php?aid=";
    
    public static final String URL_SHARE_CONTENT_SHOW="http://"+HOST+"/wap/showplay.php";
    
    public static final String URL_VOD_PLAY="http://"+HOST+"/do/firststage_myapi/vodhow.php";
    
    /**
     * Ends in "uid=", so the user id is appended directly; the same applies to
     * URL_USER_MONEY_SING.
     */
    public static final String URL_USER_MONEY="http://"+HOST+"/do/firststage_myapi/my_money.php?uid=";
   
    public static final String URL_USER_MONEY_SING="http://"+HOST+"/do/firststage_myapi/sign_money.php?uid=";
    
    public static final String URL_PLAYER_KAN="http://"+HOST+"/wap/showcontent.php?aid=";
    
    /**
     * Uses the /do/myapi/ path rather than /do/firststage_myapi/.
     */
    public static final String URL_LIVE_LIST="http://"+HOST+"/do/myapi/playbill.php";
    
    /**
     * The search title is appended raw, so the caller must encode it before appending.
     */
    public static final String URL_SEACH_NEWS_LIST="http://"+HOST+"/do/firststage_myapi/search.php?title=";
    
    public static final String URL_USER_UPDATE="http://"+HOST+"/do/firststage_myapi/memberinfo.php";
    
    public static final String URL_USER_PERSONAL="http://"+HOST+"/do/firststage_myapi/member.php";
    
    public static final String URL_UPLOAD_FILES="http://"+HOST+"/do/firststage_myapi/Revelation.php";
    
    public static final String URL_CLICK_AND_COMMENT_COUNT="http://"+HOST+"/do/firststage_myapi/commentnumber.php";
    
    public static final String URL_COMMENT_SEND="http://"+HOST+"/do/firststage_myapi/conmment.php";
    
    
    /**
     * Equal to URL_LIST_BM, and VOD_VIDEO_URL equals URL_VOD_PLAY, since both spell the same path.
     */
    public static final String INDEX_DATA_URL = URL_API_HOST+"index.php";
    public static final String EMERGENCY_FIRST_URL = URL_API_HOST+"index_contingency.php";
    public static final String EMERGENCY_GRID_URL = URL_API_HOST+"index_contingencyb.php";
    public static final String TOP_PIC_URL = URL_API_HOST+"index_top.php";
    public static final String VOD_NEWS_URL = URL_API_HOST+"xwlist.php";
    public static final String VOD_NEWS_COL_URL = URL_API_HOST+"xwlm.php";
    public static final String VOD_COL_URL = URL_API_HOST+"vodlist.php";
    /**
     * Carries a fixed lmid query of 334, so no further "?" may be added to it.
     */
    public static final String VOD_COL_COL_URL = URL_API_HOST+"xwlm.php?lmid=334";
    public static final String VOD_VIDEO_URL = URL_API_HOST+"vodhow.php";
    public static final String VOD_IMAGE_URL = URL_API_HOST+"imglist.php";
    public static final String VOD_IMAGE_COL_URL = URL_API_HOST+"bbpiclm.php";
    public static final String VOD_IMAGE_DETAIL_URL = URL_API_HOST+"imgcent.php";
    
    private static final String URL_SPLITTER = "/";
    
    /* Url Object Type */
    public static final int URL_OBJ_TYPE_OTHER = 0;
    /**
     * Values stored in objType; they run from 0 to 7 and are not checked by setObjType.
     */
    public static final int URL_OBJ_TYPE_NEWS = 1;
    public static final int URL_OBJ_TYPE_SOFTWARE = 2;
    public static final int URL_OBJ_TYPE_QUESTION = 3;
    public static final int URL_OBJ_TYPE_ZONE = 4;
    public static final int URL_OBJ_TYPE_BLOG = 5;
    public static final int URL_OBJ_TYPE_TWEET = 6;
    public static final int URL_OBJ_TYPE_QUESTION_TAG = 7;

    //登录
    public static final String USER_LOGIN_URL = URL_API_HOST + "login.php";
    //注册
    public static final String USER_REG_URL = URL_API_HOST + "reg.php";
    //直播列表
    public static final String BROAD_LIST_URL = URL_API_HOST + "radiolist.php";
    //直播列表
    public static final String LIVE_LIST_URL = URL_API_HOST + "livelist.php";
    //报料上传
    public static final String BAOLIAO_UPLOAD_URL = URL_API_HOST + "upload.php";
    
    //专题列表
    public static final String VOD_SUBJECT_URL = URL_API_HOST + "ztlist.php";
    //专题详情影子
    public static final String VOD_SUBJECT_DETAIL_URL = URL_API_HOST + "ztlistshows.php";
    public static final String VOD_ACTIVITY_LIVE_AND_MSG_URL = URL_API_HOST + "ztlistshow_live.php";
    //专题记录表
    public static final String VOD_ACTICITY_LIST_URL = URL_API_HOST + "zttplevels.php";
    
    //评论
    public static final String VOD_COMMENT_URL = URL_API_HOST + "conmmentlist.php";
    //评论发表
    public static final String VOD_COMMENT_SEND_URL = URL_API_HOST + "conmment.php";
    //专题点赞
    public static final String VOD_SUBJECT_VOTE_URL = URL_API_HOST + "vote.php";
    
    //专题评论列表
    public static final String VOD_ACTIVITY_COMMENT_LIST_URL = URL_API_HOST + "special_comment_list.php";
    //专题评论发表
    public static final String VOD_ACTIVITY_COMMENT_URL = URL_API_HOST + "special_comment.php";
    //检查更新
    public static final String UPDATE_CHECK_URL = URL_API_HOST + "update.php";
    //图片
    public static final String TOP_IMG_URL = URL_API_HOST + "xwimg.php";
    //Splash图片
    public static final String SPLASH_IMAGE_URL = URL_API_HOST + "startimg.php";
    
    /**
     * 格式化URL地址，缺少HttpProtocol时加上HTTP://并编码
     */
    @SuppressWarnings("unused")
    private static final String formatURL(String url){
        if (url.startsWith(HTTP) || url.startsWith(HTTPS)){
            return url;
        }
        return HTTP + URLEncoder.encode(url);
    }
    
    /**
     * 解析URL地址参数
     */
    private static final String parseObjId(String url, String url_type){
        int loc = url.indexOf(url_type) + url_type.length();
        url = url.substring(loc);
        if (url.contains(URL_SPLITTER)){
            return url.split(URL_SPLITTER)[0];
        } else {
            return url;
        }
    }
    
    /**
     * 解析URL地址参数
     */
    private static final String parseObjKey(String url, String url_type){
        // Decodes first, so an escaped "?" also ends the key; for "a/key/abc?x=1" with "key/" the
        // result is "abc".
        url = URLDecoder.decode(url);
        int loc = url.indexOf(url_type) + url_type.length();
        url = url.substring(loc);
        if (url.contains("?")){
            // split takes a regular expression, so the "?" must be escaped.
            return url.split("\\?")[0];
        } else {
            return url;
        }
    }
    
    /**
     * 当前的Object Type(Enum:URL_OBJ_TYPE_*)
     */
    private int objType;
    /**
     * 当前Activity的标题Key
     */
    private String objKey = "";
    /**
     * 当前实体对象Object的ID(服务端)
     */
    private int objId;
    
    /**
     * Plain accessors with no checks; an unset id reads as 0 and an unset key as the empty string.
     */
    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }
    
    public String getObjKey() {
        return objKey;
    }

    public void setObjKey(String objKey) {
        this.objKey = objKey;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }
}
