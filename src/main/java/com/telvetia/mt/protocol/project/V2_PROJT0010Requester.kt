/*
 * Asks the server for the members of one project and turns the reply into ProjectMemberItem
 * objects. makeBody sends only projectId, as JSON under IN_JSON. processResponse lets the base
 * class handle the reply first, then, only if isSuccess() holds, parses OUT_JSON into
 * PROJT0010Requester.ContainerAddrelist and converts its entries into memberList.
 */
package com.telvetia.mt.protocol.project

import app.dto.attachment.ProjectMemberItem
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

class V2_PROJT0010Requester(val projectId: Int) : TSProtocol("TALK", "PROJT0010") {
    val memberList: MutableList<ProjectMemberItem> = arrayListOf()

    override fun makeBody(): TasBean {
        return TasBean().also {
            val map: HashMap<String, Any> = HashMap()

            map["projectId"] = projectId
            it.setValue("IN_JSON", Gson().toJson(map))
        }
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        if (isSuccess()) {
            val project = Gson().fromJson(
                response.current.getValue("OUT_JSON", String::class.java),
                PROJT0010Requester.ContainerAddrelist::class.java
            )

            // Entries are appended, not swapped in, so items from an earlier response stay in the
            // list; each parsed entry becomes one new ProjectMemberItem, in the same order.
            memberList.addAll(project.list.map {
                ProjectMemberItem().apply {
                    name = it.name
                    position = it.position
                    pictureUrl = it.pictureUrl
                    userId = it.userId
                    userType = it.userType
                    isFavorite = it.isFavorite
                    favoriteId = it.favoriteId
                    company = it.company
                    deptName = it.deptName
                }
            })
        }
    }
}
