/*
 * Constant names for the SQLite database file, its schema version, and the history table with its
 * id, type, time and content columns.
 */
package com.smart.db;

public class SmartDBData {
    public static final String SMART_DB_NAME = "smart.db";
    public static final int SMART_DB_VERSION = 1;


    /**
     * 历史记录表数据
     */
    public static final String HISTORY_TABLENAME = "history";
    public static final String HISTORY_ID = "id";
    public static final String HISTORY_TYPE = "type";
    public static final String HISTORY_TIME = "time";        //发布的时间
    public static final String HISTORY_CONTENT = "content";  //发布内容
}
