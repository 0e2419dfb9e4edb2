/*
 * Builds the request body for TALK code PPFVGP003. It carries the favorite group id and the id of
 * the member to remove, each under its own TasBean key.
 */
package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.protocol.TSProtocol

class V2_PPFVGP003_FavoriteGroupMemberDelete(
    val fvrtGroupIdnfr: Int, // 즐겨찾기 아이디
    val targetUserIdnfr: Int // 삭제 대상 아이디
) : TSProtocol("TALK", "PPFVGP003") {
    var responseData: List<OrgMember> = ArrayList() // 응답 데이터

    override fun makeBody(): TasBean {
        val body = TasBean()

        body.setValue("fvrtGroupIdnfr", fvrtGroupIdnfr)
        body.setValue("targetUserIdnfr", targetUserIdnfr)

        return body
    }
}
