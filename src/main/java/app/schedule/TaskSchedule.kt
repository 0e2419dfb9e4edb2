/*
 * A schedule entry as Gson reads it from the server, shown in the calendar through
 * ScheduleItemView. Times arrive as yyyyMMddHHmmssSSS strings. The Tz variants feed both the
 * calendars and the yyyyMMdd day keys. The listType number, stored as scheduleType, picks the
 * colours, while the scheduleType text picks the label and whether the item is enabled. The empty,
 * selected and editable flags are view state set after parsing, never read from JSON.
 */
package app.schedule

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.ui.schedule.view.ScheduleItemView
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

data class TaskSchedule(
        @SerializedName("scheduleId")       var scheduleIdValue : Int = 0,
        @SerializedName("continuousOrgId")  var continuousOrgId : Int = 0,
        @SerializedName("continuousLastDayYn") var continuousLastDayYn : String = "",           // 연속일정 마지막 키 여부
        @SerializedName("scheduleType")     var scheduleTypeText : String = "",
        @SerializedName("listType")         var scheduleType : Int = 0,                             // 목록 타입
        @SerializedName("projectStatus")    var projectStatus : Int = 0,
        @SerializedName("projectId")        var projectIdValue : Int = 0,
        @SerializedName("projectTitle")     var projectTitleText : String = "",
        @SerializedName("projectTopicId")   var projectTopicIdValue : Int = 0,
        @SerializedName("projectTopicTitle") var projectTopicTitleText : String = "",
        @SerializedName("todoId")           var todoId : Int = 0,
        @SerializedName("title")            var title2 : String = "",
        @SerializedName("content")          var content : String = "",
        @SerializedName("location")         var location : String = "",
        @SerializedName("newYn")            var newYn : String = "",
        @SerializedName("displayAllDayYn")  var displayAllDayYn : String = "",
        @SerializedName("allDayYn")         var allDayYn : String = "",
        @SerializedName("startDateTime")    var startDateTimeText : String = "",
        @SerializedName("endDateTime")      var endDateTime : String = "",
        @SerializedName("startDateTimeTz")  var startDateTimeTz : String = "",
        @SerializedName("endDateTimeTz")    var endDateTimeTz : String = "",
        @SerializedName("regDate")          var regDate : String = "",
        @SerializedName("alarm") var alarm : Int = 0,        // 알림 설정 정보
        @SerializedName("creatorUserId") var creatorUserIdValue : Int = 0,
        @SerializedName("creatorName") var creatorName : String = "",
        @SerializedName("creatorPosition") var creatorPosition : String = "",
        @SerializedName("shareUsers") var shareUsers : List<ShareUser>  = ArrayList<ShareUser>(),
        @SerializedName("shareRooms") var shareRooms : List<ChatRoomDto> = ArrayList<ChatRoomDto>(),
        @SerializedName("todoStatus") var todoStatus : Int = -1,
        @SerializedName("todoIncompleteStatus") var todoIncompleteStatus : Int = -1,
        @SerializedName("meetingAttendYn") var meetingAttendYn : String = "N",       // 회의 참석 여부(Y/N)
        @SerializedName("meetingAttendChangeYn") var meetingAttendChangeYn : String = "N"     // 회의 변경 가능 여부(Y/N)

) : Serializable, ScheduleItemView {

    // A new formatter on each read: no field for Gson to fill, and safe across threads.
    private val dateFormat @SuppressLint("SimpleDateFormat") get() = SimpleDateFormat("yyyyMMddHHmmssSSS") // yyyyMMddHHmmssSSS

    // These flags live outside the constructor, so equals, hashCode and toString ignore them. A
    // copy starts with all three false.
    var empty = false
    var selected = false
    var editable = false

    fun getCreatorDisplayName(): String {
        return creatorName + " " + if (TextUtils.isEmpty(creatorPosition)) "" else creatorPosition
    }

    val endCalendar: Calendar
        get() {
            // Parses endDateTimeTz with the full 17-digit pattern into a Calendar in the default
            // time zone. Text that cannot be parsed makes parse throw ParseException.
            val calendar = Calendar.getInstance()

            val endDate = dateFormat.parse(endDateTimeTz) as Date
            calendar.time = endDate

            return calendar
        }

    val startCalendar: Calendar
        get() {
            // Works the same as endCalendar but for startDateTimeTz. Each read builds a new
            // Calendar, so a caller may change the one it gets without touching the entry.
            val calendar = Calendar.getInstance()

            val startDate = dateFormat.parse(startDateTimeTz) as Date
            calendar.time = startDate

            return calendar
        }

    // 시작 일자(yyyyMMdd)
    val startDate: String get() = startDateTimeTz.substring(0, 8)

    // Title and subtitle are the first eight characters of the start and end Tz strings, their
    // yyyyMMdd part. A string shorter than eight characters makes substring throw.
    override fun getTitle() = startDateTimeTz.substring(0, 8)

    override fun getSubtitle() = endDateTimeTz.substring(0, 8)

    override fun getLabel(context: Context) : String {

        return when(scheduleTypeText) {
            "todo-end" -> context.getString(2131952937)
            "project-end" -> context.getString(2131952913, title2)
            else -> title2
        }
    }

    override fun getBackgroundColor(context: Context): Int {
        // listType values 1, 2, 4, 8 and 64 each map to their own colour resource. Any other
        // value, 0 included, falls through to the default colour below.
        when(scheduleType) {
            1 -> return ContextCompat.getColor(context, 2131099813)
            2 -> return ContextCompat.getColor(context, 2131099815)
            4 -> return ContextCompat.getColor(context, 2131099814)
            8 -> return ContextCompat.getColor(context, 2131099812)
            64 -> return ContextCompat.getColor(context, 2131099811)
        }

        return ContextCompat.getColor(context, 2131099810) // 해당 없는 경우 기본 색상 사용
    }

    override fun getTextColor(context: Context) : Int {
        // Only listType -1 gets a separate text colour; every other value shares the common one.
        when(scheduleType) {
            -1 -> return ContextCompat.getColor(context, 2131099802)
        }

        return ContextCompat.getColor(context, 2131099805)
    }

    override fun isEmpty(): Boolean = empty

    // Only entries whose type text is exactly "holiday" report themselves enabled.
    override fun isEnabledItem(): Boolean =  when(scheduleTypeText) {
        "holiday" -> true
        else -> false
    }

    // Visibility follows the editable flag, not any parsed field.
    override fun isVisibleItem(): Boolean = editable

    override fun isSelected(): Boolean = selected
}
