/*
 * Serializable list-row holder for a project or a topic, with public mutable fields and no checks;
 * getId and setId expose projectId under a generic name, the same accessor pair TopicItem has for
 * topicId.
 */
package app.dto.attachment;

import java.io.Serializable;

/** A project in the project lists (PROJT0003/PROJT0004/PROJT0016). */
public class ProjectItem implements Serializable {
    public int projectId;
    public int status;
    /**
     * An int here, unlike the String creatorUserId of ProjectDetailItem.
     */
    public int creatorUserId;
    public String creatorName;
    public String creatorPosition;
    public String creatorPictureUrl;
    public String title;
    public String summary;
    public String newYn;
    public String regDate;
    public String pinYn;
    public String pinDate;
    public int badgeCnt;
    public String projectColor;
    public int memberCnt;
    public String lastName;
    public String lastPosition;
    public String lastContent;
    public String lastDate;
    public String memberYn;
    public String publicYn;
    public String categoryName;
    public int categoryId;
    /** 0 = project, 1 = topic shown in the list. */
    public int type;
    public String alarmEnabled;
    public String notifyAllowed;
    public String writableFlag;
    public String restricted;
    public String accessible;
    public String observerYn;
    public String attentionFlag;
    public int hidden;
    public int topicCount;
    public String startDate;
    public String endDate;

    /**
     * Returns projectId even when type marks the row as a topic, so a topic row still reports its
     * project's id.
     */
    public int getId() {
        return projectId;
    }

    /**
     * Writes projectId only; every other field keeps its value.
     */
    public void setId(int id) {
        projectId = id;
    }
}
