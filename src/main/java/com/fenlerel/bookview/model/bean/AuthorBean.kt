/*
 * Holds an author's id, name, avatar and intro read from the JSON keys shown, and converts the
 * bean to and from one semicolon-joined string.
 */
package com.fenlerel.bookview.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AuthorBean(
        /*作者ID*/
        @field:SerializedName("id")
        val id: String,
        /*作者名字*/
        @field:SerializedName("name")
        val name: String,
        /*头像*/
        @field:SerializedName("avatar")
        val icon: String,
        /*描述*/
        @field:SerializedName("intro")
        val description: String
) : Serializable {

    // 以";"拼接，可由parseAuthorBeanByString解析回来
    override fun toString(): String {
        return "$id;$name;$icon;$description"
    }

    companion object {
        @JvmStatic
        fun parseAuthorBeanByString(data: String): AuthorBean? {
            // Any ";" inside a field adds extra parts, so that string fails the size check below
            // and yields null. An empty field stays as an empty part, so "1;;;" still parses.
            val result = data.split(";")
            if (result.size != 4) {
                return null
            }
            // Example: "7;Lu;a.png;bio" gives id 7, name Lu, icon a.png and description bio.
            return AuthorBean(result[0], result[1], result[2], result[3])
        }
    }
}
