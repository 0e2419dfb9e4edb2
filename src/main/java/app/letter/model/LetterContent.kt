package app.letter.model

import java.io.Serializable

data class LetterContent(
    val threadId: String,// ID
    val letterId: String,// ID
    val senderTitle: String,// 发文抬头
    val subject: String,//标题
    val content: String,//内容
    val contentText: String,//内容文本
    val contentSummary: String,//内容预览
    val sender: LetterUser, //发送人
    val toList: List<LetterUser>,//收件人
    val ccList: List<LetterUser>,//抄送人
    val attachList: List<NLetterAttachDto>, //附件
    val deliveryTime: String,//发送日期
    val type: Int,//类型
    val isRead: Boolean,//是否已读
    val isPin: Boolean,//是否置顶
    val pinDate: String,//置顶时间
    val isRecall: Boolean,//是否撤回
    val isNotice: Boolean,//是否提醒
    val isTemp: Boolean,
    val reserveDate: String,//预约发送时间
    val isImportant: Boolean //重要来信
) : Serializable {

    //显示文本
    var displayText: String = ""

    //显示HTML
    var displayHtml: String = ""

    /**
     * Declared outside the constructor, so these and the display fields are left out of equals,
     * hashCode and toString, and copy resets them to defaults.
     */
    var status = 0
    var flagged: Boolean = false
    var sortOrder = 0
}
