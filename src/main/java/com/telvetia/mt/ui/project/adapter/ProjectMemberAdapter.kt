/*
 * Binds project members to RecyclerView rows, showing each member's picture, name with an optional
 * nickname, department and company, and a favorite star. The host assigns members and the two
 * click callbacks, and assigning members redraws the whole list. Each bind reads the signed-in
 * user's id from preferences, so that user's row gets a badge and has no favorite button. Row
 * clicks and star clicks pass the bound item back to the caller, which sends any favorite request
 * itself.
 */
package com.telvetia.mt.ui.project.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dto.attachment.ProjectMemberItem
import app.preferences.PreferenceStore
import com.telvetia.mt.R
import com.telvetia.mt.constants.updateRowImageAsync
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.StringUtils3

class ProjectMemberAdapter(val context: Context) : RecyclerView.Adapter<ProjectMemberAdapter.MemberViewHolder>() {

    /**
     * Null means no rows. Assigning stores the list by reference and rebinds every row, so
     * in-place edits to the list need their own notify call to show up.
     */
    var members: List<ProjectMemberItem>? = null
        set(members) {
            field = members
            this.notifyDataSetChanged()
        }

    /**
     * Both callbacks are read when a click happens, not at bind time, so they can be set after
     * members; a null callback makes that click do nothing.
     */
    var itemClickListener: ((ProjectMemberItem) -> Unit)? = null
    var favoriteClickListener: ((ProjectMemberItem) -> Unit)? = null

    val TAG: String = ProjectMemberAdapter::class.java.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.menu_member_layout, parent, false)
        return MemberViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 1
        }
        return 2
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        // Throws if members is null, which getItemCount prevents by reporting zero rows in that
        // case.
        val item = members?.get(position)!!

        holder.itemView.setOnClickListener {
            itemClickListener?.invoke(item)
        }
        holder.favoriteButton.setOnClickListener {
            favoriteClickListener?.invoke(item)
        }

        // Both branches set all three views because a recycled holder keeps the visibility left by
        // its previous item.
        if (item.userId == PreferenceStore.getInstance(context).getUserIdnfr()) {
            holder.ownBadgeView.setVisibility(View.VISIBLE)
            holder.secondaryLayout.setVisibility(View.GONE)
            holder.favoriteButton.setVisibility(View.GONE)
        } else {
            holder.ownBadgeView.setVisibility(View.GONE)
            holder.secondaryLayout.setVisibility(View.VISIBLE)
            holder.favoriteButton.setVisibility(View.VISIBLE)
        }

        AppLogger.debug(TAG, "pictureUrl:" + item.pictureUrl)
        updateRowImageAsync(holder.pictureView, item.pictureUrl, R.drawable.img_friend_default)

        // Example: name "Kim" and nickname "Dev" give "Kim Dev"; an empty nickname gives just
        // "Kim".
        val personNameInfo =
            item.name + if (StringUtils3.isEmpty(item.nickname)) "" else " " + item.nickname
        var company: String

        // With both parts present, deptName "Sales" and company "Acme" give "Sales / Acme"; if
        // either is empty, the two are joined by two spaces, so "Sales" and "" give "Sales"
        // followed by two spaces.
        if (!StringUtils3.isEmpty(item.deptName) && !StringUtils3.isEmpty(item.company)) {
            company = item.deptName + " / " + item.company
        } else {
            company = item.deptName + "  " + item.company
        }

        AppLogger.debug(TAG, "personNameInfo:" + personNameInfo)

        holder.nameView.setVisibility(View.VISIBLE)
        holder.nameView.setText(personNameInfo)
        holder.companyView.setText(company)
        // Only the exact string "Y" shows the pressed star; any other value, including null, shows
        // the normal one.
        holder.favoriteButton.setImageResource(if ("Y" == item.isFavorite) R.drawable.btn_favorite_press else R.drawable.btn_favorite_nor)
    }

    override fun getItemCount(): Int {
        if (members == null) return 0
        return members!!.size
    }

    /**
     * Each child view is looked up once when the holder is created, so every bind reuses these
     * references instead of searching the view tree.
     */
    class MemberViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val primaryLayout: View
        val secondaryLayout: View
        val pictureView: ImageView
        val ownBadgeView: View
        val nameView: TextView
        val companyView: TextView
        val favoriteButton: ImageButton

        init {
            primaryLayout = view.findViewById<View>(R.id.menu_member_layout)
            secondaryLayout = view.findViewById<View>(R.id.menu_member_layoutsub)
            pictureView = view.findViewById<ImageView>(R.id.member_picture)
            ownBadgeView = view.findViewById<View>(R.id.own_badge)
            nameView = view.findViewById<TextView>(R.id.member_info)
            companyView = view.findViewById<TextView>(R.id.member_position)
            favoriteButton = view.findViewById<ImageButton>(R.id.btn_member_favorite)
        }
    }
}
