/*
 * Gathers the app's shared constants in one class: broadcast action strings, fragment and content
 * type tags, keys for passed values, field names, stored-setting keys, storage paths, length
 * bounds and message codes. Every field is static final. Many strings are built from APP_STR when
 * the class loads, so changing it changes the package string, most action names and the storage
 * root together.
 */
package com.smart.cvms;

import android.os.Environment;

public class SmartContent {
    
    /**
     * Feeds APP_PAKAGE_NAME, the BC_ action names and APP_CACHE_PATH, so one edit here moves all
     * of them.
     */
    public static final String APP_STR = "bengbu";
    public static final String APP_PAKAGE_NAME = "com.smart." + APP_STR;
    
    /**
     * Action prefixes differ: some actions start with "com.smatrt." and others with "com.smart.",
     * so a sender and a receiver must both use the same constant rather than rebuilding the
     * string.
     */
    public static final String BC_FRAGMENT_CHANGE = "com.smatrt." + APP_STR + ".bc.fragment_change";
    public static final String BC_REFRSH_CURPLAY_PROGRAM = "com.smart." + APP_STR + ".bc.refresh_curplay_program";
    public static final String BC_LIVE_GROGRAM_CHANGE = "com.smart." + APP_STR + ".bc.live_program_change";
    public static final String BC_BRO_GROGRAM_CHANGE = "com.smart." + APP_STR + ".bc.bro_program_change";

    public static final String BC_PLAYER_FULL_SCREEN = "com.smatrt." + APP_STR + ".bc.player_full_screen";
    public static final String BC_PLAYER_EXIT_FULL_SCREEN = "com.smatrt." + APP_STR + ".bc.player_exit_full_screen";

    public static final String BC_HOMEPAGE_TURN_ON_VOD = "com.smatrt." + APP_STR + ".bc.homepage_turn_on_vod";
    public static final String BC_HOMEPAGE_TURN_ON = "com.smatrt." + APP_STR + ".bc.homepage_turn_on";
    public static final String BC_NEWS_TURN_ON = "com.smatrt." + APP_STR + ".bc.news_turn_on";
    public static final String BC_ON_BACK_PRESSED = "com.smatrt." + APP_STR + ".bc.on_back_pressed";
    public static final String BC_REFRSH_LIVE_DATE = "com.smart." + APP_STR + ".bc.refresh_live_date";
    
    public static final String BC_USER_HEADIMG_CHANGE = "com.smatrt." + APP_STR + ".bc.user_headimg_change";
    public static final String BC_USER_NICKNAME_CHANGE = "com.smatrt." + APP_STR + ".bc.user_nickname_change";
    public static final String BC_USER_LOGIN_OK = "com.smatrt." + APP_STR + ".bc.user_login";
    public static final String BC_USER_LOGIN_CANCEL = "com.smatrt." + APP_STR + ".bc.user_cancel";
 
    /**
     * Plain tags with no APP_STR prefix, unlike the BC_ actions above.
     */
    public static final String FRAGMENT_COMMENT = "fragment_comment";
    public static final String FRAGMENT_TYEPE_SUBJECT_CONTENT = "fragment_subject_content";
    public static final String FRAGMENT_TYEPE_SETTING = "fragment_setting";
    
    public static final String BC_FRAGMENT_WILL_CHANGE = "bc_fragment_will_change";
    
    public static final String TYPE_NEWS = "type_news";
    public static final String TYPE_VIDEO = "type_video";
    public static final String TYPE_PICTRUE = "type_picture";
    
    /**
     * Generic keys for handing values of different types between components.
     */
    public static final String SEND_STRING = "send_string";
    public static final String SEND_TITLE = "send_title";
    public static final String SEND_OBJECT = "send_object";
    public static final String SEND_INT = "send_int";
    public static final String SEND_BOOLEAN = "send_boolean";
    public static final String SEND_FLOAT = "send_float";
    public static final String SEND_STRINGS = "send_strings";
    public static final String SEND_INT_STRING = "send_int_string";
    
    /**
     * POST_USERNAME and POST_PASSWORD hold the same strings as SAVE_USERNAME and SAVE_PASSWORD
     * below, so the two groups can be swapped without any difference in value.
     */
    public static final String POST_CONTENT = "content";
    public static final String POST_USERNAME = "username";
    public static final String POST_PASSWORD = "password";
    public static final String POST_EMAIL = "email";
    public static final String POST_QUOT = "quoteid";
    public static final String POST_PHONE = "phone";
    public static final String POST_TRUENAME = "truename";
    public static final String POST_SEX = "sex";
    public static final String POST_REFERCE = "question";
    public static final String POST_TIP = "other";
    public static final String POST_USERNAME_S = "username_s";
    public static final String POST_UID_S = "uid_s";
    
    
    public static final String ID = "id";
    public static final String LMID = "lmid";
    public static final String UID = "uid";
    
    /**
     * Keys for stored settings and credentials; the _NEW variants are separate keys, so values
     * saved under the older keys stay apart from them.
     */
    public static final String SAVE_HARD_DECODING = "hard_decoding";
    public static final String SAVE_AUTO_PLAY = "auto_play";
    public static final String SAVE_NEWS_SIZE = "news_size";
    public static final String SAVE_PLAY_NETWORK = "play_network";
    public static final String SAVE_VERSION_CODE = "version_code";
    public static final String SAVE_USERNAME = "username";
    public static final String SAVE_PASSWORD = "password";
    public static final String SAVE_USERNAME_NEW = "username_new";
    public static final String SAVE_PASSWORD_NEW = "password_new";
    public static final String REMEMBER_PASSWORD = "remember_password";
    
    /**
     * A long value of 500; its unit depends on the caller that uses it.
     */
    public static final long SEND_DELAY = 500;
    /**
     * A fixed text for an empty cache size, compared or shown as a string, not as a number.
     */
    public static final String NO_CACHE_SIZE = "0.0M";
    /**
     * Evaluated once when the class loads; for a storage root of /sdcard it gives
     * "/sdcard/bengbu". A change of storage root after loading is not picked up.
     */
    public static final String APP_CACHE_PATH = Environment.getExternalStorageDirectory() + "/" + APP_STR;
    /**
     * The image cache shares the app cache directory rather than a subfolder of it.
     */
    public static final String IMAGELOADER_CACHE_PATH = APP_CACHE_PATH;
    
    /**
     * The collection subfolders and the update and start folders all sit under APP_CACHE_PATH, for
     * example "/sdcard/bengbu/collec/video".
     */
    public static final String COLLEC = APP_CACHE_PATH + "/collec";
    public static final String COLLEC_VIDEO_PATH = COLLEC + "/video";
    public static final String COLLEC_PICTRUE_PATH = COLLEC + "/pictrue";
    public static final String COLLEC_NEWS_PATH = COLLEC + "/news";
    public static final String APK_PATH = APP_CACHE_PATH + "/update";
    public static final String START_PATH = APP_CACHE_PATH + "/start";
    
    /**
     * Length bounds for user input; whether a bound is inclusive is decided where it is checked.
     */
    public static final int USERNAME_MIN_LENGTH = 2;
    public static final int USERNAME_MAX_LENGTH = 11;
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGTH = 16;
    public static final int NICKNAME_MIN_LENGTH = 2;
    public static final int NICKNAME_MAX_LENGTH = 10;
    public static final int COMMENT_MIN_LENGTH = 2;

    /**
     * Load modes numbered 0 to 2.
     */
    public static final int LOAD_DATA_TYPE_INIT = 0;
    public static final int LOAD_DATA_TYPE_REFRESH = 1;
    public static final int LOAD_DATA_TYPE_MORE = 2;
    
    /**
     * Message codes start at 101, so they never share a value with the load modes 0 to 2.
     */
    public static final int MSG_INIT = 101;
    public static final int MSG_REFRESH = 102;
    public static final int MSG_MORE = 103;
    public static final int MSG_ERROR = 104;
    
    /**
     * Player and timer codes continue from 105 to 110, so every MSG_ value in this class is
     * distinct.
     */
    public static final int MSG_PLAYER_UPDATE_IFO = 105;
    public static final int MSG_PLAYER_SHOW_CONTROL_BAR = 106;
    public static final int MSG_PLAYER_HIDE_GESTRUE = 107;
    public static final int MSG_PLAYER_FIRST_LOAD = 108;
    public static final int MSG_TIME = 109;
    public static final int MSG_TIME_OK = 110;
}
