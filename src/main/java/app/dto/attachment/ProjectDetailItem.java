/*
 * Serializable value holder for one project's details, with no behaviour: every field is public
 * and mutable, counts and ids are ints, and the fields named with a Yn suffix are Strings rather
 * than booleans.
 */
package app.dto.attachment;

import java.io.Serializable;

/** The detail of one project (PROJT0005). */
public class ProjectDetailItem implements Serializable {
    public int projectId;
    /**
     * A String here, while ProjectItem holds creatorUserId as an int.
     */
    public String creatorUserId;
    public String creatorName;
    public String creatorPosition;
    public String creatorDeptName;
    public String title;
    public String summary;
    /** 1 = finished. */
    public int status;
    public String allDayYn;
    public String endDate;
    public int todoCount;
    public int scheduleCount;
    public int voteCount;
    public int fileCount;
    public String pinYn;
    public String projectColor;
    public int roomId;
    public String memberYn;
    public String publicYn;
    public String categoryName;
    public int categoryId;
    public String isChangeYn;
    public int memberCount;
    public int openType;
    public String isArchived;
    public String isOwner;
    public String hostYn;
    public String inviteYn;
    public String writeAllowed;
    public String writeRestricted;
}
