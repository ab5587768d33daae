/*
 * Stores a book tag and converts it to and from an "id;name" string, which round-trips only while
 * neither part contains a semicolon.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 书籍标签的bean
 */
data class BookTagBean(@SerializedName("id") val id: String,
                       @SerializedName("name") val name: String): Serializable {
    override fun toString(): String {
        return "${id};${name}"
    }

    companion object {
        @JvmStatic
        fun parseBookTagBeanByString(data: String): BookTagBean? {
            // Any count other than two parts, as in "a;b;c" or "a", gives null.
            val list = data.split(";")
            return if (list.size != 2) {
                null
            }else {
                BookTagBean(list[0], list[1])
            }
        }
    }
}
