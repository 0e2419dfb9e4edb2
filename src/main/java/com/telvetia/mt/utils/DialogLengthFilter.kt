/*
 * Limits text input to maxLength characters. When an edit would go past that limit, it shows a
 * titled message dialog and keeps only the part of the insertion that fits.
 */
package com.telvetia.mt.utils

import android.content.Context
import android.text.InputFilter.LengthFilter
import android.text.Spanned
import com.telvetia.mt.R
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.ui.dialog.manager.DialogManager
import com.telvetia.mt.ui.todo.TodoWriteActivity

class DialogLengthFilter(

    val maxLength: Int,

    val context: Context,

    val title: String,

    val message: String,

    val dialogManager: DialogManager,
) : LengthFilter(maxLength) {

    override fun getMax(): Int = maxLength

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {

        // Room left after the replaced range is removed; for example, max 10, dest length 8 and
        // nothing replaced give 2.
        val keep: Int = max - (dest.length - (dend - dstart))

        // Returning null accepts the edit unchanged.
        return if (keep >= end - start) {
            null
        } else {

            dialogManager.showMessageWithTitle(title, message, context.getString(R.string.str_confirm), null)

            // don't keep characters
            if (keep <= 0) {
                ""

            }
            else {

                // Inserting "abcd" with keep 2 and start 0 gives newKeep 2, so "ab" is kept.
                var newKeep = keep + start

                // check surrogate pair
                if (Character.isHighSurrogate(source[newKeep - 1])) {
                    // Stepping back one char avoids splitting a surrogate pair; if nothing
                    // remains, the whole insertion is dropped.
                    newKeep--
                    if (newKeep == start) {
                        AppLogger.error(TodoWriteActivity.TAG, "filter, case 3")
                        return ""
                    }
                }
                AppLogger.error(TodoWriteActivity.TAG, "filter, case 4")

                // keep the part that fits
                source.subSequence(start, newKeep)
            }
        }
    }
}
