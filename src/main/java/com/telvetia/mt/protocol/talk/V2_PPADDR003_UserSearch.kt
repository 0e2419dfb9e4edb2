/*
 * Searches users by keyword and gathers the converted results into a single ListRequest, whose
 * fields start from string resources rather than from the search. organizationList holds that same
 * object, so changes made in processResponse show through it.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.R
import com.telvetia.mt.dto.protocol.ListRequest
import com.telvetia.mt.protocol.TSProtocol
import com.telvetia.mt.protocol.TasCompat
import response.TasBeanHolder

/**
 * 사용자를 검색하는 프로토콜
 * @param keyword 검색키워드
 */
class V2_PPADDR003_UserSearch(val context: Context, val keyword: String) :
    TSProtocol("TALK", "PPADDR003") {

    private val searchInfo: ListRequest = ListRequest().also {
        it.keyword = context.getString(R.string.navi_search_title_search)
        it.sortField = context.getString(R.string.file_selected_percent, 0)
        it.selectAll = false
        it.includeHidden = false
        it.refreshing = true
        it.checked = false
        it.ascending = true
    }
    val organizationList: List<ListRequest> = listOf(searchInfo)

    override fun makeBody(): TasBean {
        return TasBean().apply {
            setValue("keyword", keyword)
        }
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        if (isSuccess) {
            response.current.getValue("addressList", Collection::class.java)?.forEach {
                TasCompat.convertAddressDto(it as TasBean).also {
                    searchInfo.files.add(it)
                    // page counts installed members only. With three results of which two are
                    // installed, files gains three entries and page rises by two.
                    if (it.isInstalled) searchInfo.page += 1
                }
            }
            // Reformatted from the final size so the text matches the number of results, giving 3
            // in the example above.
            searchInfo.sortField = context.getString(R.string.file_selected_percent, searchInfo.files.size)
        }
    }
}
