/*
 * Holds an author's profile and book grid from JSON, plus a semicolon text form. toString writes
 * id;name;icon;description, and parseAuthorBeanByString reads a string of that shape into an
 * AuthorBean.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName
import com.fenlerel.bookview.model.bean.AuthorBean

import java.io.Serializable

data class AuthorDetailsBean(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("avatar")
    val icon: String,
    @SerializedName("intro")
    val description: String,
    @SerializedName("grid_data")
    val gridData: List<BookBean>
) : Serializable{
    companion object{
        @JvmStatic
        fun parseAuthorBeanByString(data: String): AuthorBean? {
            val list = data.split(";")
            // A field containing ';' changes the count. For example, "1;A;x;y;z" splits into 5
            // parts and gives null.
            if(list.size != 4){
                return null
            }
            return AuthorBean(list[0], list[1], list[2],list[3])
        }
    }

    override fun toString(): String {
       return "$id;$name;$icon;$description"
    }
}
