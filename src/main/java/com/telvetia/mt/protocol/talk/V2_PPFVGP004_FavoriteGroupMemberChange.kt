/*
 * Builds the TALK PPFVGP004 request body: the favorite group id plus the member list, sent as
 * nested TasBeans.
 */
package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.protocol.TSProtocol

class V2_PPFVGP004_FavoriteGroupMemberChange(
    val fvrtGroupIdnfr: Int,    // 즐겨찾기 아이디
    val memberList: List<OrgMember>   // 멤버 목록
) : TSProtocol("TALK", "PPFVGP004") {
    var responseData: List<OrgMember> = mutableListOf()   // 응답 데이터

    override fun makeBody(): TasBean {
        val body = TasBean()

        body.setValue("fvrtGroupIdnfr", fvrtGroupIdnfr)
        // Members map one to one, in list order, into beans that hold only an id and a type; an
        // empty memberList sends an empty list.
        body.setValue("memberList",
            memberList.map { member ->
                TasBean().apply {
                    setValue("id", member.getId())
                    setValue("type", 0.toShort())   // 타입은 0으로 둡니다
                }
            }
        )

        return body
    }
}
