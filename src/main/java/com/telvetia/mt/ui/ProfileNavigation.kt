package com.telvetia.mt.ui

import android.content.Context
import android.content.Intent
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.ui.organization.OrganizationDetailDialog
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity

/** Opens the user's own profile screen. */
fun openSelfProfile(context: Context) {
    context.startActivity(Intent(context, SettingsMyProfileActivity::class.java))
}

/** Opens the organization detail of another member. */
fun openMemberDetail(context: Context, member: OrgMember) {
    val intent = Intent(context, OrganizationDetailDialog::class.java)
    intent.putExtra("PROFILE_DATA", member)
    context.startActivity(intent)
}
