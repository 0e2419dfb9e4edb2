/*
 * Shows the members of one favorite group passed in the fragment arguments, and lets the user add
 * members through a picker activity and delete them from the list's action mode. Each change goes
 * as a request through sendRequest, and the reply updates the shared adapter. After a load, add or
 * delete, updateCountText rewrites the header as the group name with the member count. groupDto
 * must be set in onViewCreated before any request runs, because every request reads the group id
 * from it.
 */
package com.telvetia.mt.ui.organization

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ListActionBinding
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.dto.FavoriteGroup
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.protocol.talk.V2_PPFVGP000_FavoriteGroupMember
import com.telvetia.mt.protocol.talk.V2_PPFVGP003_FavoriteGroupMemberDelete
import com.telvetia.mt.protocol.talk.V2_PPFVGP004_FavoriteGroupMemberChange
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.UiConstants
import com.telvetia.mt.ui.openFavoriteGroupCreate
import com.telvetia.mt.ui.openFavoriteGroupManagement
import com.telvetia.mt.ui.openOrganizationDetail
import com.telvetia.mt.ui.createOrganizationTreeIntent
import com.telvetia.mt.ui.organization.adapter.OrganizationListAdapter

class FavoriteGroupMemberFragment : AbstractTMTFragmentV2(true) {
    /**
     * Stays null until onViewCreated reads the arguments; the !! uses below rely on that step
     * having run.
     */
    private var groupDto: FavoriteGroup? = null
    private lateinit var binding: ListActionBinding
    /**
     * Lazy because requireContext needs an attached fragment; it is first touched in onCreateView.
     * Action mode routes each delete gesture to the confirmation dialog, and the second callback
     * ignores both of its arguments.
     */
    private val adapter by lazy {
        OrganizationListAdapter(requireContext(), false, { address -> handleAddressSelection(address) }, { _, _ -> })
            .apply {
                setActionMode(true) { member -> confirmDeleteMember(member) }
            }
    }

    /**
     * Registered as a property initializer so that registration happens before the fragment
     * starts, as the Activity Result API requires.
     */
    private val selectMemberLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        // On RESULT_OK the picker must return a SELECT_LIST extra; this whole list is sent as the
        // group's new membership.
        val selectedList: List<OrgMember> = result.data!!.getParcelableArrayListExtra<OrgMember>("SELECT_LIST")!!
        updateFavoriteMembers(selectedList)
    }

    private fun handleAddressSelection(member: OrgMember) {
        // A member with the special id opens group creation instead of a detail screen.
        if (member.getId() == UiConstants.SPECIAL_MEMBER_ID) {
            openFavoriteGroupCreate(requireContext())
        } else {
            openOrganizationDetail(requireContext(), member)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadFavoriteMembers() {
        dialogManager.showProgress(false)
        sendRequest(
            V2_PPFVGP000_FavoriteGroupMember(groupDto!!.getFvrtGroupId())
        ) { response ->
            dialogManager.hideProgress()
            // If the load fails the screen closes, while a failed add only shows a dialog and
            // keeps the list.
            if (response.isSuccess) {
                adapter.items = response.responseData
                adapter.notifyDataSetChanged()
                updateCountText()
            } else {
                showErrorAndFinish(response.status)
            }
        }
    }

    // favorite group member add
    private fun updateFavoriteMembers(
        list: List<OrgMember>
    ) {
        dialogManager.showProgress(false)
        sendRequest(
            V2_PPFVGP004_FavoriteGroupMemberChange(
                groupDto!!.getFvrtGroupId(),
                list
            )
        ) { response ->
            dialogManager.hideProgress()
            if (response.isSuccess) {
                // Broadcasts the change so other listeners can refresh.
                UpdateManager.getInstance().notifyUpdate(65634, 0, 0, null, null)
                // The list comes from the server's memberList, not from the list that was sent.
                adapter.replaceItems(response.memberList)
                updateCountText()
            } else {
                showErrorDialog(response.status)
            }
        }
    }

    private fun confirmDeleteMember(member: OrgMember) {
        dialogManager.showConfirmDialog(
            getString(R.string.confirm_delete_setting),
            getString(R.string.confirm_delete_favorite_member),
            { sendRequestDeleteMember(member) },
            null
        )
    }

    private fun sendRequestDeleteMember(
        member: OrgMember
    ) {
        sendRequest(
            V2_PPFVGP003_FavoriteGroupMemberDelete(
                groupDto!!.getFvrtGroupId(),
                member.getId()
            )
        ) { response ->
            dialogManager.hideProgress()
            if (response.isSuccess) {
                // The row is removed only after the server confirms the delete.
                adapter.removeItem(member)
                updateCountText()
                UpdateManager.getInstance().notifyUpdate(65634, 0, 0, null, null)
            } else {
                showErrorAndFinish(response.status)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountText() {
        // A missing name gives an empty prefix. For example, the name "Team" with 3 items shows
        // "Team(3)", and no name shows "(3)".
        val text = groupDto?.getGroupName() ?: ""
        "$text(${adapter.items.size})".also { binding.emptyText.text = it }
    }

    override fun onUpdate(what: Int, arg1: Int, arg2: Int, obj1: Any?, obj2: Any?) {
        super.onUpdate(what, arg1, arg2, obj1, obj2)
        when (what) {
            // Closes the host activity.
            65636 -> requireActivity().finish()
            65637 -> {
                // Expects obj1 to be the new name as a String and refreshes the header to match.
                groupDto!!.setGroupName(obj1 as String)
                updateCountText()
            }
            // A null obj1 is stored as an empty image URL.
            65638 -> groupDto!!.setGroupImgUrl((obj1 ?: "") as String?)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = ListActionBinding.inflateWithParent(inflater, container, false)
        binding.listView.layoutManager = LinearLayoutManager(requireActivity())
        binding.listView.itemAnimator = DefaultItemAnimator()
        binding.listView.adapter = adapter

        binding.secondaryButton.setOnClickListener { requireActivity().finish() }
        binding.actionButton.setOnClickListener {
            openFavoriteGroupManagement(requireContext(), groupDto!!)
        }
        binding.primaryButton.setOnClickListener {
            // Passes a copy of the current members, so the picker receives a snapshot of the list
            // as it is now.
            val intent = createOrganizationTreeIntent(
                requireContext(),
                REQUEST_CODE,
                3,
                getString(R.string.favorite_group_add),
                ArrayList(adapter.items)
            )
            selectMemberLauncher.launch(intent)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is missing, the screen shows a toast, finishes and returns early, so no
        // request runs with a null group.
        groupDto = arguments?.getParcelable("FVRT_GROUP_INFO")
        if (groupDto == null) {
            Toast.makeText(requireContext(), "groupDto is null", Toast.LENGTH_SHORT).show()
            requireActivity().finish()
            return
        }

        loadFavoriteMembers()
        // Shows the group name with the adapter's current count before the load reply arrives.
        updateCountText()
    }

    /**
     * Exposes the private TAG and REQUEST_CODE through read-only getters.
     */
    companion object {
        private val TAG = FavoriteGroupMemberFragment::class.java.simpleName
        val tag: String
            get() = TAG

        private const val REQUEST_CODE = 200
        val requestCode: Int
            get() = REQUEST_CODE
    }
}
