/*
 * Lists the voters of a single vote item, which arrives as the serializable "voteItemDto" extra.
 * Each voter is copied into an OrgMember and shown through a MeetingMemberAdapter with its
 * subtitle, checkbox, status and buttons hidden. Tapping a row opens the settings profile screen
 * when the row is the current user, and the organization detail dialog for anyone else. No row
 * opens anything when the launching intent's roomType is 250.
 */
package com.telvetia.mt.ui.vote

import android.content.Intent
import android.os.Bundle
import android.widget.AdapterView
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.SearchResultBinding
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.organization.OrganizationDetailDialog
import com.telvetia.mt.ui.organization.adapter.MeetingMemberAdapter
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity
import app.schedule.VoteItemDto

class VoteUserListActivity : PermissionLockActivity() {

    private lateinit var voteBinding: SearchResultBinding

    private lateinit var userAdapter: MeetingMemberAdapter

    /**
     * Nothing is restored from the saved state; all setup happens in onCreate.
     */
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        voteBinding = DataBindingUtil.setContentView(this, R.layout.search_result)

        voteBinding.actionButton.setOnClickListener {
            finish()
        }

        // The adapter's callback is empty, so rows react only through the list's own item-click
        // listener below.
        userAdapter = MeetingMemberAdapter(this) {
        }.apply {
            setShowSubtitle(false)
            setShowCheckBox(false)
            setShowStatus(false)
            setShowButton(false)
            setShowExtraButton(false)
        }

        voteBinding.resultList.apply {
            divider = null
            adapter = userAdapter
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                // room type 250 does not open profiles
                if (intent.getIntExtra("roomType", -1).toShort() == 250.toShort()) {
                    return@OnItemClickListener
                }
                val profile = userAdapter.getItem(position)
                // The current user's own row opens the settings profile screen with NEW_TASK and
                // CLEAR_TOP set. Other profiles are passed whole as "PROFILE_DATA".
                if (profile.id == sessionCode) {
                    val dlgIntent = Intent(mContext, SettingsMyProfileActivity::class.java)
                    dlgIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(dlgIntent)
                } else {
                    val dialogIntent = Intent(mContext, OrganizationDetailDialog::class.java)
                    dialogIntent.putExtra("PROFILE_DATA", profile)
                    startActivity(dialogIntent)
                }
            }
        }

        // The cast throws if the extra is absent. A null voter list leaves the adapter empty.
        val dto = intent.getSerializableExtra("voteItemDto") as VoteItemDto
        val users = arrayListOf<OrgMember>()

        dto.voterListValue?.forEach { voter ->
            val member = OrgMember().apply {
                this.id = voter.userId
                this.name = voter.name
                this.position = voter.position
                this.deptName = voter.deptName
                this.company = voter.company
                this.pictureUrl = voter.pictureUrl
            }
            users.add(member)
        }

        // The adapter receives a fresh copy of the list instead of the local instance.
        userAdapter.addItems(ArrayList(users))
    }
}
