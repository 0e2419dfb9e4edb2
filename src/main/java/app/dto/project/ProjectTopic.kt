package app.dto.project

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushMessage

/**
 * 프로젝트 알림 메시지.
 */
class ProjectTopic : PushMessage {
    /** 프로젝트 ID */
    @SerializedName("projectId")
    val projectId: Int

    /** 프로젝트 이름 */
    @SerializedName("projectTitle")
    val projectTitle: String

    /** 토픽 ID */
    @SerializedName("topicId")
    val topicId: Int

    /** 토픽에 대한 댓글 ID */
    @SerializedName("replyId")
    val replyId: Int

    /** 토픽 제목 */
    @SerializedName("topicSubject")
    val topicSubject: String

    /** 프로젝트 호스트 사용자 ID */
    @SerializedName("projectHostId")
    var projectHostId: Int

    /** 프로젝트 호스트 사용자 이름 */
    @SerializedName("projectHostName")
    val projectHostName: String

    /** 프로젝트 호스트 사용자 직위 */
    @SerializedName("projectHostPosition")
    val projectHostPosition: String

    /** 프로젝트 호스트 사용자 부서 이름 */
    @SerializedName("projectHostDeptName")
    val projectHostDeptName: String

    /** 프로젝트 관리자 사용자 ID */
    @SerializedName("managerUserId")
    val managerUserId: Int

    /** 프로젝트 관리자 이름 */
    @SerializedName("managerName")
    val managerName: String

    /** 프로젝트 관리자 직위 */
    @SerializedName("managerPosition")
    val managerPosition: String

    /** 프로젝트 관리자 부서 이름 */
    @SerializedName("managerDeptName")
    val managerDeptName: String

    /** 프로젝트 관리자 회사 */
    @SerializedName("managerCompany")
    val managerCompany: String

    /**
     * Delegates to the full constructor with all defaults, so every field gets a value: ids 0,
     * strings empty.
     */
    constructor() : this(0)

    /**
     * The parameter hostId fills projectHostId, which is serialized as "projectHostId".
     */
    constructor(
        projectId: Int = 0,
        projectTitle: String = "",
        topicId: Int = 0,
        replyId: Int = 0,
        topicSubject: String = "",
        hostId: Int = 0,
        projectHostName: String = "",
        projectHostPosition: String = "",
        projectHostDeptName: String = "",
        managerUserId: Int = 0,
        managerName: String = "",
        managerPosition: String = "",
        managerDeptName: String = "",
        managerCompany: String = ""
    ) {
        // The properties have no initializers, so each one must be assigned in this constructor or
        // compilation fails.
        this.projectId = projectId
        this.projectTitle = projectTitle
        this.topicId = topicId
        this.replyId = replyId
        this.topicSubject = topicSubject
        // Only this assignment takes a differently named parameter. projectHostId is also the only
        // var, so it can change after construction.
        this.projectHostId = hostId
        this.projectHostName = projectHostName
        this.projectHostPosition = projectHostPosition
        this.projectHostDeptName = projectHostDeptName
        this.managerUserId = managerUserId
        this.managerName = managerName
        this.managerPosition = managerPosition
        this.managerDeptName = managerDeptName
        this.managerCompany = managerCompany
    }
}
