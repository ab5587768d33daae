/*
 * Holds one font entry's Gson-mapped fields plus its download status, progress and two flags; it
 * is built either empty for deserialization or from a name and local path.
 */
package com.fenlerel.bookview.model.bean;

import com.google.gson.annotations.SerializedName;
import com.fenlerel.bookview.utils.download.DownloadManager;

import java.io.Serializable;

/**
 * ================================================
 * 书籍设置 -字体管理
 * ================================================
 */
public class GetFontBean implements Serializable {

    /**
     * Starts at NONE so that an entry that has not been downloaded still has a defined status.
     */
    public DownloadManager.Status downloadStatus = DownloadManager.Status.NONE;
    /**
     * Starts at -1 until something assigns a progress value.
     */
    public int downloadProgress = -1;
    @SerializedName("url")
    public String url;
    @SerializedName("name")
    public String name;
    @SerializedName("size")
    public String size;
    @SerializedName("localPath")
    public String localPath;
    @SerializedName("preview")
    public String preview;
    @SerializedName("preview_dark")
    public String preview_dark;
    public boolean lable;
    public boolean isUse;

    public GetFontBean() {}

    /**
     * Entries built this way leave url, size and both preview fields null.
     */
    public GetFontBean(String name,String path,boolean lable) {
        this.name = name;
        this.localPath = path;
        this.lable = lable;
    }
}
