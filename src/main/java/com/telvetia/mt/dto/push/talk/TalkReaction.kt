/*
 * Carries the reaction counts for one talk in a room, one Int for each kind, plus a reaction
 * string. All fields are var, so they can be changed after Gson fills them.
 */
package com.telvetia.mt.dto.push.talk

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushMessage

class TalkReaction(
        @SerializedName("roomId")
        var roomId: Int = 0,

        @SerializedName("talkId")
        var talkId: Int = 0,

        @SerializedName("ok")
        var ok: Int = 0,

        @SerializedName("like")
        var like: Int = 0,

        @SerializedName("love")
        var love: Int = 0,

        @SerializedName("haha")
        var haha: Int = 0,

        @SerializedName("sad")
        var sad: Int = 0,

        @SerializedName("angry")
        var angry: Int = 0,

        @SerializedName("reaction")
        var reaction: String = ""
) : PushMessage()
