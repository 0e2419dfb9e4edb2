/*
 * Models a push message that quotes an earlier talk: its author, text and sticker, plus the link
 * previews from the urlPreViewInfo JSON array. The urlPreview getters read only the first
 * LinkPreview and turn a missing list, an empty list or a null field into an empty string.
 * hasUrlPreview tells whether any preview exists.
 */
package com.telvetia.mt.dto.push.talk

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushMessage

class TalkQuote(
        @SerializedName("sticker")
        val sticker: String? = "",

        @SerializedName("orgTalkId")
        val orgTalkId: Int = 0,

        @SerializedName("orgUserName")
        val orgUserName: String = "",

        @SerializedName("orgUserPosition")
        val orgUserPosition: String = "",

        @SerializedName("orgMessageData")
        val orgMessageData: String = "",

        @SerializedName("urlPreViewInfo")
        val urlPreviewInfo: MutableList<LinkPreview>? = ArrayList()
) : PushMessage(){

        /**
         * Example: a urlPreviewInfo of [] makes getOrNull(0) null, so this returns "".
         */
        val urlPreviewDescription: String
                get() {
                        // A non-null result here means urlPreviewInfo is non-null, so the next
                        // line can call getOrNull without a safe call.
                        return if (urlPreviewInfo?.getOrNull(0)?.description != null ) {
                                urlPreviewInfo.getOrNull(0)?.description.orEmpty()
                        } else ""
                }

        val urlPreviewImage: String
                get() {
                        return if (urlPreviewInfo?.getOrNull(0)?.image != null) {
                                urlPreviewInfo.getOrNull(0)?.image.orEmpty()
                        } else ""
                }

        val urlPreviewUrl: String
                get() {
                        return if (urlPreviewInfo?.getOrNull(0)?.url != null) {
                                urlPreviewInfo.getOrNull(0)?.url.orEmpty()
                        } else ""
                }

        val urlPreviewSiteName: String
                get() {
                        return if (urlPreviewInfo?.getOrNull(0)?.siteName != null) {
                                urlPreviewInfo.getOrNull(0)?.siteName.orEmpty()
                        } else ""
                }

        val urlPreviewType: String
                get() {
                        return if (urlPreviewInfo?.getOrNull(0)?.type != null) {
                                urlPreviewInfo.getOrNull(0)?.type.orEmpty()
                        } else ""
                }

        val urlPreviewTitle: String
                get() {
                        return if (urlPreviewInfo?.getOrNull(0)?.title != null) {
                                urlPreviewInfo.getOrNull(0)?.title.orEmpty()
                        } else ""
                }

        /**
         * This is true for any non-empty list, even one whose first entry has only null fields;
         * the getters then all return "".
         */
        fun hasUrlPreview(): Boolean {
                return when (urlPreviewInfo != null && urlPreviewInfo.size > 0) {
                        true -> true
                        false -> false
                }
        }

        /**
         * Holds one link preview object, where the JSON key site_name maps to siteName. Its fields
         * default to null, and the getters above turn null into "".
         */
        inner class LinkPreview(
                @SerializedName("title")
                var title: String? = null,

                @SerializedName("description")
                var description: String? = null,

                @SerializedName("image")
                var image: String? = null,

                @SerializedName("type")
                var type: String? = null,

                @SerializedName("site_name")
                var siteName: String? = null,

                @SerializedName("url")
                var url: String? = null
        )
}
