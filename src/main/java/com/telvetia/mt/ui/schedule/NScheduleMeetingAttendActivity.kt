/*
 * Shows who is invited to a meeting and how each person answered, in a single fragment. The
 * activity adds MeetingAttendFragment once and passes its intent extras as the fragment's
 * arguments. The fragment reads "scheduleId" from them (-1 if absent), requests SCHE00008, and
 * maps each returned attendee into an OrgMember for an OrganizationListAdapter in status mode.
 * Tapping a member opens either the user's own profile or that member's detail.
 */
package com.telvetia.mt.ui.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.RecyclerListBinding3
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.protocol.schedule.V2_SCHE00008_selectMeetingAttend
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.UserSession
import com.telvetia.mt.ui.openMemberDetail
import com.telvetia.mt.ui.openSelfProfile
import com.telvetia.mt.ui.organization.adapter.OrganizationListAdapter

class NScheduleMeetingAttendActivity : PermissionLockActivity() {

    class MeetingAttendFragment : AbstractTMTFragmentV2() {
        private lateinit var bind: RecyclerListBinding3
        /**
         * Built lazily on first access in onCreateView, when requireContext already has a context.
         */
        private val adapter: OrganizationListAdapter by lazy { createAdapter() }

        private fun onCloseClicked(view: View) { requireActivity().finish() }

        private fun loadAttendees() {
            dialogManager.showLoadingDialog(false)
            // The reply is delivered to onAttendeesLoaded, which dismisses the loading dialog
            // shown here.
            sendRequest(V2_SCHE00008_selectMeetingAttend(requireContext(), arguments!!.getInt("scheduleId", -1))
            ) { onAttendeesLoaded(it) }
        }

        private fun onAttendeesLoaded(response: V2_SCHE00008_selectMeetingAttend) {
            dialogManager.dismissLoading()
            if (response.isSuccess) {
                val list = response.responseDate!!.list
                val members = ArrayList<OrgMember>()
                for (dto in list) {
                    val m = OrgMember()
                    m.id = dto.userId
                    m.name = dto.name
                    m.position = dto.position
                    m.deptName = dto.deptName
                    m.company = dto.company
                    m.pictureUrl = dto.pictureUrl
                    // The adapter's OrgMember flags carry attendance data: hasChildren marks the
                    // creator (isCreator 1), expanded means an attend answer of "Y", and focused
                    // means an action flag of "Y". Both comparisons are case-sensitive.
                    m.hasChildren = dto.isCreator == 1
                    m.expanded = dto.meetingAttendYn.equals("Y", ignoreCase = false)
                    m.focused = dto.meetingActionYn.equals("Y", ignoreCase = false)
                    members.add(m)
                }
                adapter.replaceItems(members)
            } else {
                // Any failure status shows an error and closes the screen.
                showErrorAndFinish(response.status)
            }
        }

        private fun createAdapter(): OrganizationListAdapter {
            // Member taps go to onMemberSelected.
            val adapter = OrganizationListAdapter(requireContext(), false, { this.onMemberSelected(it) })
            adapter.isStatusMode = true
            return adapter
        }

        private fun onMemberSelected(member: OrgMember) {
            // The viewer's own id opens the self profile; anyone else opens the member detail.
            if (member.id == UserSession.myUserId) {
                openSelfProfile(requireContext())
            } else {
                openMemberDetail(requireContext(), member)
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            bind = RecyclerListBinding3.inflate(layoutInflater, container, false)
            bind.recyclerView.setLayoutManager(LinearLayoutManager(requireActivity()))
            bind.recyclerView.setItemAnimator(DefaultItemAnimator())
            bind.recyclerView.setAdapter(adapter)
            bind.backButton.setOnClickListener { this.onCloseClicked(it) }
            loadAttendees()
            return bind.root
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_fragment)
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // it, and adding it again would create a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, MeetingAttendFragment::class.java, intent.extras).commit()
        }
    }

    override fun initData(savedInstanceState: Bundle?) { }

    companion object {
        private val TAG = NScheduleMeetingAttendActivity::class.java.simpleName
        val tag: String get() = NScheduleMeetingAttendActivity.TAG
    }
}
