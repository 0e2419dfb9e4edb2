package app.schedule

import com.google.gson.annotations.SerializedName

/**
 * 업무참조자 dto
 */
class MeetingAttendDto(
    @SerializedName(value = "meetingAttendYn") var meetingAttendYn: String = "N", //회의참석여부 ( Y : 참석회신 /N : 불참회신)
    @SerializedName(value = "meetingActionYn") var meetingActionYn : String = "N", //회의조치여부 ( Y : 조치회신 /N : 미조치회신)
    @SerializedName(value = "isCreator") var isCreator: Int = 0,
): ShareUser() {
}
