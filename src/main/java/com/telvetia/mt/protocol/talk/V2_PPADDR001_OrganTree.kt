/*
 * Requests one page of the organization tree for a group, sending the paging and sort values as
 * Short fields, and on success reads the totals and converts each addressList entry into an
 * OrgMember through TasCompat. Results collect in the mutable properties, so read them only after
 * processResponse has run.
 */
package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.protocol.TSProtocol
import com.telvetia.mt.protocol.TasCompat
import response.TasBeanHolder

/**
 * 조직도를 요청하는 프로토콜
 * @param reqPage 페이지 번호
 * @param reqPerPage 페이지당 아이템 갯수
 * @param option 소팅 코드값(OPTION_DEPTUSER, OPTION_DEPT, OPTION_USER)
 */
class V2_PPADDR001_OrganTree(val groupCoCd: String,
                             val groupIdnfr: Int,
                             val reqPage: Int,
                             val reqPerPage: Int,
                             val option: Int,
                             val timestamp: String) : TSProtocol("TALK",
    "PPADDR001") {

    var totalCount: Short = 0
    var totalPage: Short = 0
    var addressList: MutableList<OrgMember> = ArrayList()

    companion object {
        // 페이지당 아이템 갯수
        const val LIST_PER_PAGE = 10000

        // 소팅 코드값(부서+유저)
        const val OPTION_DEPTUSER = 0

        // 소팅 코드값(부서)
        const val OPTION_DEPT = 1

        // 소팅 코드값(유저)
        const val OPTION_USER = 2
    }

    override fun makeBody(): TasBean {
        return TasBean().apply {
            setValue("groupCoCd", groupCoCd)
            setValue("groupIdnfr", groupIdnfr)
            // toShort keeps only the low 16 bits: values up to 32767 pass unchanged, so
            // LIST_PER_PAGE 10000 stays 10000, while 40000 would become -25536.
            setValue("reqPage", reqPage.toShort())
            setValue("listPerPage", reqPerPage.toShort())
            setValue("option", option.toShort())
            setValue("timeStamp", timestamp)
        }
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        if (isSuccess) {
            totalCount = response.current.getValue("totalCount", Short::class.javaPrimitiveType) as Short
            totalPage = response.current.getValue("totalPage", Short::class.javaPrimitiveType) as Short
            // A missing addressList adds nothing. Entries are appended without clearing, so a
            // second call adds to the earlier ones.
            response.current.getValue("addressList", Collection::class.java)?.forEach {
                addressList.add(TasCompat.convertAddressDto(it as TasBean))
            }
        }
    }
}
