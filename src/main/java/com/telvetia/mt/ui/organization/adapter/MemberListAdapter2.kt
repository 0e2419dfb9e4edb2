/*
 * Feeds a RecyclerView with organization member rows, with an optional footer row at adapter
 * position 0 when footerClickListener is given. getItemCount adds one slot for that row, and
 * getItemViewType marks position 0 as type 1. onCreateViewHolder builds the footer holder only
 * when the listener exists and the type is 1, so without a listener position 0 is a normal member
 * row. onBindViewHolder shifts positions back by one to index items, then sets the avatar
 * placeholder, subtitle and button visibility for each row. Assigning items rebinds every row.
 */
package com.telvetia.mt.ui.organization.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.R
import com.telvetia.mt.constants.updateRowImageAsync
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dto.OrgMember

class MemberListAdapter2(
    val context: Context,
    val footerClickListener: ((LinearLayout) -> Unit)? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list triggers a full rebind. While it is null, only the footer row is shown,
     * if there is one.
     */
    var items: List<OrgMember>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var itemClickListener: ((OrgMember) -> Unit)? = null
    var actionClickListener: ((OrgMember) -> Unit)? = null
    val logTag = MemberListAdapter2::class.java.simpleName
    /**
     * When false, rows use ic_profile_empty as the avatar placeholder and the more button is
     * hidden on every row. When true, bg_profile_none is the placeholder.
     */
    var isUseDefaultAvatar: Boolean = true

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MemberViewHolder) {
            // Position 0 is the footer row when a footer listener is set
            val realPosition = if (footerClickListener != null) position - 1 else position
            // Example: with a footer and three items, getItemCount is 4 and position 1 binds
            // items[0]. Member rows exist only when items is non-null, since otherwise the count
            // is 1 (footer only) or 0.
            val item = items!![realPosition]
            holder.itemView.setOnClickListener { itemClickListener?.invoke(item) }
            holder.moreButton.setOnClickListener { actionClickListener?.invoke(item) }

            // The first member gets the action area instead of the more area and button. The
            // company check and the isUseDefaultAvatar check below run later and can still change
            // moreArea and moreButton.
            if (realPosition == 0) {
                holder.actionArea.visibility = View.VISIBLE
                holder.moreArea.visibility = View.GONE
                holder.moreButton.visibility = View.GONE
            } else {
                holder.actionArea.visibility = View.GONE
                holder.moreArea.visibility = View.VISIBLE
                holder.moreButton.visibility = View.VISIBLE
            }

            if (!isUseDefaultAvatar) {
                updateRowImageAsync(
                    holder.avatarView,
                    item.pictureUrl,
                    R.drawable.ic_profile_empty
                )
            } else {
                updateRowImageAsync(
                    holder.avatarView,
                    item.pictureUrl,
                    R.drawable.bg_profile_none
                )
            }

            val name = item.displayName
            holder.nameView.visibility = View.VISIBLE
            holder.nameView.text = name
            // The subtitle is "dept / company" when a department name exists; for example,
            // deptName "Sales" and company "X" give "Sales / X". Otherwise it is the company
            // alone.
            var company = item.company
            if (!StringUtils3.isEmpty(item.deptName)) {
                company = item.deptName + " / " + item.company
            }

            holder.companyView.text = company
            // This runs after the first-row branch. An empty subtitle hides moreArea on any row,
            // and a non-empty one shows it, even on the first row.
            if (TextUtils.isEmpty(company)) {
                holder.moreArea.visibility = View.GONE
            } else {
                holder.moreArea.visibility = View.VISIBLE
            }

            // The icon reflects the member's favorite flag, and tapping this same button calls
            // actionClickListener.
            holder.moreButton.setImageResource(if (item.isFavorite) R.drawable.unicons_favorites else R.drawable.unicons_favorites_not_favorite_b)

            if (!isUseDefaultAvatar) {
                holder.moreButton.visibility = View.GONE
            }
        } else if (holder is FooterViewHolder) {
            // No click listener is attached here. Each bind hands the footer layout to
            // footerClickListener, which can wire the layout up itself.
            footerClickListener?.invoke(holder.footerLayout)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var resView: View? = null
        if (footerClickListener != null && viewType == 1) {
            resView =
                LayoutInflater.from(context).inflate(R.layout.member_list_footer, parent, false)
            return FooterViewHolder(resView)
        } else {
            resView = LayoutInflater.from(context).inflate(R.layout.member_list_item, parent, false)
            return MemberViewHolder(resView)
        }
    }

    override fun getItemCount(): Int {
        if (footerClickListener != null) {
            return if (items != null) items!!.size + 1 else 1
        }

        return if (items != null) items!!.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on position, so without a footer position 0 also reports type 1.
        // onCreateViewHolder then builds a member holder for it.
        return if (position == 0) 1 else 2
    }

    class MemberViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val checkArea: View = view.findViewById(R.id.check_area)
        val moreArea: View = view.findViewById(R.id.more_area)
        val avatarView: ImageView = view.findViewById(R.id.avatar_view)
        val actionArea: View = view.findViewById(R.id.action_area)
        val nameView: TextView = view.findViewById(R.id.name_view)
        val companyView: TextView = view.findViewById(R.id.company_view)
        val moreButton: ImageButton = view.findViewById(R.id.more_button)
    }

    class FooterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val footerLayout: LinearLayout = view.findViewById(R.id.footer_layout)
    }
}
