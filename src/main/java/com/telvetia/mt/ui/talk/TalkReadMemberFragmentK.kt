/*
 * Shows which members have and have not read one talk message. The message and room come from the
 * fragment arguments, and onViewCreated checks both before calling requestMembers, because later
 * code dereferences them with !!. requestMembers asks the server for the profiles of the message's
 * id list plus its sender. It marks members with a missing or earlier read offset as unread, puts
 * the session user first, and fills the shared members list. MemberAdapter renders that list, and
 * tapping a row opens a profile screen unless the room is anonymous.
 */
package com.telvetia.mt.ui.talk

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ButtonRecyclerBinding2
import com.telvetia.meettalk.databinding.ProfileBinding
import com.telvetia.mt.constants.updateRowImageAsync
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.protocol.talk.V2_PPADDR005_UserSearchByIds
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.UserSession
import com.telvetia.mt.ui.organization.OrganizationDetailDialog
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity
import talk.factory.TalkDAOFactory

class TalkReadMemberFragmentK : AbstractTMTFragmentV2() {
    /**
     * Read once, on first use, from the "TALK_INFO" argument; it is null when the argument is
     * absent.
     */
    private val messageDto: TalkMessage? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("TALK_INFO", TalkMessage::class.java)
        } else {
            arguments?.getParcelable<TalkMessage>("TALK_INFO")
        }
    }

    private val roomDto: TalkRoom? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("ROOM_INFO", TalkRoom::class.java)
        } else {
            arguments?.getParcelable<TalkRoom>("ROOM_INFO")
        }
    }

    /**
     * Assigned in onCreateView, so reading it before that throws.
     */
    private lateinit var binding: ButtonRecyclerBinding2
    /**
     * requestMembers writes this list and MemberAdapter reads it; the session user, when present,
     * sits at index 0.
     */
    private val members = ArrayList<OrgMember>()

    @SuppressLint("NotifyDataSetChanged")
    private fun requestMembers() {
        dialogManager.showProgress(false)
        var talkUsers = messageDto!!.idListText
        // The sender's id is appended so the sender also gets a row; for example, "a,b" with
        // userId "c" becomes "a,b,c".
        talkUsers = "$talkUsers,${messageDto!!.userId}"
        sendRequest(
            V2_PPADDR005_UserSearchByIds(
                requireContext(),
                talkUsers,
                roomDto!!
            )
        ) {
            dialogManager.hideProgress()
            // A status of -1 is handled like success, and its list is still shown.
            if (it.isSuccess || it.status == -1) {
                // The offsets are looked up by member id, and their string values are parsed as
                // Long times.
                val readCounts = TalkDAOFactory.getReadOffsets(roomDto!!.messageId)
                it.list.forEach { member ->
                    val readTime = readCounts.get(member.id)
                    // Members without a read time later than the message are marked as unread
                    if (!readTime.isNullOrEmpty()) {
                        // For example, a read time of "1000" against a createdTime of 1500 marks
                        // the member unread, while 1500 or later leaves uStatus unchanged; a
                        // non-numeric string makes toLong throw.
                        if (readTime.toLong() < messageDto!!.createdTime) {
                            member.uStatus = -1
                        }
                    } else {
                        member.uStatus = -1
                    }
                    // The session user is inserted at the front, so that row shows first whatever
                    // order the server returns.
                    if (member.id == UserSession.sessionFlag) {
                        members.add(0, member)
                    } else {
                        members.add(member)
                    }
                }
                // The whole list was rebuilt, so the adapter is notified of a full change rather
                // than of item ranges.
                binding.recyclerList.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ButtonRecyclerBinding2.inflate(inflater, container, false)
        binding.btnAction.setOnClickListener {
            requireActivity().finish()
        }

        binding.recyclerList.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerList.itemAnimator = DefaultItemAnimator()
        binding.recyclerList.adapter = MemberAdapter()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The app finishes here so that requestMembers and the adapter never reach their !! on a
        // missing argument.
        if (messageDto == null) {
            Toast.makeText(requireContext(), "messageDto is null", Toast.LENGTH_SHORT).show()
            requireActivity().finish()
            return
        }

        if (roomDto == null) {
            Toast.makeText(requireContext(), "roomDto is null", Toast.LENGTH_SHORT).show()
            requireActivity().finish()
            return
        }
        requestMembers()
    }

    class MemberViewHolder(val binding: ProfileBinding) : RecyclerView.ViewHolder(binding.root)
    /**
     * It is an inner class so it can read members, messageDto and roomDto and call startActivity.
     */
    inner class MemberAdapter : RecyclerView.Adapter<MemberViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ProfileBinding.inflate(inflater, parent, false)
            return MemberViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return members.size
        }

        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            val member = members[position]
            val binding = holder.binding
            binding.nameText.text = member.displayName
            // For example, deptName "Sales" with company "Acme" gives "Sales/Acme", and an empty
            // company gives just "Sales".
            binding.departmentText.text = if (member.company.isNullOrEmpty()) member.deptName else "${member.deptName}/${member.company}"
            // The session-user branch is checked first, so if the session user is also the sender,
            // the row gets the status icon and not the badge.
            if (member.id == UserSession.sessionFlag) {
                binding.statusIcon.visibility = View.VISIBLE
                binding.phoneText.visibility = View.GONE
                binding.badgeIcon.visibility = View.GONE
            } else if (member.id == messageDto!!.userId) {
                binding.statusIcon.visibility = View.GONE
                binding.phoneText.visibility = View.GONE
                binding.badgeIcon.visibility = View.VISIBLE
            } else {
                binding.statusIcon.visibility = View.GONE
                binding.badgeIcon.visibility = View.GONE
                // INVISIBLE hides the text for unread members but keeps its space, so row layouts
                // stay aligned.
                binding.phoneText.visibility = if (member.uStatus == -1) View.INVISIBLE else View.VISIBLE
            }

            // Anonymous rooms pass a null URL, so no member picture is loaded.
            if (roomDto!!.isAnonymous) {
                updateRowImageAsync(binding.avatarImage, null, R.drawable.res_shape_profile_none)
            } else {
                updateRowImageAsync(binding.avatarImage, member.pictureUrl, R.drawable.res_shape_profile_default)
            }
            // The listener is reset on every bind so it captures this position's member; in
            // anonymous rooms a tap does nothing.
            binding.root.setOnClickListener {
                if (!roomDto!!.isAnonymous) {
                    if (member.id == UserSession.sessionFlag) {
                        val intent = Intent(mContext, SettingsMyProfileActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    } else {
                        val intent = Intent(mContext, OrganizationDetailDialog::class.java)
                        // The tapped member is handed to the detail screen under "PROFILE_DATA".
                        intent.putExtra("PROFILE_DATA", member)
                        startActivity(intent)
                    }
                }
            }
        }
    }
}
