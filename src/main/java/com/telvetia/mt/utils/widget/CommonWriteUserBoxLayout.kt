/*
 * Fills the generic write box with organization members: each member shows as its displayName, and
 * the summary shows nothing, one name, or the first name plus a count of the others through
 * string_format_write_user.
 */
package com.telvetia.mt.utils.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.telvetia.meettalk.R
import com.telvetia.mt.dto.OrgMember

@SuppressLint("Recycle", "CustomViewStyleable")
class CommonWriteUserBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsCommonWriteBoxLayout<OrgMember>(context, attrs, defStyleAttr) {
    /**
     * Same rule as buildSummaryText, applied to getAllItems(); it calls getAllItems() again in
     * each branch.
     */
    val summaryText: String get() {
        return when (getAllItems().size) {
            0 -> ""
            1 -> getAllItems()[0].displayName
            else -> context.getString(R.string.string_format_write_user, getAllItems()[0].displayName, (getAllItems().size - 1).toString())
        }
    }

    /**
     * Example: for members A, B and C the format gets "A" and "2".
     */
    override fun buildSummaryText(items: List<OrgMember>): String {
        return when (items.size) {
            0 -> ""
            1 -> items[0].displayName
            else -> context.getString(R.string.string_format_write_user, items[0].displayName, (items.size - 1).toString())
        }
    }

    override fun toDisplayText(item: OrgMember): String {
        return item.displayName
    }
}
