/*
 * Holds the list-row summary of one letter, which fromResponse builds from a LetterContent by
 * flattening the sender to a display name and the to and cc recipients into one string.
 */
package app.letter.model

data class LetterMeta(val letterId: String, val subject: String, val senderTitle: String, var contentSummary: String, val senderName: String, var receiverName: String,
                           val deliveryTime: String, val isAttach: Boolean, val isSend: Boolean, var isRead: Boolean, var isRecall: Boolean,
                           var isPin: Boolean, var pinDate: String,
                      var isNotice: Boolean,
                      var isTemp: Boolean,
                      var isImportant: Boolean) {
    /**
     * Leaves every field but letterId empty or false, for a letter known only by its id.
     */
    constructor(letterId: String): this(
        letterId,"","","","", "", "", false, false, false, false, false,"", false, false,false)

    /**
     * Declared outside the primary constructor, so the data class's equals, hashCode and copy
     * ignore it.
     */
    var selected = false

    companion object {
        fun fromResponse(item: LetterContent): LetterMeta {
            // isSend is true only when the response type is 200.
            return LetterMeta(
                item.letterId,
                item.subject,
                item.senderTitle,
                item.contentSummary,
                item.sender.getDisplayName(),
                joinRecipients(item.toList, item.ccList),
                item.deliveryTime,
                item.attachList.isNotEmpty(),
                item.type == 200,
                item.isRead,
                item.isRecall,
                item.isPin,
                item.pinDate,
                item.isNotice,
                item.isTemp,
                item.isImportant)
        }

        // Joins the display names of the "to" and "cc" recipients with " |"
        fun joinRecipients(to: List<LetterUser>, cc: List<LetterUser>): String {
            val receiverList = mutableListOf<String>()

            if (to.isNotEmpty()) {
                // reduce throws on an empty list, hence the isNotEmpty guards; to [A, B] and cc
                // [C] give "A |B" and "C", joined to "A |B |C".
                receiverList.add(to.map { it.getDisplayName() }.reduce {a,b -> "$a |$b"})
            }
            if (cc.isNotEmpty()) {
                receiverList.add(cc.map { it.getDisplayName() }.reduce {a,b -> "$a |$b"})
            }

            return if (receiverList.isEmpty()) {
                ""
            } else {
                receiverList.reduce {a, b -> "$a |$b"}
            }
        }
    }
}
