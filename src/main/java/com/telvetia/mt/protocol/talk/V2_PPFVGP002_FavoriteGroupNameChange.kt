/*
 * Builds the request body for TALK code PPFVGP002: when makeBody is called, it writes the favorite
 * group id and the group's new name into a TasBean under fixed keys.
 */
package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.protocol.TSProtocol

class V2_PPFVGP002_FavoriteGroupNameChange(
    val fvrtGroupIdnfr: Int, // 즐겨찾기 아이디
    val fvrtGroupName: String // 즐겨찾기 명칭
) : TSProtocol("TALK", "PPFVGP002") {
    var responseData: List<OrgMember> = ArrayList() // 응답 데이터

    override fun makeBody(): TasBean {
        val body = TasBean()

        body.setValue("fvrtGroupIdnfr", fvrtGroupIdnfr)
        body.setValue("fvrtGroupName", fvrtGroupName)

        return body
    }
}
