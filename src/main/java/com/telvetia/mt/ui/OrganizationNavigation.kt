package com.telvetia.mt.ui

import android.content.Context
import android.content.Intent
import com.telvetia.mt.dto.FavoriteGroup
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.ui.organization.FavoriteGroupCreateActivity
import com.telvetia.mt.ui.organization.FavoriteGroupManagementActivity
import com.telvetia.mt.ui.organization.FavoriteGroupMemberListActivity
import com.telvetia.mt.ui.organization.OrganizationDetailDialog
import com.telvetia.mt.ui.organization.OrganizationTreeActivity

/** Opens the screen that creates a favourite group. */
fun openFavoriteGroupCreate(context: Context) {
    context.startActivity(Intent(context, FavoriteGroupCreateActivity::class.java))
}

/** Opens the member list of a favourite group. */
fun openFavoriteGroupMembers(context: Context, group: FavoriteGroup) {
    context.startActivity(
        Intent(context, FavoriteGroupMemberListActivity::class.java).putExtra("FVRT_GROUP_INFO", group)
    )
}

/** Opens the settings (name, photo, delete) of a favourite group. */
fun openFavoriteGroupManagement(context: Context, group: FavoriteGroup) {
    context.startActivity(
        Intent(context, FavoriteGroupManagementActivity::class.java).putExtra("FVRT_GROUP_INFO", group)
    )
}

/** Opens the profile of one member. */
fun openOrganizationDetail(context: Context, member: OrgMember) {
    context.startActivity(
        Intent(context, OrganizationDetailDialog::class.java).putExtra("PROFILE_DATA", member)
    )
}

/** Opens the organisation (member search) screen without selection. */
fun openOrganizationTree(context: Context) {
    context.startActivity(Intent(context, OrganizationTreeActivity::class.java))
}

/** Opens the organisation screen at its root ("my organisation"). */
fun openOrganizationRoot(context: Context) {
    context.startActivity(Intent(context, OrganizationTreeActivity::class.java))
}

/** The member picker; the selection comes back as "SELECT_LIST". */
fun createOrganizationTreeIntent(
    context: Context,
    requestCode: Int,
    callType: Int,
    title: String,
    checkedList: ArrayList<OrgMember>
): Intent = Intent(context, OrganizationTreeActivity::class.java)
    .putExtra("EXTRA_CALL_TYPE", callType)
    .putExtra("EXTRA_TITLE", title)
    .putExtra("IS_LETTER", true)
    .putExtra("REQUEST_CODE", requestCode)
    .putParcelableArrayListExtra("EXTRA_CHECK_LIST", checkedList)
