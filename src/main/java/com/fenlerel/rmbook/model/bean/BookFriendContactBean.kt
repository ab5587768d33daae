/*
 * Models one entry of a contact list for a multi-type list adapter, which takes each entry's view
 * type from its numeric type string. Equality and hashing cover all five fields, including the
 * nested JumpData.
 */
package com.fenlerel.rmbook.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class BookFriendContactBean(
        @SerializedName("content")
        val content: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("jump_data")
        val jump_data: JumpData,
        @SerializedName("name")
        val name: String,
        @SerializedName("type")
        val type: String
):MultiItemEntity {
    /**
     * Parses type with toInt, so a value such as "2" becomes view type 2. A non-numeric or empty
     * type throws NumberFormatException when the adapter asks for the item type.
     */
    override fun getItemType(): Int {
        return type.toInt()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookFriendContactBean) return false

        if (content != other.content) return false
        if (id != other.id) return false
        if (jump_data != other.jump_data) return false
        if (name != other.name) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + jump_data.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "BookFriendContactBean(content=$content, id=$id, jump_data=$jump_data, name=$name, type=$type)"
    }


}
