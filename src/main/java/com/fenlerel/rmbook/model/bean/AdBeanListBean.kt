/*
 * Holds Gson-parsed lists of AdBean keyed by JSON field name, one MutableList per key, with
 * @SerializedName mapping each snake_case key such as "bookshelf_top" to its camelCase property.
 * The class has no behaviour of its own: Gson fills it by reflection, and callers read whichever
 * list they need.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

/**
 * The properties do not always match their keys, so check the annotation before renaming anything:
 * keys starting "book_shop_" map to bookCity properties, "recom" becomes Recommend, and the plate
 * numbers 1 to 5 keep the same suffix. There is no no-argument constructor, so Gson skips the
 * Kotlin constructor, and a key missing from the JSON leaves that property null despite its
 * non-null type. The properties are val, but each list can still be changed in place. As a data
 * class, equals, hashCode and toString cover all 26 lists.
 */
data class AdBeanListBean(
        @SerializedName("guide_page")
        val guidePage: MutableList<AdBean>,
        @SerializedName("start_page")
        val startPage: MutableList<AdBean>,
        @SerializedName("bookshelf_top")
        val bookShelfTop: MutableList<AdBean>,
        @SerializedName("bookshelf_list")
        val bookShelfList: MutableList<AdBean>,
        @SerializedName("bookshelf_grid")
        val bookShelfGrid: MutableList<AdBean>,
        @SerializedName("bookshelf_popup")
        val bookShelfPopup: MutableList<AdBean>,
        @SerializedName("book_shop_like_list")
        val bookCityLikeList: MutableList<AdBean>,
        @SerializedName("book_shop_popup")
        val bookCityPopup: MutableList<AdBean>,

        @SerializedName("book_shop_recom_plate_1")
        val bookCityRecommendPlate_1: MutableList<AdBean>,
        @SerializedName("book_shop_recom_plate_2")
        val bookCityRecommendPlate_2: MutableList<AdBean>,
        @SerializedName("book_shop_recom_plate_3")
        val bookCityRecommendPlate_3: MutableList<AdBean>,
        @SerializedName("book_shop_recom_plate_4")
        val bookCityRecommendPlate_4: MutableList<AdBean>,
        @SerializedName("book_shop_recom_plate_5")
        val bookCityRecommendPlate_5: MutableList<AdBean>,

        @SerializedName("book_shop_male_plate_1")
        val bookCityMalePlate_1: MutableList<AdBean>,
        @SerializedName("book_shop_male_plate_2")
        val bookCityMalePlate_2: MutableList<AdBean>,
        @SerializedName("book_shop_male_plate_3")
        val bookCityMalePlate_3: MutableList<AdBean>,
        @SerializedName("book_shop_male_plate_4")
        val bookCityMalePlate_4: MutableList<AdBean>,
        @SerializedName("book_shop_male_plate_5")
        val bookCityMalePlate_5: MutableList<AdBean>,

        @SerializedName("book_shop_female_plate_1")
        val bookCityFemalePlate_1: MutableList<AdBean>,
        @SerializedName("book_shop_female_plate_2")
        val bookCityFemalePlate_2: MutableList<AdBean>,
        @SerializedName("book_shop_female_plate_3")
        val bookCityFemalePlate_3: MutableList<AdBean>,
        @SerializedName("book_shop_female_plate_4")
        val bookCityFemalePlate_4: MutableList<AdBean>,
        @SerializedName("book_shop_female_plate_5")
        val bookCityFemalePlate_5: MutableList<AdBean>,

        @SerializedName("read_page_bottom")
        val readPageBottom: MutableList<AdBean>,
        @SerializedName("read_page_popup")
        val readPagePopup: MutableList<AdBean>,
        @SerializedName("read_page_video")
        val readPageVideo: MutableList<AdBean>
) {

}
