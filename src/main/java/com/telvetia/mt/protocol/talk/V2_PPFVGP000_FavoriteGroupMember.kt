/*
 * Fetches the departments and members of one favorite group and turns each entry of
 * fvrtGroupMemberList into an OrgMember, copying fields one by one instead of going through
 * TasCompat. Status and nickname data come from a nested JSON string, extJsonStr, which is decoded
 * into ExtJsonBody. Results are appended to responseData, which should be read after a successful
 * processResponse.
 */
package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.protocol.ExtJsonBody
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

/**
 * 특정 즐겨찾기의 부서 및 멤버 정보를 요청하는 프로토콜
 * @param fvrtGroupIdnfr 즐겨찾기 ID
 */
class V2_PPFVGP000_FavoriteGroupMember(val fvrtGroupIdnfr: Int) :
    TSProtocol("TALK", "PPFVGP000") {
    /**
     * Never cleared here, so processing a second reply adds its members after those of the first.
     */
    var responseData: MutableList<OrgMember> = ArrayList()

    override fun makeBody(): TasBean {
        return TasBean().apply {
            setValue("fvrtGroupIdnfr", fvrtGroupIdnfr)
        }
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        if (isSuccess) {
            // A null current bean or a missing member list leaves responseData unchanged.
            response.current?.let {
                (it.getValue("fvrtGroupMemberList", Collection::class.java))?.forEach { element ->
                    val item = element as TasBean
                    responseData.add(
                        OrgMember().apply {
                            // Numeric and boolean fields are read as primitive types and cast to
                            // non-null values, so each entry must carry id, type, groupTotal,
                            // isFavorite, isInstalled and favoriteId. The string fields may be
                            // null.
                            setId(item.getValue("id", Int::class.javaPrimitiveType) as Int)
                            type = item.getValue("type", Short::class.javaPrimitiveType) as Short
                            groupTotal = item.getValue("groupTotal", Int::class.javaPrimitiveType) as Int
                            company = item.getValue("company", String::class.java)
                            name = item.getValue("name", String::class.java)
                            deptName = item.getValue("deptName", String::class.java)
                            task = item.getValue("task", String::class.java)
                            parentName = item.getValue("parentName", String::class.java)
                            position = item.getValue("position", String::class.java)
                            duty = item.getValue("duty", String::class.java)
                            email = item.getValue("email", String::class.java)
                            mobile = item.getValue("mobile", String::class.java)
                            office = item.getValue("office", String::class.java)
                            home = item.getValue("home", String::class.java)
                            pictureUrl = item.getValue("pictureUrl", String::class.java)
                            isFavorite = item.getValue("isFavorite", Boolean::class.javaPrimitiveType) as Boolean
                            isInstalled = item.getValue("isInstalled", Boolean::class.javaPrimitiveType) as Boolean
                            favoriteId = item.getValue("favoriteId", Int::class.javaPrimitiveType) as Int
                            (item.getValue("extJsonStr", String::class.java))!!.apply {
                                // extJsonStr must be present. An empty string skips this block,
                                // leaving pcStat, moStat, attendance and nickname as OrgMember
                                // sets them.
                                if (this.isNotEmpty()) {
                                    TSProtocol.fromJson(
                                        this,
                                        ExtJsonBody::class.java
                                    ).let { body ->
                                        pcStat = StringUtils3.parseStatus(body.pcStat)
                                        // The PC and mobile status strings both go through
                                        // StringUtils3.parseStatus before they are stored, while
                                        // attendance and nickname are copied as they come.
                                        moStat = StringUtils3.parseStatus(body.moStat)
                                        attendance = body.attendance
                                        nickname = body.nickname
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
