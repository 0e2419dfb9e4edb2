/*
 * Turns a TasBean response record into app DTOs. convertAddressDto reads each OrgMember field by
 * key with a requested type. When the bean also carries a non-empty "extJsonStr", it parses that
 * JSON into ExtJsonBody and copies status and hierarchy values out of it, converting the string
 * counters with StringUtils3.parseInt. convertFavoriteGroupDto builds a FavoriteGroup from five
 * keys. Both are stateless companion functions, so callers need no instance and no call order.
 */
package com.telvetia.mt.protocol

import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dto.FavoriteGroup
import com.telvetia.mt.dto.OrgMember

class TasCompat {
    companion object {
        fun convertAddressDto(data: TasBean): OrgMember {
            return OrgMember().apply {
                id = data.getValue("id", Int::class.java)
                type = data.getValue("type", Short::class.java)
                groupTotal = data.getValue("groupTotal", Int::class.java)
                company = data.getValue("company", String::class.java)

                name = data.getValue("name", String::class.java)
                deptName = data.getValue("deptName", String::class.java)
                task = data.getValue("task", String::class.java)
                parentName = data.getValue("parentName", String::class.java)
                position = data.getValue("position", String::class.java)
                duty = data.getValue("duty", String::class.java)
                email = data.getValue("email", String::class.java)
                mobile = data.getValue("mobile", String::class.java)
                office = data.getValue("office", String::class.java)
                home = data.getValue("home", String::class.java)
                pictureUrl = data.getValue("pictureUrl", String::class.java)

                isFavorite = data.getValue("isFavorite", Boolean::class.java)
                isInstalled = data.getValue("isInstalled", Boolean::class.java)
                favoriteId = data.getValue("favoriteId", Int::class.java)

                // pcStat, moStat, depth, upperGroupId, attendance and nickname come only from this
                // embedded JSON. When it is empty they are not assigned and keep whatever values a
                // new OrgMember starts with.
                val externalJson = data.getValue("extJsonStr", String::class.java)
                if (!StringUtils3.isEmpty(externalJson)) {
                    val extData = TSProtocol.Companion.fromJson(externalJson, ExtJsonBody::class.java)
                    pcStat = StringUtils3.parseInt(extData.pcStat)
                    moStat = StringUtils3.parseInt(extData.moStat)
                    depth = StringUtils3.parseInt(extData.depth)
                    // The JSON key upperGroupIdnfr maps to the DTO field upperGroupId, so renaming
                    // either side must keep this pairing.
                    upperGroupId = StringUtils3.parseInt(extData.upperGroupIdnfr)
                    attendance = extData.attendance
                    nickname = extData.nickname
                }
            }
        }

        fun convertFavoriteGroupDto(data: TasBean): FavoriteGroup {
            return FavoriteGroup().apply {
                // Bean keys end in "Idnfr" while the DTO fields drop that suffix. For example,
                // "fvrtGroupIdnfr" lands in fvrtGroupId.
                userId = data.getValue("userIdnfr", Int::class.java)
                fvrtGroupId = data.getValue("fvrtGroupIdnfr", Int::class.java)
                groupName = data.getValue("groupName", String::class.java)
                groupImgUrl = data.getValue("groupImgUrl", String::class.java)
                userCount = data.getValue("userCount", Int::class.java)
            }
        }
    }
}
