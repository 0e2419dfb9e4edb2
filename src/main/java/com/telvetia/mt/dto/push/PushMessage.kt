/*
 * Models a push message decoded by Gson, and every field has a default so a missing key still gets
 * a known value. rid, tid and date are mutable, and rid and tid are open so subclasses can
 * override them. Two computed properties derive their values from the stored fields each time they
 * are read.
 */
package com.telvetia.mt.dto.push

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.EmployeeDto

/**
 * notiStat defaults to "N". sendLock, favorite and reserveCnt default to -1 rather than 0 when
 * their keys are absent.
 */
open class PushMessage(@SerializedName("type") val type: String = "",
                       @SerializedName("msgType") val msgType: Short = 0,
                       @SerializedName("messageData") val messageData: String = "",
                       @SerializedName("rName") val rName: String = "",
                       @SerializedName("rLeader") val rLeader: Int = 0,
                       @SerializedName("rid") open var rid: Int = 0,
                       @SerializedName("rType") val rType: Short = 0,
                       @SerializedName("mType") val mType: Short = 0,
                       @SerializedName("tid") open var tid: Int = 0,
                       @SerializedName("userIdnfr") val userIdnfr: Int = 0,
                       @SerializedName("name") val name: String = "",
                       @SerializedName("position") val position: String = "",
                       @SerializedName("rPhotoUrl") val rPhotoUrl: String = "",
                       @SerializedName("photoUrl") val photoUrl: String = "",
                       @SerializedName("date") var date: Long = 0,
                       @SerializedName("recvUserIdnfrList") val recvUserIdnfrList: String = "",
                       @SerializedName("notiStat") val notiStat: String = "N",
                       @SerializedName("expireTime") val expireTime: Int = 0,
                       @SerializedName("isSendLock") val sendLock : Int = -1,
                       @SerializedName("isFavorite") val favorite : Int = -1,
                       @SerializedName("reserveCnt") val reserveCnt : Int = -1, //예약톡보기-1번
                       @SerializedName("forwardOrgSender") val forwardOrgSender: EmployeeDto? = null
) {

    // Splits the comma list on every read without trimming, so "3,7" gives ["3", "7"]. An empty
    // string gives an empty list.
    val receiverList: List<String> get() = if (TextUtils.isEmpty(recvUserIdnfrList)) emptyList() else recvUserIdnfrList.split(",")
    // True only when rType equals 50.
    val isRoomType: Boolean get() = rType.toInt() == 50

}
