/*
 * Looks up users by the given id string. The body carries userIds, and the header adds roomId and
 * roomType as JSON under extJsonStrH. processResponse converts each addressList entry into an
 * OrgMember and appends it to list.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.protocol.TSProtocol
import com.telvetia.mt.protocol.TasCompat
import response.TasBeanHolder

/**
 * 특정 사용자정보 가져오기
 */
class V2_PPADDR005_UserSearchByIds(val context: Context, val userIds: String, val roomDto: TalkRoom) : TSProtocol("TALK", "PPADDR005") {

    /**
     * Never cleared here, so processing a second response appends to the earlier results.
     */
    val list: MutableList<OrgMember> = ArrayList()

    override fun makeBody(): TasBean {
        val tb = TasBean()
        tb.setValue("reqUserIdList", userIds)
        return tb
    }


    override fun makeHeader(): TasBean {
        val tb = super.makeHeader()
        // The room id sent here comes from roomDto.messageId.
        val headerJson = hashMapOf<String, Any>(
            "roomId" to roomDto.messageId,
            "roomType" to roomDto.roomType
        )
        tb.setValue("extJsonStrH", gson.toJson(headerJson))
        return tb
    }




    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        if (isSuccess) {
            // A missing addressList adds nothing; each entry must be a TasBean, or the cast
            // throws.
            val objList = response.current.getValue("addressList", MutableCollection::class.java)
            objList?.forEach {
                val bean = it as TasBean
                val dto = TasCompat.convertAddressDto(bean)
                list.add(dto)
            }
        }
    }


}
