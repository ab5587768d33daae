/*
 * Gson holder for one chapter, with id, name, istoll, sequence and content all kept as strings, so
 * sequence sorts as text unless parsed.
 */
package com.fenlerel.bookview.model.bean;

import com.google.gson.annotations.SerializedName;

public class ChapterInfoBean {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("istoll")
    public String istoll;
    @SerializedName("sequence")
    public String sequence;
    @SerializedName("content")
    public String content;
}
