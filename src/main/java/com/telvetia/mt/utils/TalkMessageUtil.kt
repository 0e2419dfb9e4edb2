/*
 * Turns chat message text with inline markup into styled Android spans. Color tags such as
 * "(!text!)" become bold colored text with their markers removed. User tags "/@id,name@/" become
 * either "@name" with a click span or a single "#" character carrying a MentionSpan. Matches of
 * each LinkPattern get an underline and a click callback. parseMessageWithLinks runs the passes in
 * the order links, color tags, emoticons, user tags, and spans from earlier passes carry into
 * later ones. Both user-tag passes call findTagRange repeatedly and resume from a scan position
 * that they adjust after each edit.
 */
package com.telvetia.mt.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.emoticon.EmoticonManager
import app.mention.MentionSpan
import com.telvetia.mt.R
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dto.OrgMember
import java.util.regex.Pattern

class TalkMessageUtil {
    /**
     * Mode values arrive as the type parameter and choose span colors in getUserColor and
     * getTagColor; MODE_BOLD also adds a bold span to user names.
     */
    companion object {
        // Message
        const val MODE_SENDER = 0
        const val MODE_RECEIVER = 1
        const val MODE_SYSTEM = 2
        const val MODE_NOTICE = 3
        const val MODE_BOLD = 4

        // Link Type
        const val TYPE_PLAIN = 0
        const val TYPE_LINK = 1
        const val TYPE_USER = 2

        /**
         * applyLinks scans these in this order. Each entry's type is handed back through
         * CallbackSpan on click, so a range matched by more than one pattern carries more than one
         * click span.
         */
        private val PATTERN_TYPES = arrayOf(
                LinkPattern(TYPE_PLAIN),
                LinkPattern(TYPE_LINK),
                LinkPattern(TYPE_USER)
        )

        /**
         * Each code X marks a tag written as "(X...X)"; the color only serves as a key that
         * getTagColor maps to a resource color.
         */
        private val COLOR_TAGS = arrayOf(
                AccentCode("!", Color.RED),
                AccentCode("@", Color.BLUE),
                AccentCode("#", Color.BLACK)
        )

        private fun getLinkColor(context: Context, mode: Int): Int {
            return if (mode == MODE_SENDER)
                ContextCompat.getColor(context, R.color.message_link_sender)
            else ContextCompat.getColor(context, R.color.message_link_receiver)
        }

        /**
         * Receiver and notice modes use the default font color, bold mode uses its own color, and
         * sender, system or any other value uses the user color.
         */
        private fun getUserColor(context: Context, mode: Int): Int {
            return when (mode) {
                MODE_RECEIVER, MODE_NOTICE -> ContextCompat.getColor(context, R.color.font_default)
                MODE_BOLD -> ContextCompat.getColor(context, R.color.message_bold)
                else -> ContextCompat.getColor(context, R.color.message_user)
            }
        }

        /**
         * In receiver and notice modes every tag falls back to the default font color; otherwise
         * the AccentCode's color picks the system red, blue or black resource.
         */
        private fun getTagColor(context: Context, mode: Int, colorValue: Int): Int {
            return when (mode) {
                MODE_RECEIVER, MODE_NOTICE -> ContextCompat.getColor(context, R.color.font_default)
                else -> {
                    when (colorValue) {
                        Color.RED -> ContextCompat.getColor(context, R.color.sys_red)
                        Color.BLUE -> ContextCompat.getColor(context, R.color.sys_blue)
                        Color.BLACK -> ContextCompat.getColor(context, R.color.sys_black)
                        else -> ContextCompat.getColor(context, R.color.font_default)
                    }
                }
            }
        }

        /**
         * Applies only emoticons and mention spans, with no color tags or links; the result stays
         * editable because applyUserSpans returns a SpannableStringBuilder.
         */
        fun parseEditable(context: Context, message: String): Editable {
            val spannableMessage = Spannable.Factory().newSpannable(message)
            val msg = convertEmoticons(context, spannableMessage)

            return applyUserSpans(context, msg)
        }

        /**
         * Applies color tags and user tags in sender colors with no listener, so user names are
         * colored but their clicks reach no callback.
         */
        fun parseMessage(context: Context, message: String): Spannable {
            val spannableMessage = Spannable.Factory().newSpannable(message)
            val colorTags = applyColorTags(context, MODE_SENDER, spannableMessage)
            return applyUserTags(context, MODE_SENDER, colorTags, null)
        }

        /**
         * Links run first on the untouched text; the builder copy made by applyColorTags keeps
         * their spans, and later deletions move or shrink them along with the text.
         */
        fun parseMessageWithLinks(
                context: Context,
                type: Int,
                message: String,
                linkListener: OnItemActionListener?,
                userListener: OnIndexSelectedListener?
        ): Spannable {
            val spannableMessage = Spannable.Factory().newSpannable(message)
            val applyLinks = applyLinks(context, type, spannableMessage, linkListener)
            val applyColorTags = applyColorTags(context, type, applyLinks)
            val emoticons = convertEmoticons(context, applyColorTags)
            return applyUserTags(context, type, emoticons, userListener)
        }

        fun containsUserId(context: Context, message: String, userId: Int): Boolean {
            if (TextUtils.isEmpty(message)) {
                return false
            }
            val spannableMessage = Spannable.Factory().newSpannable(message)
            val userIdSet: MutableList<Int> = ArrayList()

            applyUserTags(context, MODE_SENDER, spannableMessage, null, userIdSet)

            return userIdSet.contains(userId)
        }

        /**
         * Worked through "(!hi!) (!yo!)": the match at 0..6 is styled and its markers are deleted,
         * giving "hi (!yo!)". The second match, at 7..13 in the copy, then maps to 3..9. Tags
         * whose inner text is blank are left as written and shift nothing.
         */
        private fun applyColorTags(context: Context, type: Int, message: CharSequence): Spannable {
            val spannable = SpannableStringBuilder(message)

            for (accentCode in COLOR_TAGS) {
                // The lazy (.|\r|\n)*? also crosses line breaks, so each tag ends at the nearest
                // closer.
                val pattern = Pattern.compile("\\(" + accentCode.code + "(.|\\r|\\n)*?" + accentCode.code + "\\)")
                // The matcher reads a copy, so its offsets stay those of the text before the deletes.
                val matcher = pattern.matcher(spannable.toString())
                // Drops by four for each stripped tag, turning offsets in the unchanged copy into
                // offsets in the edited builder.
                var removedCount = 0
                while (matcher.find()) {
                    val start = removedCount + matcher.start()
                    var end = removedCount + matcher.end()

                    // Skips the two-character opener and closer to get the inner text.
                    val startValue = start + 2
                    val endValue = end - 2
                    val subString =
                            spannable.subSequence(startValue, endValue).toString().trim()
                    if (!StringUtils3.isEmpty(subString)) {
                        // The spans cover the whole tag first; deleting the markers afterwards
                        // shrinks them to the inner text.
                        spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(ForegroundColorSpan(getTagColor(context, type, accentCode.color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.delete(start, start + 2)

                        removedCount -= 2 * 2
                        // Once the opener is gone, the closer starts four characters before the
                        // old end: two for the deleted opener and two for the closer's own length.
                        end -= 2 * 2

                        spannable.delete(end, end + 2)
                    }
                }
            }
            return spannable
        }

        /**
         * Adds spans directly to the passed Spannable and returns that same object.
         */
        private fun applyLinks(context: Context, type: Int, message: Spannable, listener: OnItemActionListener?): Spannable {
            val spannableString = message

            for (entity in PATTERN_TYPES) {
                val pattern = Pattern.compile(entity.getPattern())
                val matcher = pattern.matcher(spannableString)
                while (matcher.find()) {
                    val matchString = matcher.group()
                    spannableString.setSpan(UnderlineSpan(), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(CallbackSpan(listener, matchString, entity), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            return spannableString
        }

        /**
         * When userIdSet is given, the numeric id of each rewritten tag is appended to it,
         * duplicates included.
         */
        fun applyUserTags(
                context: Context,
                type: Int,
                message: Spannable,
                listener: OnIndexSelectedListener?,
                userIdSet: MutableList<Int>? = null
        ): Spannable {
            val spannable = SpannableStringBuilder(message)

            // A start of -1 makes the first search begin at index 0, because String.indexOf treats
            // a negative start as zero.
            var position = -1
            while (true) {
                val matchableUserText = findTagRange(spannable.toString(), position) ?: break
                // Resuming at the tag's end means tags skipped below are not scanned again.
                position = matchableUserText[1]
                if (matchableUserText[2] == 1) {
                    val start = matchableUserText[0]
                    val end = matchableUserText[1]
                    val matchString = spannable.subSequence(start, end).toString()

                    AppLogger.error("StringUtil", "matchString : $matchString")

                    val userText = matchString.substring(2, matchString.length - 2)
                    // Only inner texts longer than four characters are rewritten; shorter tags
                    // stay in the text as written.
                    if (userText.length > 4) {
                        val splitIdx = userText.indexOf(",")
                        if (splitIdx == 0) {
                            continue
                        }
                        try {
                            val id = userText.substring(0, splitIdx)
                            // The name is everything after the first comma, so any further commas
                            // stay part of it.
                            val name = userText.substring(splitIdx + 1)

                            val replaceItem = "@$name"
                            spannable.replace(start, end, replaceItem)
                            // Keeps the scan position right after the replacement: "/@12,Kim@/" at
                            // 0 becomes "@Kim", so position goes from 10 to 10 - (10 - 4) = 4.
                            position -= matchString.length - replaceItem.length

                            val newEnd = start + replaceItem.length

                            spannable.setSpan(UserIdSpan(listener, id, context), start, newEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannable.setSpan(ForegroundColorSpan(getUserColor(context, type)), start, newEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                            if (type == MODE_BOLD) {
                                spannable.setSpan(StyleSpan(Typeface.BOLD), start, newEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }

                            // This is the id that findTagRange parsed, which is present whenever
                            // the flag is 1.
                            userIdSet?.add(matchableUserText[3])
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            return spannable
        }

        /**
         * Returns [start, exclusive end, flag], plus the parsed id when the flag is 1 or 0 for a
         * non-numeric id. Returns null when no "/@" occurs at or after startPosition, or when no
         * "@/" follows it. Flag 1 means the inner text has a comma and only digits before it.
         */
        private fun findTagRange(string: String, startPosition: Int): IntArray? {
            val startIdx = string.indexOf("/@", startPosition)
            val endIdx = string.indexOf("@/", startIdx)
            if (startIdx >= 0 && startIdx < endIdx) {
                try {
                    val oriver = string.substring(startIdx + 2, endIdx)
                    val splitIdx = oriver.split(",")
                    return when {
                        // Without a comma there is no id, so the tag is only skipped.
                        splitIdx.size <= 1 -> {
                            intArrayOf(startIdx, endIdx + 2, -1)
                        }
                        // "[0-9]*" also matches an empty id; toInt then throws, and the catch
                        // returns flag -1.
                        splitIdx[0].matches(Regex("[0-9]*")) -> {
                            intArrayOf(startIdx, endIdx + 2, 1, splitIdx[0].toInt())
                        }
                        else -> {
                            intArrayOf(startIdx, endIdx + 2, -1, 0)
                        }
                    }
                } catch (e: Exception) {
                    // Reached when the markers overlap, as in "/@/", or the id overflows Int, so
                    // such tags are skipped rather than rewritten.
                    return intArrayOf(startIdx, endIdx + 2, -1)
                }
            }
            return null
        }

        fun convertEmoticons(context: Context, message: Spannable): Spannable {
            return EmoticonManager.getInstance().replaceWithImages(context, message)
        }

        /**
         * Swaps each flagged tag for one "#" character carrying a MentionSpan. After a swap the
         * position stays put, because the tag is gone and the next search from the same place
         * finds the following tag.
         */
        private fun applyUserSpans(context: Context, message: Spannable): Editable {
            val spannable = SpannableStringBuilder(message)

            var position = -1
            while (true) {
                val range = findTagRange(spannable.toString(), position) ?: break
                if (range[2] == 1) {
                    try {
                        val start = range[0]
                        val end = range[1]

                        val userText = spannable.toString().substring(start, end)
                        val userInfo = userText.substring(2, userText.length - 2).split(",")

                        val orgMember = OrgMember()
                        orgMember.id = userInfo[0].toInt()
                        // Only the text between the first and second commas becomes the name.
                        orgMember.name = userInfo[1]

                        spannable.delete(start, end)
                        val spannableStringBuilder = SpannableStringBuilder("#")
                        spannableStringBuilder.setSpan(MentionSpan(context, orgMember), 0, "#".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.insert(start, spannableStringBuilder)
                    } catch (e: Exception) {
                        // A parse failure leaves the tag in place and moves past it, so the loop
                        // does not find it again.
                        position = range[1]
                    }
                } else {
                    position = range[1]
                }
            }

            return spannable
        }

        /**
         * Reports the matched text and its LinkPattern type to the listener; with a null listener,
         * clicks do nothing.
         */
        class CallbackSpan(
                private val listener: OnItemActionListener?,
                private val text: String,
                private val pattern: LinkPattern
        ) : ClickableSpan() {

            override fun onClick(widget: View) {
                listener?.onItemAction(widget, text, pattern.type)
            }

            // Leaves out ClickableSpan's default link styling
            override fun updateDrawState(ds: TextPaint) {
            }
        }

        /**
         * Keeps the id as text and parses it only on click; if parsing or the listener throws, a
         * short toast shows the raw id instead.
         */
        class UserIdSpan (
            private val listener: OnIndexSelectedListener?,
            private val userId: String,
            private val context: Context
        ) : ClickableSpan() {

            override fun onClick(widget: View) {
                try {
                    listener?.onIndexSelected(userId.toInt())
                } catch (e: Exception) {
                    Toast.makeText(context, "userId : $userId", Toast.LENGTH_SHORT).show()
                }
            }

            /**
             * Keeps ClickableSpan's default drawing except for the underline.
             */
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
    }
}
