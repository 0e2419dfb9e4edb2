/*
 * Asks the TALK/PPADDRMY1 service for the user's favorite address list with an empty request body.
 * On success, processResponse turns each bean under AddressFvrtList into an OrgMember with
 * TasCompat.convertAddressDto and appends it to userList.
 */
package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.protocol.TSProtocol
import com.telvetia.mt.protocol.TasCompat
import response.TasBeanHolder

class V2_PPADDRMY1_UserFavoriteList : TSProtocol("TALK", "PPADDRMY1") {
    /**
     * Entries are only appended here and never cleared, so each successful response adds to
     * whatever the list already holds.
     */
    val userList = mutableListOf<OrgMember>()

    override fun makeBody(): TasBean {
        return TasBean()
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        // USER_LIST 정보는 성공 했을때만
        if (isSuccess) {
            // If AddressFvrtList is absent, the list stays as it was. Each element is cast to
            // TasBean, and any other element type throws ClassCastException.
            response.current.getValue("AddressFvrtList", Collection::class.java)?.let { list ->
                list.forEach { data ->
                    (data as TasBean).let {
                        userList.add(TasCompat.convertAddressDto(it))
                    }
                }
            }
        }
    }
}
