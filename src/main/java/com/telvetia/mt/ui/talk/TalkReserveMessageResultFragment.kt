/*
 * Shows the outcome of a reserved talk, with one row per message in its ReserveTalkDto, which
 * comes from the arguments. showReserveItems inflates each row into barLayout with the content
 * (text, thumbnail or file icon), the send time, and either an open-conversation button or a
 * resend button. Resend asks for confirmation, calls the server, copies the returned send state
 * into the message and swaps that row's buttons in place. Opening looks up the local room and
 * jumps to the sent message. onCreateView finishes the activity when the DTO is missing.
 */
package com.telvetia.mt.ui.talk

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ToolbarBinding
import com.telvetia.meettalk.databinding.ToolbarBinding3
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.FileUtils2
import com.telvetia.mt.core.utils.MessageTextUtils
import com.telvetia.mt.protocol.talk.V2_PPTALK305_ResendReserveMessage
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.UserSession
import com.telvetia.mt.utils.FileUtils2 as FileUtils
import com.telvetia.mt.utils.TalkMessageUtil
import com.telvetia.mt.utils.img.ImageLoader
import talk.factory.TalkDAOFactory
import app.reserve.dto.ReserveMessageDto
import app.reserve.dto.ReserveTalkDto

class TalkReserveMessageResultFragment: AbstractTMTFragmentV2() {
    /**
     * Read once, on first use, from "orgReserveDto"; it stays null when there are no arguments or
     * the key is missing.
     */
    private val reserveDto: ReserveTalkDto? by lazy {
        var dto: ReserveTalkDto? = null
        arguments?.let {
            if (it.containsKey("orgReserveDto")) {
                dto = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable("orgReserveDto", ReserveTalkDto::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getSerializable("orgReserveDto") as ReserveTalkDto
                }
            }
        }
        dto
    }
    private lateinit var binding: ToolbarBinding3

    /**
     * The row's binding is passed in so only that row's buttons change after the reply, with no
     * rebuild of the list.
     */
    private fun showResendConfirm(itemBinding: ToolbarBinding, reserveMessage: ReserveMessageDto) {
        dialogManager.showConfirm(getString(2131952819)) {
            dialogManager.showLoading()
            // -1 is sent as reserveId when reserveDto is null.
            sendRequest(V2_PPTALK305_ResendReserveMessage(reserveDto?.reserveId ?: -1, reserveMessage.id)) {
                dialogManager.hideProgress()
                // Only a successful reply with sendState 0 updates the message, and sendTid is
                // copied so a later openConversation finds the resent message.
                if (it.isSuccess && it.responseData!!.sendState == 0) {
                    reserveMessage.sendState = it.responseData!!.sendState
                    reserveMessage.sendDate = it.responseData!!.sendDate
                    reserveMessage.sendTid = it.responseData!!.sendTid
                    // Because of the check above, sendState is 0 here, so this always shows the
                    // open button and hides the resend button.
                    itemBinding.menuButton.visibility = if (reserveMessage.sendState == 0) View.VISIBLE else View.GONE
                    itemBinding.actionButton.visibility = if (reserveMessage.sendState != 0) View.VISIBLE else View.GONE
                } else {
                    dialogManager.showAlert(getString(2131952820), getString(2131951757))
                }
            }
        }
    }

    private fun showReserveItems() {
        val inflater = LayoutInflater.from(context)
        for (reserveMessage in reserveDto!!.messages) {
            // Each row is inflated without a parent and attached to barLayout at the end of the
            // loop; its root is tagged with its message.
            val itemBinding = ToolbarBinding.inflate(inflater, null, false)
            itemBinding.headerLayout.tag = reserveMessage
            itemBinding.headerLayout.setBackgroundColor(Color.WHITE)
            itemBinding.backButton.visibility = View.GONE
            // Send details and buttons appear only when reserveState is 0 or more; otherwise the
            // row shows its content alone.
            if (reserveDto!!.reserveState >= 0) {
                itemBinding.subtitleView.text = if (reserveMessage.sendDate.isNotEmpty()) DateUtils.convertTimeFormat(reserveMessage.sendDate, getString(2131953284)) else ""
                // sendState 0 shows the open button and any other value shows the resend button,
                // so exactly one of the two is visible.
                itemBinding.menuButton.visibility = if (reserveMessage.sendState == 0) View.VISIBLE else View.GONE
                itemBinding.menuButton.setOnClickListener {
                    openConversation(reserveMessage)
                }
                itemBinding.actionButton.visibility = if (reserveMessage.sendState == 0) View.GONE else View.VISIBLE
                itemBinding.actionButton.setOnClickListener {
                    showResendConfirm(itemBinding, reserveMessage)
                }
            } else {
                itemBinding.subtitleView.text = ""
                itemBinding.menuButton.visibility = View.GONE
                itemBinding.actionButton.visibility = View.GONE
            }
            // Type 0 is rendered as text, and every other type as a file named by fileName.
            if (reserveMessage.type == 0) {
                itemBinding.titleView.text = TalkMessageUtil.parseMessageWithLinks(requireContext(), 0, MessageTextUtils.convert(reserveMessage.message), null, null)
                itemBinding.avatarView.setImageResource(R.drawable.res_icon_reservation_receipt_text)
            } else {
                itemBinding.titleView.text = reserveMessage.fileName
                if (FileUtils2.isImageFile(reserveMessage.fileName)) {
                    // The thumbnail is preferred over the full download URL; if both are empty,
                    // the placeholder picture is used.
                    val downUrl = if (reserveMessage.thumbUrl.isNotEmpty()) reserveMessage.thumbUrl else reserveMessage.downUrl
                    if (!TextUtils.isEmpty(downUrl)) {
                        ImageLoader.with(downUrl).load(ImageLoadCallback(itemBinding))
                    } else {
                        itemBinding.avatarView.setImageResource(R.drawable.res_icon_reservation_receipt_pic)
                    }
                } else {
                    itemBinding.avatarView.setImageResource(FileUtils.getFileIconByName(reserveMessage.fileName))
                }
            }
            binding.barLayout.addView(itemBinding.headerLayout)
        }
    }

    private fun openConversation(reserveMessage: ReserveMessageDto) {
        // The room is looked up by roomId for the session user, with -1 used when reserveDto is
        // null; a missing room shows a toast and nothing opens.
        val roomInfo = TalkDAOFactory.getRoomInfoById(reserveDto?.roomId ?: -1, UserSession.sessionFlag)
        if (roomInfo == null) {
            Toast.makeText(requireContext(), getString(2131953315), Toast.LENGTH_SHORT).show()
            return
        }

        val intent = Intent(mContext, TalkConversationActivity::class.java)
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("IS_MYTALK", roomInfo.isMyTalk)
        intent.putExtra("ROOM_INFO", roomInfo)
        // The message's sendTid is passed so the conversation can locate the message.
        intent.putExtra("FIND_MESSAGE_TID", reserveMessage.sendTid)
        startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ToolbarBinding3.inflateWithParent(inflater, container, false)
        binding.backButton.setOnClickListener { requireActivity().finish() }
        // It returns right after finishing so showReserveItems never dereferences a null
        // reserveDto.
        if (reserveDto == null) {
            Toast.makeText(requireContext(), "메시지 정보가 없음", Toast.LENGTH_SHORT).show()
            requireActivity().finish()
            return binding.root
        }
        showReserveItems()
        return binding.root
    }

    /**
     * Holds one row's binding and sets that row's avatar to the loaded bitmap, or to the
     * placeholder on failure.
     */
    class ImageLoadCallback(private val binding: ToolbarBinding): ImageLoader.LoadCallback {
        override fun onFailure() {
            binding.avatarView.setImageResource(R.drawable.res_icon_reservation_receipt_pic)
        }

        override fun onSuccess(bitmap: Bitmap) {
            binding.avatarView.setImageBitmap(bitmap)
        }
    }
}
