package app.schedule

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 첨부파일 dto
 */
class FileAttachment(
    @SerializedName(value = "id")var fileId : Int = 0,              //첨부파일 고유번호
    @SerializedName(value = "url") var url: String = "",            //첨부파일 url
    @SerializedName(value = "name") var fileName: String = "",      //첨부파일 이름
    @SerializedName(value = "size") var size: Long = 0,             //첨부파일 사이즈
    @SerializedName(value = "type") var fileType: Int = 0           //첨부파일 타입
): Serializable{
}
