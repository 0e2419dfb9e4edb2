/*
 * Serializable holder of one topic's content, counters, latest-activity fields and manager
 * details, with public mutable fields; the four accessors give topicId and subject under the
 * generic names getId/setId and getTitle/setTitle, the same id pair ProjectItem offers.
 */
package app.dto.attachment;

import java.io.Serializable;

/** A project topic (PROJT0005/PROJT0103/PROJT0114/PROJT0115). */
public class TopicItem implements Serializable {
    public int topicId;
    public int upperId;
    public int depth;
    public String orderby;
    public String subject;
    public String content;
    public String regDate;
    public int creatorUserId;
    public String creatorName;
    public String creatorPosition;
    public String creatorPictureUrl;
    public String creatorDeptName;
    public int todoCnt;
    public int voteCnt;
    public int replyCnt;
    public int fileCnt;
    public int scheduleCnt;
    public int unreadVoteCnt;
    public int unreadFileCnt;
    public int unreadScheduleCnt;
    public int unreadTodoCnt;
    public int unreadReplyCnt;
    public String pinYn;
    public String lastYn;
    public String lastContent;
    public String lastName;
    public String lastPictureUrl;
    public int lastFileCount;
    public String lastPosition;
    public String lastDate;
    public int lastUserId;
    public int roomId;
    public String newYn;
    /** 1 = completed (closed) topic. */
    public int completeStatus;
    public int managerUserId;
    public String managerPosition;
    public String managerCompany;
    public String managerName;
    public String managerDeptName;
    public int upperManagerUserId;
    public String isChangeYn;
    public int hostId;
    public int topicType;
    public int lockState;
    public String subtitle;
    public String projectName;
    public String fileYn;
    public String historyYn;

    /**
     * Returns topicId; upperId and hostId are not consulted.
     */
    public int getId() {
        return topicId;
    }

    /**
     * Overwrites topicId only; roomId and upperId stay as they were.
     */
    public void setId(int id) {
        topicId = id;
    }

    /**
     * Returns subject as stored, which is null when it was never set.
     */
    public String getTitle() {
        return subject;
    }

    /**
     * Writes subject; subtitle is a separate field and is left unchanged.
     */
    public void setTitle(String title) {
        subject = title;
    }
}
