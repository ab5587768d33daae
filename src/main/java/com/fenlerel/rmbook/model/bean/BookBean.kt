/*
 * Holds one book as Gson parses it from JSON through the SerializedName keys, and turns it into
 * the shelf record and display strings the UI needs. The companion converter copies a chosen
 * subset of fields into a CollBookBean. The instance methods build text from a word count and from
 * the classify list. Equality compares every constructor field, so two copies of the same book
 * differ if any server value such as hot or percent changes.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName
import com.fenlerel.bookview.model.bean.AuthorBean
import com.fenlerel.bookview.model.bean.CollBookBean
import java.io.Serializable
import java.math.BigDecimal

/**
 * The status field falls back to "-1" only when a Kotlin caller omits it from the constructor.
 */
data class BookBean(
        @SerializedName("author")
        val author: AuthorBean,
        @SerializedName("book_des")
        val bookDes: String,
        @SerializedName("book_imgurl")
        val bookImgurl: String,
        @SerializedName("book_name")
        val bookName: String,
        @SerializedName("book_status")
        val bookStatus: Int,
        @SerializedName("chapter_quantity")
        val chapterQuantity: Int,
        @SerializedName("classify_code")
        val classifyCode: String,
        @SerializedName("classify")
        val classifyList: List<BookClassifyBean>,
        @SerializedName("id")
        val id: String,
        @SerializedName("last_time")
        val lastTime: String,
        @SerializedName("book_update_time")
        val bookUpdateTime: String,
        @SerializedName("minute")
        val minute: Long,
        @SerializedName("book_chapter_name")
        val lastUpdateChapter: String,
        @SerializedName("word_quantity")
        val wordQuantity: Int,
        @SerializedName("hot")
        val hot: String,
        @SerializedName("on_read")
        val onRead: String,
        @SerializedName("percent")
        val percent: String,
        @SerializedName("status")
        val status: String = "-1",
        @SerializedName("tag")
        val tagList: List<BookTagBean>
) : Serializable {

    companion object {
        /**
         * Marks the shelf entry as non-local and sets hasCp only when bookStatus is exactly 1. The
         * author string is whatever AuthorBean's toString produces, and fields not assigned here
         * keep CollBookBean's own defaults.
         */
        @JvmStatic
        fun convertToBookShelfBean(book: BookBean): CollBookBean {
            val bookShelfBean = CollBookBean()
            bookShelfBean._id = book.id
            bookShelfBean.title = book.bookName
            bookShelfBean.author = book.author.toString()
            bookShelfBean.shortIntro = book.bookDes
            bookShelfBean.chaptersCount = book.chapterQuantity
            bookShelfBean.isLocal = false
            bookShelfBean.cover = book.bookImgurl
            bookShelfBean.hasCp = book.bookStatus == 1
            bookShelfBean.updated = book.lastTime
            bookShelfBean.lastChapter = book.lastUpdateChapter
            bookShelfBean.status = book.status
            return bookShelfBean
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookBean) return false

        if (author != other.author) return false
        if (bookDes != other.bookDes) return false
        if (bookImgurl != other.bookImgurl) return false
        if (bookName != other.bookName) return false
        if (bookStatus != other.bookStatus) return false
        if (chapterQuantity != other.chapterQuantity) return false
        if (classifyCode != other.classifyCode) return false
        if (classifyList != other.classifyList) return false
        if (id != other.id) return false
        if (lastTime != other.lastTime) return false
        if (bookUpdateTime != other.bookUpdateTime) return false
        if (minute != other.minute) return false
        if (lastUpdateChapter != other.lastUpdateChapter) return false
        if (wordQuantity != other.wordQuantity) return false
        if (hot != other.hot) return false
        if (onRead != other.onRead) return false
        if (percent != other.percent) return false
        if (status != other.status) return false
        if (tagList != other.tagList) return false

        return true
    }


    /**
     * Formats the argument rather than wordQuantity. Counts below 10000 come back unchanged, while
     * larger ones are divided by 10000 and rounded half up to a whole number before the 万 suffix
     * is added, so 123456 gives "12万" and 15000 gives "2万".
     */
    fun formatBookWordCount(wordCount: Int):String {
        return if (wordCount < 10000) {
            "$wordCount"
        } else BigDecimal(wordCount).divide(BigDecimal(10000), 0, BigDecimal.ROUND_HALF_UP).intValueExact().toString() + "万"

    }

    /**
     * 一级、二级分类名称拼接
     */
    fun getClassifyNameByTwo():String {
        // An empty list yields an empty string, and entries after the second are ignored, so names
        // A, B, C give "A/B".
        return if (classifyList.isNotEmpty()) {
            if (classifyList.size == 1) {
                classifyList[0].name
            } else {
                classifyList[0].name+"/"+classifyList[1].name
            }
        }else{
            ""
        }
    }

    /**
     * 所有分类名称逐个拼接
     */
    fun getClassifyNames():String  {
        // Starts empty so that an empty list returns "". The first name is taken alone and each
        // later one is appended after a comma, so A, B, C give "A,B,C".
        var classifyNamesStr = ""
        for(i in 0 until classifyList.size){
            classifyNamesStr = if(i== 0){
                classifyList[i].name
            }else{
                "$classifyNamesStr,${classifyList[i].name}"
            }
        }
        return classifyNamesStr
    }
}
