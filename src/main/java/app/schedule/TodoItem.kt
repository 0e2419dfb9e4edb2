/*
 * Models one to-do entry as Gson reads it from JSON: ids, status codes, creator and worker
 * details, dates, sharing lists, attachments and end-date change records. Every field has a
 * default, so a key absent from the JSON leaves zero, an empty string or an empty list. Two
 * read-only properties build display labels from the creator's and worker's name and position.
 */
package app.schedule

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TodoItem : Serializable {
    @SerializedName("workerUserId") var workerUserId    = 0
    @SerializedName("status") var status            : Int = 0
    @SerializedName("incompleteStatus") var incompleteStatus = 0
    @SerializedName("alarm") var alarm : Int = 0
    @SerializedName("fileCount") var fileCount: Int = 0
    /**
     * A single end-date change, separate from the list under endDateLogList, and null when the key
     * is absent.
     */
    @SerializedName("endDateLog")   var endDateLog: EndDateLog? = null
    @SerializedName("todoId")       var todoId = 0
    @SerializedName("projectStatus")        var projectStatus = 0
    @SerializedName("projectId")            var projectId = 0
    @SerializedName("projectTopicId")       var projectTopicId = 0
    @SerializedName("creatorUserId")        var creatorUserId = 0
    @SerializedName("projectTitle")         var projectTitle = ""
    @SerializedName("projectTopicTitle")    var projectTopicTitle = ""
    @SerializedName("title")                var title = ""
    @SerializedName("content")              var content = ""
    @SerializedName("creatorName")          var creatorName = ""
    @SerializedName("creatorPosition")      var creatorPosition = ""
    @SerializedName("creatorDeptName")      var creatorDeptName = ""
    @SerializedName("workerName")          var workerName = ""
    @SerializedName("workerPosition")       var workerPosition = ""
    @SerializedName("workerDeptName")       var workerDeptName = ""
    @SerializedName("allDayYn")             var allDayYn = ""
    @SerializedName("regDate")              var regDate = ""
    @SerializedName("updateDate")           var updateDate = ""
    @SerializedName("endDate")              var endDate = ""
    @SerializedName("newYn")                var newYn = ""
    /**
     * Filled from the JSON key isPrivateYn, though the Kotlin name drops the is prefix.
     */
    @SerializedName(value = "isPrivateYn")  var privateYn = ""
    @SerializedName("shareUsers")            var shareUsers: List<ShareUser> = arrayListOf()
    @SerializedName("shareRooms")            var shareRooms: MutableList<ChatRoomDto> = arrayListOf()
    @SerializedName("fileList")              var fileList: MutableList<FileAttachment>   = arrayListOf()

    /**
     * Declared val, so Kotlin code cannot reassign the reference, but it can add or remove
     * entries; Gson still fills it from JSON through reflection.
     */
    @SerializedName("endDateLogList") val endDateLogList   : MutableList<EndDateLog> = arrayListOf()

    val creatorDisplay: String
        get() {
            // With an empty position the result keeps a trailing space, e.g. name N gives "N ".
            return creatorName+" "+(if (TextUtils.isEmpty(creatorPosition)) "" else creatorPosition)
        }
    val workerDisplay: String
        get() {
            // Same trailing-space behaviour as creatorDisplay.
            return workerName+" "+(if (TextUtils.isEmpty(workerPosition)) "" else workerPosition)
        }

}
