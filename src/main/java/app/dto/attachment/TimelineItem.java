/*
 * Serializable holder of one timeline entry, with public fields and no behaviour; it carries the
 * project and topic context, the creator's details and the topic manager's details side by side.
 */
package app.dto.attachment;

import java.io.Serializable;

/** One entry of a project timeline (PROJT0009). */
public class TimelineItem implements Serializable {
    public int id;
    public int creatorUserId;
    public String creatorName;
    public String creatorPosition;
    public String creatorPictureUrl;
    public String creatorDeptName;
    public int projectId;
    public String projectTitle;
    public String content;
    /**
     * fileCnt and hasAttachments are separate fields; nothing here keeps them in step.
     */
    public int fileCnt;
    public String regDate;
    public String projectColor;
    /** "topic" or a reply type. */
    public String type;
    public int topicId;
    public String topicTitle;
    /**
     * newYn and replyCreatorYn are booleans here, unlike the String fields of the same names in
     * TopicItem and TopicRelay.
     */
    public boolean newYn;
    public boolean replyCreatorYn;
    public int level;
    public int memberCnt;
    public int managerUserId;
    public String managerPosition;
    public String managerCompany;
    public String managerName;
    public String managerDeptName;
    public int upperId;
    /** 1 = completed. */
    public int completeStatus;
    public int badgeType;
    public int iconType;
    public int isReply;
    public int pinnedFlag;
    public String senderComment;
    public boolean hasAttachments;
    public boolean hasBadge;
    public boolean hasIcon;
}
