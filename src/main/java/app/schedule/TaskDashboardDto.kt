package app.schedule

import com.google.gson.annotations.SerializedName

/**
 * 할일대시보드 데이터
 */
data class TaskDashboardDto(
    @SerializedName(value = "scheduleList") var scheduleList: MutableList<TaskSchedule> = mutableListOf(), //최근업무일정
    @SerializedName(value = "scheduleCount") var scheduleCount: Int = 0,    //최근업무일정 개수
    @SerializedName(value = "scheduleMax") var scheduleMax: Int = 0,

    @SerializedName(value = "todoList") var todoList: MutableList<TodoItem> = mutableListOf(),      //최근개인할일
    @SerializedName(value = "todoCount") var todoCount: Int = 0,    //최근개인할일개수
    @SerializedName(value = "todoMax") var todoMax: Int = 0,

    @SerializedName(value = "voteList") var voteList: MutableList<VoteDto> = mutableListOf(),      //최신투표
    @SerializedName(value = "voteCount") var voteCount: Int = 0,    //최근투표개수
    @SerializedName(value = "voteMax") var voteMax: Int = 0
)
