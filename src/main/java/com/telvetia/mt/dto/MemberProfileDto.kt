/*
 * Profile record parsed from JSON with Gson and turned into an OrgMember by toProfile. toProfile
 * copies every plain field across, then fills status, attendance and nickname from the nested
 * extJsonStr JSON when that string is not empty.
 */
package com.telvetia.mt.dto

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.protocol.TALKTasRequester

class MemberProfileDto(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("type")
    val type: Int = 0,

    @SerializedName("groupTotal")
    val groupTotal: Int = 0,

    @SerializedName("company")
    val company: String = "",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("deptName")
    val deptName: String = "",

    @SerializedName("task")
    val task: String = "",

    @SerializedName("parentName")
    val parentName: String = "",

    @SerializedName("position")
    val position: String = "",

    @SerializedName("duty")
    val duty: String = "",

    @SerializedName("email")
    val email: String = "",

    @SerializedName("mobile")
    val mobile: String = "",

    @SerializedName("office")
    val office: String = "",

    @SerializedName("home")
    val home: String = "",

    @SerializedName("pictureUrl")
    val pictureUrl: String = "",

    @SerializedName("isFavorite")
    val isFavorite: Boolean = false,

    @SerializedName("isInstalled")
    val isInstalled: Boolean = false,

    @SerializedName("favoriteId")
    val favoriteId: Int = -1,

    @SerializedName("extJsonStr")
    val extJsonStr: String = ""
) {
    /**
     * Builds a fresh OrgMember each call. Callers converting many profiles can pass one shared
     * Gson instead of the default new instance.
     */
    fun toProfile(gson: Gson = Gson()): OrgMember {
        return OrgMember().apply {
            id = this@MemberProfileDto.id
            // Narrowing to Short wraps values outside -32768..32767, so 40000 becomes -25536.
            type = this@MemberProfileDto.type.toShort()
            groupTotal = this@MemberProfileDto.groupTotal
            company = this@MemberProfileDto.company
            name = this@MemberProfileDto.name
            deptName = this@MemberProfileDto.deptName
            task = this@MemberProfileDto.task
            parentName = this@MemberProfileDto.parentName
            position = this@MemberProfileDto.position
            duty = this@MemberProfileDto.duty
            email = this@MemberProfileDto.email
            mobile = this@MemberProfileDto.mobile
            office = this@MemberProfileDto.office
            home = this@MemberProfileDto.home
            pictureUrl = this@MemberProfileDto.pictureUrl
            isFavorite = this@MemberProfileDto.isFavorite
            isInstalled = this@MemberProfileDto.isInstalled
            favoriteId = this@MemberProfileDto.favoriteId

            // With an empty extJsonStr, pcStat, moStat, attendance and nickname keep the OrgMember
            // defaults. Malformed JSON makes Gson throw, which aborts the whole conversion.
            if (this@MemberProfileDto.extJsonStr.isNotEmpty()) {
                val exJsonObj =
                    gson.fromJson(this@MemberProfileDto.extJsonStr, TALKTasRequester.ExtJsonBody::class.java)
                // Both raw status strings from the extension body go through the same
                // StringUtils3.parseStat conversion.
                pcStat = StringUtils3.parseStat(exJsonObj.pcStat)
                moStat = StringUtils3.parseStat(exJsonObj.moStat)
                attendance = exJsonObj.attendance
                nickname = exJsonObj.nickname
            }
        }
    }
}
