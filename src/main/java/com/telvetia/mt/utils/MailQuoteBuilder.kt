/*
 * Builds an HTML quote header for a letter, listing its sender, send time, To and Cc recipients
 * and subject. Each field is gathered into a string, HTML-encoded and substituted into a
 * placeholder token in a fixed template. Any exception along the way is printed, and an empty
 * string is returned instead.
 */
package com.telvetia.mt.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.telvetia.mt.R
import app.letter.model.LetterContent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@SuppressLint("SimpleDateFormat")
fun buildQuotedMail(context: Context, item: LetterContent): String {

    try {

        // These defaults stay empty, so a letter without To or Cc recipients shows those labels
        // with nothing after them.
        var from = ""
        var sent = ""
        var to = ""
        var cc = ""
        var subject = ""

        from = item.sender.getDisplayName()
        val msgDate = item.deliveryTime
        // Both display patterns come from string resources and are formatted with US locale names.
        val dateFormat = SimpleDateFormat(context.getString(R.string.account_edit_adapter_6), Locale.US)
        val timeFormat = SimpleDateFormat(context.getString(R.string.account_edit_adapter_7), Locale.US)
        // deliveryTime must be a digit string ordered from year down to milliseconds; an
        // unparsable value throws, and the whole quote becomes empty.
        val parseDateTime: Date = SimpleDateFormat("yyyyMMddHHmmssSSS").parse(msgDate)
        sent = dateFormat.format(parseDateTime) + " " + timeFormat.format(parseDateTime)

        if (item.toList.isNotEmpty()) {
            for (r in item.toList) {
                // Two recipients A and B first give "A, B, ", and the trailing separator is then
                // cut to leave "A, B".
                to += r.getDisplayName() + ", "
            }

            if (to.endsWith(", ")) {
                to = to.substring(0, to.length - 2)
            }
        }

        if (item.ccList.isNotEmpty()) {
            for (r in item.ccList) {
                    cc += r.getDisplayName() + ", "
            }

            if (cc.endsWith(", ")) {
                cc = cc.substring(0, cc.length - 2)
            }
        }

        subject = item.subject

        // Each value is HTML-encoded and then passed through escapeReplacement, so characters such
        // as $ or \ in names are inserted literally rather than read as group references.
        var quote = ("<BR><BR><BR>" +

                "<FONT color=#00a0e size=3 face=\"Malgun Gothic\">" + '\n'
                + "-------- Original Message --------" + "<br></FONT>" + '\n'

                + "<FONT size=3 face=\"Malgun Gothic\">" + '\n'
                + "    <B>From</B>&nbsp;&nbsp;@FROM@" + '\n'
                + "</FONT>" + '\n'

                + "<BR>" + '\n'
                + "<FONT color=gray size=2 face=\"Malgun Gothic\">"
                + "@SENT@"
                + "</FONT>" + '\n'
                + "<FONT size=1 face=\"Malgun Gothic\"><BR>&nbsp;<BR></FONT>" + '\n'
                + "<FONT size=3 face=\"Malgun Gothic\">" + '\n'

                + "    <B>To</B>&nbsp;&nbsp;@TO@ " + '\n'
                + "    <BR>" + '\n'
                + "    <B>Cc</B>&nbsp;&nbsp;@CC@" + '\n'
                + "    <BR>" + '\n'
                + "    <B>Subject</B>&nbsp;&nbsp;@SUBJECT@" + '\n'
                + "</FONT>"
                + "<BR><BR>")
            .replace("@FROM@".toRegex(), Regex.escapeReplacement(TextUtils.htmlEncode(from)))
            .replace("@SENT@".toRegex(), Regex.escapeReplacement(TextUtils.htmlEncode(sent)))
            .replace("@TO@".toRegex(), Regex.escapeReplacement(TextUtils.htmlEncode(to)))
            .replace("@CC@".toRegex(), Regex.escapeReplacement(TextUtils.htmlEncode(cc)))
            .replace("@SUBJECT@".toRegex(), Regex.escapeReplacement(TextUtils.htmlEncode(subject)))

        return quote
    }
    catch (e: Exception) {
        e.printStackTrace()
    }

    return ""
}
