/*
 * Edits one favorite group passed in the FVRT_GROUP_INFO argument: renaming it, setting or
 * clearing its photo, and leaving it. Rename, photo registration and photo removal go through
 * sendRequest with a callback. Leaving goes through a PPFVGP004Requester whose reply comes back to
 * LeaveHandler as a message. Each server action shows a progress dialog first, hides it on its
 * result path, and returns early while groupDto is null. On success the cached group is updated
 * where needed and UpdateManager is notified, with 65634 sent after every change.
 */
package com.telvetia.mt.ui.organization

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.telvetia.meettalk.R
import com.telvetia.mt.constants.updateRowImageAsync
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.FavoriteGroup
import com.telvetia.mt.protocol.talk.PPFVGP004Requester
import com.telvetia.mt.protocol.talk.V2_PPFVGP002_FavoriteGroupNameChange
import com.telvetia.mt.protocol.talk.V2_PPFVGP100_FavoriteGroupRegProfile
import com.telvetia.mt.protocol.talk.V2_PPFVGP101_FavoriteGroupDelProfile
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.attach.AttachmentLoadActivity
import com.telvetia.mt.ui.attach.AttachmentType
import com.telvetia.mt.ui.dialog.ListDialog

/**
 * 즐겨찾는 그룹 관리: group photo, name and leaving the group.
 * The member list (FavoriteGroupMemberFragment) follows through the update codes
 * 65637 (name), 65638 (photo url) and 65636 (left the group).
 */
class FavoriteGroupManagementFragment : AbstractTMTFragmentV2(true) {
    /**
     * Set once in onViewCreated from the arguments and shared by every action. Rename and photo
     * changes write back into this same object, so later comparisons see the new values.
     */
    private var groupDto: FavoriteGroup? = null
    private lateinit var nameEdit: EditText
    private lateinit var photoView: ImageView

    /**
     * Registered as a property initializer, so it exists before the fragment starts, as the
     * Activity Result API requires. Only a RESULT_OK result leads on to an upload.
     */
    private val photoPickLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val files = result.data?.getParcelableArrayListExtra<AttachFile>("list")
        // Only the first picked file's path is used. A missing extra, an empty list or a null path
        // ends here without a request.
        val path = files?.firstOrNull()?.filePath ?: return@registerForActivityResult
        registerPhoto(path)
    }

    init {
        // Replaces the base class's message handler so leave replies reach LeaveHandler.
        // confirmLeave passes this same handler to its requester.
        messageHandler = LeaveHandler()
    }

    @SuppressLint("HandlerLeak")
    inner class LeaveHandler : ResponseHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Progress is hidden for any message before its code is checked, so a failed or
            // unrelated reply still clears the dialog shown by confirmLeave.
            dialogManager.hideProgress()
            if (msg.what == 12425) {
                val requester = msg.obj as PPFVGP004Requester
                if (requester.isSuccess) {
                    // Both updates go out before finish(), so listeners hear of the leave as this
                    // screen closes.
                    UpdateManager.getInstance().notifyUpdate(65636, 0, 0, null, null)
                    UpdateManager.getInstance().notifyUpdate(65634, 0, 0, null, null)
                    requireActivity().finish()
                } else {
                    showErrorDialog(requester.status)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.favorite_group_management, container, false)
        nameEdit = view.findViewById(R.id.input_name)
        photoView = view.findViewById(R.id.group_photo)
        view.findViewById<View>(R.id.close_button).setOnClickListener { requireActivity().finish() }
        view.findViewById<View>(R.id.save_button).setOnClickListener { changeName() }
        view.findViewById<View>(R.id.leave_button).setOnClickListener { confirmLeave() }
        photoView.setOnClickListener { showPhotoMenu() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        groupDto = arguments?.getParcelable("FVRT_GROUP_INFO")
        val group = groupDto
        if (group == null) {
            requireActivity().finish()
            return
        }
        nameEdit.setText(group.getGroupName())
        updateRowImageAsync(photoView, group.getGroupImgUrl(), R.drawable.bg_profile_none)
    }

    private fun changeName() {
        val group = groupDto ?: return
        val name = nameEdit.text.toString().trim()
        // A name that is empty after trimming, or unchanged, sends nothing. For example, "  Team "
        // against a stored "Team" trims to "Team" and returns here.
        if (name.isEmpty() || name == group.getGroupName()) return
        dialogManager.showProgress(false)
        sendRequest(V2_PPFVGP002_FavoriteGroupNameChange(group.getFvrtGroupId(), name)) { response ->
            dialogManager.hideProgress()
            if (response.isSuccess) {
                // The cached name changes only after the server accepts it, so a second save of
                // the same text becomes a no-op through the check above.
                group.setGroupName(name)
                UpdateManager.getInstance().notifyUpdate(65637, 0, 0, name, null)
                UpdateManager.getInstance().notifyUpdate(65634, 0, 0, null, null)
                Toast.makeText(requireContext(), R.string.save, Toast.LENGTH_SHORT).show()
            } else {
                showErrorDialog(response.status)
            }
        }
    }

    private fun showPhotoMenu() {
        val items = arrayOf(
            getString(R.string.set_favorite_group_profile),
            getString(R.string.not_favorite_group_profile),
        )
        // Position 0 opens the image picker and position 1 removes the current photo. Any other
        // position does nothing.
        dialogManager.showListDialog(items, false, ListDialog.ItemSelectListener { _, position, _ ->
            when (position) {
                0 -> photoPickLauncher.launch(
                    AttachmentLoadActivity.createIntent(requireActivity(), AttachmentType.IMAGE, 1, -1L, null)
                )
                1 -> resetPhoto()
            }
        })
    }

    private fun registerPhoto(path: String) {
        val group = groupDto ?: return
        dialogManager.showProgress(false)
        sendRequest(V2_PPFVGP100_FavoriteGroupRegProfile(group.getFvrtGroupId(), path)) { response ->
            dialogManager.hideProgress()
            if (response.isSuccess) {
                // The URL returned by the server, not the local file path, becomes the group's
                // image.
                applyPhoto(response.responseUrl)
            } else {
                showErrorDialog(response.status)
            }
        }
    }

    private fun resetPhoto() {
        val group = groupDto ?: return
        dialogManager.showProgress(false)
        sendRequest(V2_PPFVGP101_FavoriteGroupDelProfile(group.getFvrtGroupId())) { response ->
            dialogManager.hideProgress()
            if (response.isSuccess) {
                // Clearing sends an empty URL down the same path as a new photo, so the view, the
                // cached group and the listeners all receive it.
                applyPhoto("")
            } else {
                showErrorDialog(response.status)
            }
        }
    }

    /**
     * Shared by register and reset: updates the cached group, then redraws the photo with
     * bg_profile_none as the fallback. It then sends 65638 with the URL, followed by 65634.
     */
    private fun applyPhoto(url: String) {
        groupDto?.setGroupImgUrl(url)
        updateRowImageAsync(photoView, url, R.drawable.bg_profile_none)
        UpdateManager.getInstance().notifyUpdate(65638, 0, 0, url, null)
        UpdateManager.getInstance().notifyUpdate(65634, 0, 0, null, null)
    }

    private fun confirmLeave() {
        val group = groupDto ?: return
        dialogManager.showConfirmDialog(
            getString(R.string.favorite_group_leave),
            getString(R.string.favorite_group_leave_confirm),
            {
                dialogManager.showProgress(false)
                // The member id array holds only the current user's sessionFlag as a string. The
                // reply goes to messageHandler, which is LeaveHandler.
                val requester = PPFVGP004Requester(
                    requireContext(), group.getFvrtGroupId(), arrayOf(sessionFlag.toString()), messageHandler
                )
                requester.makeTasRequest()
                onProtocolResult(requester)
            },
            null
        )
    }
}
