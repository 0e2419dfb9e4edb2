package com.telvetia.mt.dto.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 수신된 푸시알람의 payload을 정의한 클래스
 *
 */
public class NotificationPayload implements Parcelable {

    /**
     * 회의 알림
     */
    public static final String MEETING_ALARM_TYPE = "TYPE_MEETING_ALARM";
    /**
     * 멤버 초대 타입
     */
    public static final String INVITE_TYPE        = "INVITE";
    /**
     * 퇴장 타입
     */
    public static final String LEAVE_TYPE         = "LEAVE";
    /**
     * 채팅방명 수정 타입
     */
    public static final String ROOM_NAME_CHANGED_TYPE = "ROOM_NAME_CHANGED";
    /**
     * 채팅방장 수정 타입
     */
    public static final String ROOM_HOST_CHANGED_TYPE = "ROOM_HOST_CHANGED";
    /**
     * 1:1톡 삭제 타입
     */
    public static final String TALK_DELETE_TYPE = "TALK_DEL";
    /**
     * 그룹톡 삭제 타입(생성자)
     */
    public static final String TALK_DELETE_MANAGER_TYPE = "TALK_DEL_MGR";
    /**
     * 멤버 이탈 타입
     */
    public static final String MEMBER_OUT_TYPE = "TYPE_MEMBER_OUT";
    /**
     * 일정 등록 타입
     */
    public static final String SCHEDULE_REGISTER_TYPE = "SCHEDULE_REG";
    /**
     * 일정 수정 타입
     */
    public static final String SCHEDULE_MODIFY_TYPE   = "SCHEDULE_MOD";
    /**
     * 일정 삭제 타입
     */
    public static final String SCHEDULE_DELETE_TYPE   = "SCHEDULE_DEL";
    /**
     * 앨범 등록 타입
     */
    public static final String ALBUM_REGISTER_TYPE    = "ALBUM_REG";

    /**
     * 회의 입장
     */
    public static final String MEETING_ENTER_TYPE    = "TYPE_MEETING_ENTER";

    /**
     * 회의 퇴장
     */
    public static final String MEETING_LEAVE_TYPE    = "TYPE_MEETING_LEAVE";

    /**
     * 회의 종료
     */
    public static final String MEETING_CLOSE_TYPE    = "TYPE_MEETING_CLOSE";

    /**
     * 회의 시작
     */
    public static final String MEETING_START_TYPE    = "TYPE_MEETING_START";

    /**
     * 알림메시지 타입
     */
    @SerializedName("type")
    private String type;

    /**
     * 작업자에 해당하는 is_mine
     */
    @SerializedName("isMine")
    private boolean isMine;

    /**
     * This and the other fields that have no initializer (type, isMine, name, title, contents,
     * othersName, fromName, meetingId, meetingTitle, reserveAlarm) start as null, false or 0. A
     * payload built without them keeps those defaults.
     */
    @SerializedName("tid")
    private int tid = 0;

    /**
     * 작업자 이름
     */
    @SerializedName("name")
    private String name;

    /**
     * 대화방 명칭
     */
    @SerializedName("title")
    private String title;

    /**
     * 방 id
     */
    @SerializedName("serverId")
    private int serverId = 0;

    /**
     * 내용
     */
    @SerializedName("contents")
    private String contents;

    /**
     * 초대된 유저명 목록
     */
    @SerializedName("othersName")
    private List<String> othersName;

    /**
     * 작업 유저 id
     */
    @SerializedName("tUserIdnfr")
    private int tUserIdnfr = 0;
    /**
     * 초대한 사용자명
     */
    @SerializedName("fromName")
    private String fromName;
    /**
     * 회의 ID
     */
    @SerializedName("meetingId")
    private int meetingId;
    /**
     * 회의 제목
     */
    @SerializedName("meetingTitle")
    private String meetingTitle;

    @SerializedName("reserveAlarm")
    private int reserveAlarm;

    /**
     * From here on, every field starts at 0, an empty string or an empty list. When a key is
     * missing from the JSON, the field keeps that value rather than null.
     */
    @SerializedName("todoId")
    private int todoId = 0;// 할일 id
    @SerializedName("mainRoomId")
    private int mainRoomId = 0;// 메시지가 등록된 방 id
    @SerializedName("creatorUserId")
    private int creatorUserId = 0;
    @SerializedName("creatorName")
    private String creatorName = "";
    @SerializedName("creatorPosition")
    private String creatorPosition = "";
    @SerializedName("workerUserId")
    private int workerUserId = 0;
    @SerializedName("workerName")
    private String workerName = "";
    @SerializedName("workerPosition")
    private String workerPosition = "";
    @SerializedName("allDayYn")
    private String allDayYn = "";
    @SerializedName("endDate")
    private String endDate = "";
    @SerializedName("reason")
    private String reason = "";
    @SerializedName("alarm")
    private int alarm = 0;

    @SerializedName("projectId")
    private int projectId = 0;
    @SerializedName("projectTitle")
    private String projectTitle = "";
    @SerializedName("topicId")
    private int topicId = 0;
    @SerializedName("topicSubject")
    private String topicSubject = "";
    @SerializedName("projectHostId")
    private int projectHostId = 0;
    @SerializedName("projectHostName")
    private String projectHostName = "";
    @SerializedName("projectHostPosition")
    private String projectHostPosition = "";
    @SerializedName("projectHostDeptName")
    private String projectHostDeptName = "";

    @SerializedName("voteId")
    private int voteId = 0;
    @SerializedName("voteTitle")
    private String voteTitle = "";
    /**
     * This starts as an empty list because readFromParcel fills it in place with readStringList.
     * setVoteItems can swap in any list, including null.
     */
    @SerializedName("voteItems")
    private List<String> voteItems = new ArrayList<>();
    @SerializedName("scheduleId")
    private int scheduleId = 0;
    @SerializedName("scheduleType")
    private String scheduleType = "";
    /**
     * scheduleAlarm is neither written to nor read from the Parcel. A copy rebuilt from a Parcel
     * holds 0 here, whatever the sender had.
     */
    @SerializedName("scheduleAlarm")
    private int scheduleAlarm = 0;
    @SerializedName("startDate")
    private String startDate = "";


    /**
     * This is the last field written to and read from the Parcel.
     */
    @SerializedName("projectTopicId")
    private int projectTopicId = 0; /* 프로젝트 토픽 id */
    /**
     * This field and the four manager fields below are left out of writeToParcel and
     * readFromParcel. After a Parcel round trip they hold 0 and empty strings.
     */
    @SerializedName("managerUserId")
    private int    managerUserId    = 0;/* 담당자 ID */
    @SerializedName("managerName")
    private String managerName      = "";/* 담당자 이름 */
    @SerializedName("managerPosition")
    private String managerPosition  = "";/* 담당자 직위 */
    @SerializedName("managerDeptName")
    private String managerDeptName  = "";/* 담당자 부서명 */
    @SerializedName("managerCompany")
    private String managerCompany   = "";/* 담당자 회사 */


    /**
     * Gson uses a no-arg constructor when one exists, so the field initializers above apply to any
     * keys missing from the JSON. createTalkDelete also starts from this constructor.
     */
    public NotificationPayload() {
    }

    /**
     * Field initializers run before readFromParcel. At that point voteItems already holds an empty
     * list, but othersName is still null.
     */
    public NotificationPayload(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Sets only the chat-related fields. fromName and meetingTitle stay null, the other ints stay
     * 0, and the other strings keep their empty-string initializers.
     */
    public NotificationPayload(final String type, final boolean isMine, final int tid, final String name,
                               final String title,
                               final int serverId,
                               final String contents,
                               final List<String> othersName,
                               final int tUserIdnfr
    ) {
        this.type = type;
        this.isMine = isMine;
        this.tid = tid;
        this.name = name;
        this.title = title;
        this.serverId = serverId;
        this.contents = contents;
        // The caller's list is stored as is, not copied, so later changes the caller makes to it
        // show up here.
        this.othersName = othersName;
        this.tUserIdnfr = tUserIdnfr;
    }

    /**
     * Reads must mirror writeToParcel exactly: the same fields, in the same order, with the same
     * int or string call. If one read is out of step, every later field gets the wrong value, or a
     * string is read where an int was written. scheduleAlarm and the manager fields are skipped on
     * both sides.
     */
    private void readFromParcel(Parcel source) {
        type = source.readString();
        // isMine travels as an int, 1 for true and 0 for false. Any nonzero value reads back as
        // true.
        isMine = source.readInt() != 0;
        tid = source.readInt();
        name = source.readString();
        title = source.readString();
        serverId = source.readInt();
        contents = source.readString();
        // readStringList fills a list the caller supplies. othersName has no initializer, so a
        // list has to exist before the read.
        if (othersName == null) othersName = new ArrayList<>();
        source.readStringList(othersName);
        tUserIdnfr = source.readInt();
        fromName = source.readString();
        meetingId = source.readInt();
        meetingTitle = source.readString();
        reserveAlarm = source.readInt();
        todoId = source.readInt();
        mainRoomId = source.readInt();
        creatorUserId = source.readInt();
        creatorName = source.readString();
        creatorPosition = source.readString();
        workerUserId = source.readInt();
        workerName = source.readString();
        workerPosition = source.readString();
        allDayYn = source.readString();
        endDate = source.readString();
        reason = source.readString();
        alarm = source.readInt();
        projectId = source.readInt();
        projectTitle = source.readString();
        topicId = source.readInt();
        topicSubject = source.readString();
        projectHostId = source.readInt();
        projectHostName = source.readString();
        projectHostPosition = source.readString();
        projectHostDeptName = source.readString();
        voteId = source.readInt();
        voteTitle = source.readString();
        if (voteItems == null) voteItems = new ArrayList<>();
        source.readStringList(voteItems);
        scheduleId = source.readInt();
        scheduleType = source.readString();
        startDate = source.readString();
        projectTopicId = source.readInt();
    }

    /**
     * Gets project host id.
     *
     * @return the project host id
     */
    public int getProjectHostId() {
        return projectHostId;
    }

    /**
     * Sets manager user id.
     *
     * @param managerUserId the manager user id
     */
    public void setManagerUserId(int managerUserId) {
        this.managerUserId = managerUserId;
    }

    /**
     * Gets project host name.
     *
     * @return the project host name
     */
    public String getProjectHostName() {
        return projectHostName;
    }

    /**
     * Sets meeting id.
     *
     * @param meetingId the meeting id
     */
    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * Gets project host position.
     *
     * @return the project host position
     */
    public String getProjectHostPosition() {
        return projectHostPosition;
    }

    /**
     * Sets meeting title.
     *
     * @param meetingTitle the meeting title
     */
    public void setMeetingTitle(String meetingTitle) {
        this.meetingTitle = meetingTitle;
    }

    /**
     * Gets project id.
     *
     * @return the project id
     */
    public int getProjectId() {
        return projectId;
    }

    /**
     * Sets mine.
     *
     * @param mine the mine
     */
    public void setMine(boolean mine) {
        this.isMine = mine;
    }

    /**
     * Gets project title.
     *
     * @return the project title
     */
    public String getProjectTitle() {
        return projectTitle;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets others name.
     *
     * @param othersName the others name
     */
    public void setOthersName(List<String> othersName) {
        this.othersName = othersName;
    }

    /**
     * Gets project topic id.
     *
     * @return the project topic id
     */
    public int getProjectTopicId() {
        return projectTopicId;
    }

    /**
     * Sets project host dept name.
     *
     * @param projectHostDeptName the project host dept name
     */
    public void setProjectHostDeptName(String projectHostDeptName) {
        this.projectHostDeptName = projectHostDeptName;
    }

    /**
     * Gets reason.
     *
     * @return the reason
     */
    public String getReason() {
        return reason;
    }

    /**
     * Sets project host id.
     *
     * @param projectHostId the project host id
     */
    public void setProjectHostId(int projectHostId) {
        this.projectHostId = projectHostId;
    }

    /**
     * Sets project host name.
     *
     * @param projectHostName the project host name
     */
    public void setProjectHostName(String projectHostName) {
        this.projectHostName = projectHostName;
    }

    /**
     * Gets reserve alarm.
     *
     * @return the reserve alarm
     */
    public int getReserveAlarm() {
        return reserveAlarm;
    }

    /**
     * Sets project host position.
     *
     * @param projectHostPosition the project host position
     */
    public void setProjectHostPosition(String projectHostPosition) {
        this.projectHostPosition = projectHostPosition;
    }

    /**
     * Gets schedule alarm.
     *
     * @return the schedule alarm
     */
    public int getScheduleAlarm() {
        return scheduleAlarm;
    }

    /**
     * Sets project id.
     *
     * @param projectId the project id
     */
    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    /**
     * Gets schedule id.
     *
     * @return the schedule id
     */
    public int getScheduleId() {
        return scheduleId;
    }

    /**
     * Sets project title.
     *
     * @param projectTitle the project title
     */
    public void setProjectTitle(String projectTitle) {
        this.projectTitle = projectTitle;
    }

    /**
     * Gets schedule type.
     *
     * @return the schedule type
     */
    public String getScheduleType() {
        return scheduleType;
    }

    /**
     * Sets project topic id.
     *
     * @param projectTopicId the project topic id
     */
    public void setProjectTopicId(int projectTopicId) {
        this.projectTopicId = projectTopicId;
    }

    /**
     * Sets reason.
     *
     * @param reason the reason
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Sets reserve alarm.
     *
     * @param reserveAlarm the reserve alarm
     */
    public void setReserveAlarm(int reserveAlarm) {
        this.reserveAlarm = reserveAlarm;
    }

    /**
     * Sets schedule alarm.
     *
     * @param scheduleAlarm the schedule alarm
     */
    public void setScheduleAlarm(int scheduleAlarm) {
        this.scheduleAlarm = scheduleAlarm;
    }

    /**
     * Gets server id.
     *
     * @return the server id
     */
    public int getServerId() {
        return serverId;
    }

    /**
     * Sets schedule id.
     *
     * @param scheduleId the schedule id
     */
    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    /**
     * Sets schedule type.
     *
     * @param scheduleType the schedule type
     */
    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    /**
     * Sets server id.
     *
     * @param serverId the server id
     */
    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    /**
     * Sets start date.
     *
     * @param startDate the start date
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Gets start date.
     *
     * @return the start date
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Sets tid.
     *
     * @param tid the tid
     */
    public void setTid(int tid) {
        this.tid = tid;
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets tid.
     *
     * @return the tid
     */
    public int getTid() {
        return tid;
    }

    /**
     * Sets alarm.
     *
     * @param alarm the alarm
     */
    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets todoId.
     *
     * @param todoId the todo id
     */
    public void setTodoId(int todoId) {
        this.todoId = todoId;
    }

    /**
     * Gets alarm.
     *
     * @return the alarm
     */
    public int getAlarm() {
        return alarm;
    }

    /**
     * Sets topic id.
     *
     * @param topicId the topic id
     */
    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    /**
     * Gets todo id.
     *
     * @return the todo id
     */
    public int getTodoId() {
        return todoId;
    }

    /**
     * Sets topic subject.
     *
     * @param topicSubject the topic subject
     */
    public void setTopicSubject(String topicSubject) {
        this.topicSubject = topicSubject;
    }

    /**
     * Gets all day yn.
     *
     * @return the all day yn
     */
    public String getAllDayYn() {
        return allDayYn;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets contents.
     *
     * @return the contents
     */
    public String getContents() {
        return contents;
    }

    /**
     * Gets topic id.
     *
     * @return the topic id
     */
    public int getTopicId() {
        return topicId;
    }

    /**
     * Sets vote id.
     *
     * @param voteId the vote id
     */
    public void setVoteId(int voteId) {
        this.voteId = voteId;
    }

    /**
     * Gets creator name.
     *
     * @return the creator name
     */
    public String getCreatorName() {
        return creatorName;
    }

    /**
     * Gets topic subject.
     *
     * @return the topic subject
     */
    public String getTopicSubject() {
        return topicSubject;
    }

    /**
     * Sets vote items.
     *
     * @param voteItems the vote items
     */
    public void setVoteItems(List<String> voteItems) {
        this.voteItems = voteItems;
    }

    /**
     * Gets creator position.
     *
     * @return the creator position
     */
    public String getCreatorPosition() {
        return creatorPosition;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Sets vote title.
     *
     * @param voteTitle the vote title
     */
    public void setVoteTitle(String voteTitle) {
        this.voteTitle = voteTitle;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Gets creator user id.
     *
     * @return the creator user id
     */
    public int getCreatorUserId() {
        return creatorUserId;
    }

    /**
     * Gets vote id.
     *
     * @return the vote id
     */
    public int getVoteId() {
        return voteId;
    }

    /**
     * Sets worker name.
     *
     * @param workerName the worker name
     */
    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    /**
     * Gets end date.
     *
     * @return the end date
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Gets vote items.
     *
     * @return the vote items
     */
    public List<String> getVoteItems() {
        return voteItems;
    }

    /**
     * Sets worker position.
     *
     * @param workerPosition the worker position
     */
    public void setWorkerPosition(String workerPosition) {
        this.workerPosition = workerPosition;
    }

    /**
     * Gets vote title.
     *
     * @return the vote title
     */
    public String getVoteTitle() {
        return voteTitle;
    }

    /**
     * Sets worker user id.
     *
     * @param workerUserId the worker user id
     */
    public void setWorkerUserId(int workerUserId) {
        this.workerUserId = workerUserId;
    }

    /**
     * Gets from name.
     *
     * @return the from name
     */
    public String getFromName() {
        return fromName;
    }

    /**
     * Gets worker name.
     *
     * @return the worker name
     */
    public String getWorkerName() {
        return workerName;
    }

    /**
     * Sets t user id nfr.
     *
     * @param tUserIdnfr the t user id nfr
     */
    public void setTUserIdnfr(int tUserIdnfr) {
        this.tUserIdnfr = tUserIdnfr;
    }

    /**
     * Gets main room id.
     *
     * @return the main room id
     */
    public int getMainRoomId() {
        return mainRoomId;
    }

    /**
     * Gets worker position.
     *
     * @return the worker position
     */
    public String getWorkerPosition() {
        return workerPosition;
    }

    /**
     * Gets manager company.
     *
     * @return the manager company
     */
    public String getManagerCompany() {
        return managerCompany;
    }

    /**
     * Gets worker user id.
     *
     * @return the worker user id
     */
    public int getWorkerUserId() {
        return workerUserId;
    }

    /**
     * Gets manager dept name.
     *
     * @return the manager dept name
     */
    public String getManagerDeptName() {
        return managerDeptName;
    }

    /**
     * Gets t user id nfr.
     *
     * @return the t user id nfr
     */
    public int getTUserIdnfr() {
        return tUserIdnfr;
    }

    /**
     * Gets manager name.
     *
     * @return the manager name
     */
    public String getManagerName() {
        return managerName;
    }

    /**
     * Is mine boolean.
     *
     * @return the boolean
     */
    public boolean isMine() {
        return isMine;
    }

    /**
     * Gets manager position.
     *
     * @return the manager position
     */
    public String getManagerPosition() {
        return managerPosition;
    }

    /**
     * Gets manager user id.
     *
     * @return the manager user id
     */
    public int getManagerUserId() {
        return managerUserId;
    }

    /**
     * Sets all day yn.
     *
     * @param allDayYn the all day yn
     */
    public void setAllDayYn(String allDayYn) {
        this.allDayYn = allDayYn;
    }

    /**
     * Gets meeting id.
     *
     * @return the meeting id
     */
    public int getMeetingId() {
        return meetingId;
    }

    /**
     * Sets contents.
     *
     * @param contents the contents
     */
    public void setContents(String contents) {
        this.contents = contents;
    }

    /**
     * Gets meeting title.
     *
     * @return the meeting title
     */
    public String getMeetingTitle() {
        return meetingTitle;
    }

    /**
     * Sets creator name.
     *
     * @param creatorName the creator name
     */
    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets creator position.
     *
     * @param creatorPosition the creator position
     */
    public void setCreatorPosition(String creatorPosition) {
        this.creatorPosition = creatorPosition;
    }

    /**
     * Sets creator user id.
     *
     * @param creatorUserId the creator user id
     */
    public void setCreatorUserId(int creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    /**
     * Sets end date.
     *
     * @param endDate the end date
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Sets from name.
     *
     * @param fromName the from name
     */
    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    /**
     * Gets others name.
     *
     * @return the others name
     */
    public List<String> getOthersName() {
        return othersName;
    }

    /**
     * Sets main room id.
     *
     * @param mainRoomId the main room id
     */
    public void setMainRoomId(int mainRoomId) {
        this.mainRoomId = mainRoomId;
    }

    /**
     * Sets manager company.
     *
     * @param managerCompany the manager company
     */
    public void setManagerCompany(String managerCompany) {
        this.managerCompany = managerCompany;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the Parcel layout that readFromParcel reads back. Adding, removing or
        // moving a field here needs the same change there.
        dest.writeString(type);
        // Written as an int because the read side expects one, with 1 for true and 0 for false.
        dest.writeInt(isMine ? 1 : 0);
        dest.writeInt(tid);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeInt(serverId);
        dest.writeString(contents);
        // The string lists go in at the same positions readFromParcel reads them, with othersName
        // after contents and voteItems after voteTitle.
        dest.writeStringList(othersName);
        dest.writeInt(tUserIdnfr);
        dest.writeString(fromName);
        dest.writeInt(meetingId);
        dest.writeString(meetingTitle);
        dest.writeInt(reserveAlarm);
        dest.writeInt(todoId);
        dest.writeInt(mainRoomId);
        dest.writeInt(creatorUserId);
        dest.writeString(creatorName);
        dest.writeString(creatorPosition);
        dest.writeInt(workerUserId);
        dest.writeString(workerName);
        dest.writeString(workerPosition);
        dest.writeString(allDayYn);
        dest.writeString(endDate);
        dest.writeString(reason);
        dest.writeInt(alarm);
        dest.writeInt(projectId);
        dest.writeString(projectTitle);
        dest.writeInt(topicId);
        dest.writeString(topicSubject);
        dest.writeInt(projectHostId);
        dest.writeString(projectHostName);
        dest.writeString(projectHostPosition);
        dest.writeString(projectHostDeptName);
        dest.writeInt(voteId);
        dest.writeString(voteTitle);
        dest.writeStringList(voteItems);
        dest.writeInt(scheduleId);
        dest.writeString(scheduleType);
        dest.writeString(startDate);
        dest.writeInt(projectTopicId);
    }

    /**
     * For 1:1 chat message destroy.
     *
     * @param myId the my id
     * @return the payload
     */
    public static NotificationPayload createTalkDelete(String myId) {
        // Only type and name are set. Every other field keeps its initializer: for example, tid
        // and serverId stay 0, creatorName stays an empty string, and title stays null.
        NotificationPayload payload = new NotificationPayload();

        payload.type = TALK_DELETE_TYPE;
        // For this type the caller's id is stored in name; there is no separate id field for it.
        payload.name = myId;

        return payload;
    }

    /**
     * Sets manager dept name.
     *
     * @param managerDeptName the manager dept name
     */
    public void setManagerDeptName(String managerDeptName) {
        this.managerDeptName = managerDeptName;
    }

    /**
     * Gets project host dept name.
     *
     * @return the project host dept name
     */
    public String getProjectHostDeptName() {
        return projectHostDeptName;
    }

    /**
     * Sets manager name.
     *
     * @param managerName the manager name
     */
    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    /**
     * Sets manager position.
     *
     * @param managerPosition the manager position
     */
    public void setManagerPosition(String managerPosition) {
        this.managerPosition = managerPosition;
    }

    /**
     * The constant CREATOR.
     */
    public static final Creator<NotificationPayload> CREATOR = new Creator<NotificationPayload>() {
        // Android finds this field by the name CREATOR when it unparcels a NotificationPayload.
        // Renaming it or making it non-public stops the object from being rebuilt.
        public NotificationPayload createFromParcel(Parcel source) {
            return new NotificationPayload(source);
        }

        // Returns an array of the requested size filled with nulls, for Parcel to populate when
        // reading typed arrays.
        public NotificationPayload[] newArray(int size) {
            return new NotificationPayload[size];
        }
    };

}
