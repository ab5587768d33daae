/*
 * Describes one category for Gson decoding; childrenClassify holds more ClassificationBean values,
 * so a single response can nest a whole category tree.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable also covers the nested children; parentId is an Int even though id is a String.
 */
data class ClassificationBean(
    @SerializedName("code")
    val code: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("parentId")
    val parentId: Int,
    @SerializedName("relatedName")
    val relatedName: String,
    @SerializedName("book_nums")
    val bookNums:Int,
    @SerializedName("childrenClassify")
    val childrenClassify: List<ClassificationBean>
):Serializable
