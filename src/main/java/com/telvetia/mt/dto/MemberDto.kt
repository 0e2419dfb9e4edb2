/*
 * Receives a member record from Gson JSON and converts it into an OrgMember through toMemberInfo.
 * Plain fields copy across directly. The ext JSON string can arrive under either of two key
 * spellings, and it is parsed separately into group, depth, status, attendance and nickname
 * values.
 */
package com.telvetia.mt.dto

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.core.utils.AppLogger as AppLog
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.protocol.TALKTasRequester
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * This Jackson annotation has no effect on Gson parsing, which already skips unknown keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MemberDto(

    // 사용자 고유번호
    @SerializedName("id")
    val memberId: Int = 0,

    // 사용자 유형
    @SerializedName("type")
    val type: Int = 0,
    // 조직카운트
    @SerializedName("groupTotal")
    val groupTotal: Int = 0,
    // 회사명
    @SerializedName("company")
    val company: String = "",
    // 사용자 이름
    @SerializedName("name")
    val name: String = "",
    // 부서명
    @SerializedName("deptName")
    val deptName: String = "",
    // 업무명
    @SerializedName("task")
    val task: String = "",
    // 부모조직명
    @SerializedName("parentName")
    val parentName: String = "",
    // 직위
    @SerializedName("position")
    val position: String = "",
    // 직책
    @SerializedName("duty")
    val duty: String = "",
    // 이메일
    @SerializedName("email")
    val email: String = "",
    // 휴대폰 번호
    @SerializedName("mobile")
    val mobile: String = "",
    // 회사번호
    @SerializedName("office")
    val office: String = "",
    // 자택번호
    @SerializedName("home")
    val home: String = "",
    // 프로필 프로토 URL
    @SerializedName("pictureUrl")
    val pictureUrl: String = "",

    @SerializedName("favoriteId")
    val favoriteId: Int = -1,
    @SerializedName("extJsonStr")
    var extJson: String = "",
    @SerializedName("extjsonstr")
    val extJsonRaw: String = "",
) {
    /**
     * Uses a fresh Gson on each call by default; pass one in to reuse it.
     */
    fun toMemberInfo(gson: Gson = Gson()): OrgMember = OrgMember().apply {
        this.id = this@MemberDto.memberId
        // toShort keeps the low 16 bits, so a type of 70000 would become 4464.
        this.type = this@MemberDto.type.toShort()
        this.groupTotal = this@MemberDto.groupTotal
        this.company = this@MemberDto.company
        this.name = this@MemberDto.name
        this.deptName = this@MemberDto.deptName
        this.task = this@MemberDto.task
        this.parentName = this@MemberDto.parentName
        this.position = this@MemberDto.position
        this.duty = this@MemberDto.duty
        this.email = this@MemberDto.email
        this.mobile = this@MemberDto.mobile
        this.office = this@MemberDto.office
        this.home = this@MemberDto.home
        this.pictureUrl = this@MemberDto.pictureUrl
        this.favoriteId = this@MemberDto.favoriteId
        // 소문자 키로 온 값이 있으면 우선 사용
        if (this@MemberDto.extJsonRaw.isNotEmpty()) this@MemberDto.extJson = this@MemberDto.extJsonRaw
        // The line above replaces extJson on the DTO itself, so the lower-case value persists
        // after this call; with both strings empty, the ext-derived fields keep OrgMember's
        // defaults.
        if (this@MemberDto.extJson.isNotEmpty()) {
            // Gson maps the ext string's keys onto ExtJsonBody; malformed JSON makes fromJson
            // throw and aborts the whole conversion.
            val jsonObj = gson.fromJson(this@MemberDto.extJson, TALKTasRequester.ExtJsonBody::class.java)
            this.upperGroupId = jsonObj.upperGroupIdnfr.toInt()
            this.depth = jsonObj.depth.toInt()
            AppLog.error("TEST", "${this.name}::${this.upperGroupId}::${this.depth}")
            // PC and mobile statuses share one parser, while attendance and nickname copy across
            // unchanged.
            this.pcStat = StringUtils3.parseStatus(jsonObj.pcStat)
            this.moStat = StringUtils3.parseStatus(jsonObj.moStat)
            this.attendance = jsonObj.attendance
            this.nickname = jsonObj.nickname
        }
    }
}
