/*
 * Asks the server for the main messenger screen's groups, sending only the caller's sort value,
 * and fills four preset section holders from the reply: profile, department, favorites and
 * favorite groups. Each holder is built at construction from localized labels and an open flag
 * read from preferences. processResponse runs the base handling first, then only on success
 * appends converted entries to the holders. It then sets each list section's ascending flag from
 * whether entries arrived. Holders are only appended to, never cleared, so handling a second
 * response duplicates entries.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import app.preferences.PreferenceStore
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.R
import com.telvetia.mt.dto.protocol.ListRequest
import com.telvetia.mt.protocol.TSProtocol
import com.telvetia.mt.protocol.TasCompat
import response.TasBeanHolder

/**
 * 메신저 메인 화면 그룹 조회 전문
 */
class V2_PPTLIST03_MainOrganList(val context: Context, val sort: String) : TSProtocol("TALK", "PPTLIST03") {
    /**
     * Read only while the holders below are built, to seed each section's refreshing flag from its
     * stored main-screen open setting.
     */
    private val preferences = PreferenceStore.getInstance(context)

    /**
     * The profile section also receives the groupList items as paths in processResponse.
     */
    private val profileOrgInfo = ListRequest().apply {
        keyword = context.getString(R.string.title_talk_my_address_list)
        sortField = context.getString(R.string.title_talk_my_address_list)
        selectAll = false
        includeHidden = false
        refreshing = preferences.isMainOpenMyProfile()
        checked = false
        ascending = true
        searching = true
    }
    private val deptOrgInfo = ListRequest().apply {
        keyword = context.getString(R.string.title_talk_department)
        sortField = context.getString(R.string.title_talk_department)
        selectAll = false
        includeHidden = false
        refreshing = preferences.isMainOpenMyDept()
        checked = false
        ascending = true
        expanded = true
    }
    private val favoriteOrgInfo = ListRequest().apply {
        keyword = context.getString(R.string.title_talk_favorite_list)
        sortField = context.getString(R.string.title_talk_favorite_list)
        selectAll = false
        includeHidden = false
        refreshing = preferences.isMainOpenMyFavorite()
        checked = true
        ascending = true
    }
    private val fvrtGroupOrgInfo = ListRequest().apply {
        keyword = context.getString(R.string.title_talk_favorite_group_list)
        sortField = context.getString(R.string.title_talk_favorite_group_list)
        selectAll = false
        includeHidden = false
        refreshing = preferences.isMainOpenMyFavoriteGroup()
        checked = true
        ascending = true
        hasMore = true
    }
    /**
     * Exposes the same holder instances in a fixed order (profile, department, favorites, favorite
     * groups), so entries added in processResponse show through this list.
     */
    val organizationList: List<ListRequest> = listOf(profileOrgInfo, deptOrgInfo, favoriteOrgInfo, fvrtGroupOrgInfo)

    override fun makeBody(): TasBean {
        return TasBean().run {
            val request = hashMapOf<String, String>().apply {
                put("sort", sort)
            }
            // The body holds only the sort value as JSON under IN_JSON; for example sort "NAME"
            // gives {"sort":"NAME"}.
            setValue("IN_JSON", toJson(request))
            this
        }
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)

        // Without success the holders keep only their construction-time settings and stay empty.
        if (isSuccess) {
            response.current.getValue("groupList", Collection::class.java)?.forEach {
                // The non-null assertion throws if a groupList element has no item value; empty
                // strings are skipped and the cast assumes paths is an ArrayList.
                val item = (it as TasBean).getValue("item", String::class.java)!!
                if (item.isNotEmpty()) (profileOrgInfo.paths as ArrayList<String>).add(item)
            }
            response.current.getValue("myAddressList", Collection::class.java)?.forEach {
                profileOrgInfo.files.add(TasCompat.convertAddressDto(it as TasBean))
            }
            response.current.getValue("fvrtAddressList", Collection::class.java)?.forEach {
                favoriteOrgInfo.files.add(TasCompat.convertAddressDto(it as TasBean))
            }
            // ascending is overwritten as an "has entries" flag: zero favorites returned gives
            // false, one or more gives true, replacing the true set at construction.
            favoriteOrgInfo.ascending = favoriteOrgInfo.files.size > 0

            response.current.getValue("myDeptWorkerList", Collection::class.java)?.forEach {
                deptOrgInfo.files.add(TasCompat.convertAddressDto(it as TasBean))
            }
            deptOrgInfo.ascending = deptOrgInfo.files.size > 0

            response.current.getValue("fvrtGroupNameList", Collection::class.java)?.forEach {
                fvrtGroupOrgInfo.files.add(TasCompat.convertFavoriteGroupDto(it as TasBean))
            }
            // Same rule for favorite groups, whose entries come from a separate converter than the
            // address lists.
            fvrtGroupOrgInfo.ascending = fvrtGroupOrgInfo.files.size > 0
        }
    }
}
