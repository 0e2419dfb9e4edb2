/*
 * Serializable holder of one review's text, ids and author details, with public fields and no
 * behaviour; creatorHostYn is a String, not a boolean.
 */
package app.dto.attachment;

import java.io.Serializable;

/** One project review (PROJT0204). */
public class ReviewListItem implements Serializable {
    public int evaluateId;
    public int projectId;
    public int creatorUserId;
    public String content;
    public String creatorHostYn;
    public String creatorPictureUrl;
    public String creatorName;
    public String creatorPosition;
    public String managerDeptName;
    public String regDate;
}
