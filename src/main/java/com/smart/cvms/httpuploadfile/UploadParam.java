/*
 * Bean for one report upload: user id, text, type, column id and the local paths of the files to
 * attach. All values are Strings, so callers convert numbers such as the uid before setting them.
 */
package com.smart.cvms.httpuploadfile;

import java.util.ArrayList;
import java.util.List;

/**
 * 爆料上传参数
 */
public class UploadParam {

    private String uid;
    private String blcontent; // 爆料内容
    private String type;
    private String lmid;
    /**
     * The list is created here and has no setter, so callers add paths through getFilename(). It
     * is never null.
     */
    private List<String> filename = new ArrayList<String>(); // 上传文件路径

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBlcontent() {
        return blcontent;
    }

    public void setBlcontent(String blcontent) {
        this.blcontent = blcontent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLmid() {
        return lmid;
    }

    public void setLmid(String lmid) {
        this.lmid = lmid;
    }

    /**
     * Returns the live list, not a copy. Changes the caller makes are what gets uploaded.
     */
    public List<String> getFilename() {
        return filename;
    }
}
