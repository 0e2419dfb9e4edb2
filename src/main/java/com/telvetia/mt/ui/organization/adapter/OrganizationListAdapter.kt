/*
 * Binds organization members into profile rows through a view binding. Rows can show checkbox
 * selection, an action-button mode, and a status or reaction display mode. Selection lives in
 * selectedItems, keyed by member id, so it survives rebinding. setCheckableWithSelection,
 * setItemChecked, toggleAllSelection and each row's checkbox listener all edit that map and then
 * rebind rows, which redraw their checkboxes from it. Avatars load asynchronously through
 * ImageLoader, and each view's tag records the URL that view currently expects. In
 * onBindViewHolder the status and reaction blocks run last and override badge and icon visibility
 * set earlier.
 */
package com.telvetia.mt.ui.organization.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ProfileItemBinding2
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.utils.img.ImageLoader

class OrganizationListAdapter(
    val context: Context,
    private val singleSelect: Boolean,
    private val itemClickListener: ((OrgMember) -> Unit)? = null,
    private val checkChangeListener: ((Boolean, OrgMember) -> Unit)? = null
) : RecyclerView.Adapter<OrganizationListAdapter.OrganizationListViewHolder>() {

    var items: MutableList<OrgMember> = mutableListOf()
    /**
     * Keyed by OrgMember.id, so there is one entry per id. Any member whose id is present is drawn
     * as checked.
     */
    private val selectedItems: HashMap<Int, OrgMember> = HashMap()
    private var checkable: Boolean = false
    private var actionMode: Boolean = false
    /**
     * Called with the row's member when its more button is tapped while actionMode is on. The
     * return value is ignored.
     */
    private var actionListener: ((OrgMember) -> Any?)? = null
    var isStatusMode: Boolean = false
    var isReactionMode: Boolean = false
    /**
     * When true, every avatar is ic_profile_empty and no image is requested.
     */
    var isDefaultImage: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrganizationListViewHolder {
        return OrganizationListViewHolder(
            ProfileItemBinding2.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: OrganizationListViewHolder, position: Int) {
        val item = items[position]
        val profileItemBinding = holder.binding
        profileItemBinding.timeText.text = item.displayName
        // The subtitle is the company alone when deptName is empty, otherwise "dept / company". An
        // empty result hides the text view.
        profileItemBinding.messageText.text = if (TextUtils.isEmpty(item.deptName)) item.company else item.deptName + " / " + item.company
        if (profileItemBinding.messageText.text.isEmpty())
            profileItemBinding.messageText.visibility = View.GONE
        else
            profileItemBinding.messageText.visibility = View.VISIBLE

        if (isDefaultImage) {
            // Clearing the tag makes any pending load for this view discard its result. It also
            // forces a fresh request if the view is later bound with a URL.
            profileItemBinding.profileImage.tag = null
            profileItemBinding.profileImage.setImageResource(R.drawable.ic_profile_empty)
        } else {
            if (TextUtils.isEmpty(item.pictureUrl)) {
                profileItemBinding.profileImage.tag = null
                profileItemBinding.profileImage.setImageResource(R.drawable.bg_profile_none)
            } else {
                // If the tag already holds this URL, the view already shows or is loading it, so
                // no new request is made. Otherwise the placeholder is shown until the bitmap
                // arrives.
                if (item.pictureUrl != profileItemBinding.profileImage.tag) {
                    profileItemBinding.profileImage.tag = item.pictureUrl
                    profileItemBinding.profileImage.setImageResource(R.drawable.bg_profile_none)

                    // The tag check drops results that arrive after the view was rebound
                    ImageLoader.createRequest()
                        .withUrl(item.pictureUrl)
                        .load(object : ImageLoader.LoadCallback {
                            override fun onFailure() {
                                if (item.pictureUrl == profileItemBinding.profileImage.tag) {
                                    profileItemBinding.profileImage.setImageResource(R.drawable.bg_profile_none)
                                }
                            }

                            override fun onSuccess(bitmap: Bitmap) {
                                if (item.pictureUrl == profileItemBinding.profileImage.tag) {
                                    profileItemBinding.profileImage.setImageBitmap(bitmap)
                                }
                            }
                        })
                }
            }
        }

        // The badge depends on moStat and pcStat. moStat 1 selects the bg_status_* set and any
        // other value the bg_status_guest_* set. pcStat 1 to 4 picks a variant, and anything else
        // picks offline; for example, moStat 2 and pcStat 3 give bg_status_guest_dnd.
        val statRes: Int
        if (item.moStat == 1) {
            statRes = when (item.pcStat) {
                1 -> R.drawable.bg_status_online
                2 -> R.drawable.bg_status_away
                3 -> R.drawable.bg_status_dnd
                4 -> R.drawable.bg_status_vacation
                else -> R.drawable.bg_status_offline
            }
        } else {
            statRes = when (item.pcStat) {
                1 -> R.drawable.bg_status_guest_online
                2 -> R.drawable.bg_status_guest_away
                3 -> R.drawable.bg_status_guest_dnd
                4 -> R.drawable.bg_status_guest_vacation
                else -> R.drawable.bg_status_guest_offline
            }
        }
        profileItemBinding.badgeIcon.setBackgroundResource(statRes)

        // Action mode swaps the badge for the more button. The tap handler reads actionListener
        // when tapped, not when bound.
        if (actionMode) {
            profileItemBinding.badgeIcon.visibility = View.GONE
            profileItemBinding.moreButton.visibility = View.VISIBLE
            profileItemBinding.moreButton.setOnClickListener { actionListener?.invoke(item) }
        } else {
            profileItemBinding.badgeIcon.visibility = View.VISIBLE
            profileItemBinding.moreButton.visibility = View.GONE
        }

        profileItemBinding.checkBox.visibility =
            if (checkable) View.VISIBLE else View.GONE

        profileItemBinding.checkBox.isEnabled = item.isCheckEnable
        // The listener is removed before isChecked is set. Otherwise, restoring state on a
        // recycled view would fire the previous row's listener and change the selection.
        profileItemBinding.checkBox.setOnCheckedChangeListener(null)
        profileItemBinding.checkBox.isChecked = selectedItems.containsKey(item.id)
        profileItemBinding.checkBox.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) {
                // In single-select mode, checking a row clears every other selection first. The
                // full rebind below then unchecks their boxes.
                if (singleSelect)
                    selectedItems.clear()
                selectedItems[item.id] = item
            } else {
                selectedItems.remove(item.id)
            }
            // Called for both checks and unchecks, after selectedItems has been updated.
            checkChangeListener?.invoke(isChecked, item)
            if (singleSelect)
                notifyDataSetChanged()
        }

        holder.binding.root.setOnClickListener {
            itemClickListener?.invoke(item)
        }
        // Icons, name text and divider are reset on every bind because views are recycled, and the
        // modes below only turn some of them back on.
        profileItemBinding.bottomDivider.visibility = View.VISIBLE
        profileItemBinding.rightIcon.visibility = View.GONE
        profileItemBinding.leftIcon.visibility = View.GONE
        profileItemBinding.nameText.visibility = View.GONE
        // Status mode hides the badge. It shows the left icon for members with children, or an
        // expanded or collapsed label for a focused member without children.
        if (isStatusMode) {
            profileItemBinding.badgeIcon.visibility = View.GONE
            if (item.hasChildren) {
                profileItemBinding.leftIcon.visibility = View.VISIBLE
            } else if (item.focused) {
                profileItemBinding.nameText.visibility = View.VISIBLE
                profileItemBinding.nameText.text = if(item.expanded)  context.getString(R.string.status_expanded) else context.getString(R.string.status_collapsed)
            }
        } else if (isReactionMode) {
            profileItemBinding.bottomDivider.visibility = View.GONE
            profileItemBinding.badgeIcon.visibility = View.GONE
            profileItemBinding.leftIcon.visibility = View.GONE
            profileItemBinding.rightIcon.visibility = View.VISIBLE
            // Notes other than sad, haha, like, love and angry keep this default icon.
            var reactionResId = R.drawable.unicons_message_factory
            when (item.displayNote) {
                "ok" -> "ok".equals("ok")
                "sad" -> reactionResId = R.drawable.unicons_message_sad
                "haha" -> reactionResId = R.drawable.unicons_message_haha
                "like" -> reactionResId = R.drawable.unicons_message_like
                "love" -> reactionResId = R.drawable.unicons_message_heart
                "angry" -> reactionResId = R.drawable.unicons_message_angry
            }
            profileItemBinding.rightIcon.setImageResource(reactionResId)
        }
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun setItemChecked(item: OrgMember, isChecked: Boolean) {
        // Does nothing unless checkable. Checking only works for a member whose id is in items,
        // and the stored entry is the list's instance, not the argument.
        if (checkable) {
            if (isChecked) {
                items.firstOrNull { it.id == item.id }?.let {
                    selectedItems[it.id] = it
                    notifyDataSetChanged()
                }
            } else {
                if (selectedItems.containsKey(item.id)) {
                    selectedItems.remove(item.id)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Compares counts only. With no items and nothing selected, it returns true.
     */
    fun getIsAllSelected() = selectedItems.size == items.size

    @SuppressLint("NotifyDataSetChanged")
    fun toggleAllSelection(isSelected: Boolean): List<OrgMember> {
        val toggled = mutableListOf<OrgMember>()
        items.forEach {
            if (isSelected) {
                if (selectedItems[it.id] == null) {
                    selectedItems[it.id] = it
                    toggled.add(it)
                }
            } else {
                if (selectedItems[it.id] != null) {
                    selectedItems.remove(it.id)
                    toggled.add(it)
                }
            }
        }
        notifyDataSetChanged()
        return toggled
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(newList: List<OrgMember>) {
        items.clear()
        items.addAll(newList)
        notifyDataSetChanged()
    }

    fun removeItem(item: OrgMember) {
        // indexOf uses equals, and only the first match is removed. notifyItemRemoved updates just
        // that row, and selectedItems is not touched.
        val index = items.indexOf(item)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }
    inner class OrganizationListViewHolder(val binding: ProfileItemBinding2) :
        RecyclerView.ViewHolder(binding.root)

    @SuppressLint("NotifyDataSetChanged")
    fun setCheckableWithSelection(
        enabled: Boolean,
        selectedList: List<OrgMember>? = null
    ) {
        /**
         * Enabling with a list adds the ids found in both items and selectedList to the existing
         * selection. Enabling with null keeps the current selection, and disabling clears it.
         */
        checkable = enabled
        if (enabled && selectedList != null) {
            items.forEach { item ->
                selectedList.firstOrNull { it.id == item.id }?.let {
                    selectedItems[it.id] = it
                }
            }
        } else if(!enabled) {
            selectedItems.clear()
        }

        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setActionMode(enabled: Boolean, listener: ((OrgMember) -> Any?)?) {
        // Both fields are read during binding, so the full rebind below applies the new mode to
        // every visible row.
        this.actionMode = enabled
        this.actionListener = listener
        notifyDataSetChanged()
    }
}
