/*
 * Describes one book-city platform as an id, a name and an alias that Gson reads from JSON, and
 * the whole object can be serialized.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * desc :书城平台Bean -
 */
data class BookCityPlatformBean(
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("alias")
        val alias: String
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookCityPlatformBean) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (alias != other.alias) return false

        return true
    }

    /**
     * Combines the three field hashes with the usual multiply-by-31 scheme, matching equals, which
     * compares the same three fields.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + alias.hashCode()
        return result
    }

    override fun toString(): String {
        return "BookCityPlatformBean(id=$id, name=$name, alias=$alias)"
    }


}
