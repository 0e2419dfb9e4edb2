/*
 * Holds one reserved talk as Gson reads it from JSON, filling the reserve fields it overrides from
 * ReserveBase plus its room and user details. getDisplayState turns the message list into a
 * one-line preview: a text message shows as itself, and an attachment shows as a localized type
 * label.
 */
package app.reserve.dto

import android.content.Context
import com.telvetia.meettalk.R
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 예약톡 dto
 */
data class ReserveTalkDto(
    @SerializedName(value="reserveId") override var reserveId : Int,           //예약톡 고유번호
    @SerializedName(value="reserveState") override var reserveState : Int,     //예약톡 상태
    @SerializedName(value="reserveDate") override var reserveDate : String,    //예약시간
    @SerializedName(value="regDate") override var regDate : String,            //예약톡 등록일시
    @SerializedName(value="messages") override var messages : List<ReserveMessageDto> = emptyList(),    //보낼 메세지목록
    @SerializedName(value="repeatType") override var repeatType : Int,         //반복설정
    @SerializedName(value="repeatSendDate") override var repeatSendDate : String,       //반복설정시 발송일자
    @SerializedName(value="repeatCloseDate") override var repeatCloseDate : String,       //반복설정시 종료일자
    @SerializedName(value="repeatDayOfWeek") override var repeatDayOfWeek : Int,          //반복 요일
    @SerializedName(value="userId") var userId : Int,                                                  //유저 아이디
    @SerializedName(value="roomId") var roomId : Int,                                                  //대화방아이디
    @SerializedName(value="roomType") var roomType : Int,                                              //대화방 타입
    @SerializedName(value="roomName") var roomName : String,                                            //대화방 이름
    @SerializedName(value = "period") var period: Int
) : ReserveBase(), Serializable {
    // 첫 메세지가 텍스트면 그 내용을, 아니면 첨부파일 타입 문구를 돌려준다
    fun getDisplayState(context: Context): String{
        // The size check comes first so messages[0] is never read from an empty list. A first
        // message with type 0 returns its own text.
        if(messages.isNotEmpty() && messages[0].type == 0){
            return messages[0].message
        }
        // An empty list must return here, before the file type lookup below reads messages[0].
        if(messages.isEmpty()){
            return ""
        }
        // Only the first message sets the label: fileType 0, 1 and 2 give the image, video and
        // audio strings. Any other value, such as 7, gives the file string formatted with that
        // message's fileName.
        return when(messages[0].fileType.toInt()){
            0 -> context.getString(R.string.text_file_type_image)

            1 -> context.getString(R.string.text_file_type_video)

            2 -> context.getString(R.string.text_file_type_audio)

            else -> context.getString(R.string.text_file_type_file, messages[0].fileName)
        }
    }
}
