/*
 * Represents one category or tag as an id and a name. toString writes the "id;name" form and the
 * companion parser reads that form back.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * desc 分级和标签
 */
data class BookClassifyBean(
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookClassifyBean) return false

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }
    companion object {
        @JvmStatic
        fun parseBookClassifyBeanByString(data: String): BookClassifyBean? {
            // Requires exactly two parts after splitting on semicolons. "3;Fantasy" gives id 3 and
            // name Fantasy, while "abc" or "a;b;c" return null, so a round trip only works when
            // neither field contains a semicolon.
            val split = data.split(";")
            val id:String
            val name:String
            if (split.size == 2) {
                id = split[0]
                name = split[1]
            }else{
                return null
            }
            return BookClassifyBean(id,name)
        }
    }

    override fun toString(): String {
        return "$id;$name"
    }


}
