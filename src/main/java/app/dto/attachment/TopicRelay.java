package app.dto.attachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A reply to a topic (PROJT0112/PROJT0114); level 1 = reply, 2 = reply to a reply. */
public class TopicRelay implements Serializable {
    public int replyId;
    public int creatorUserId;
    public String creatorName;
    public String creatorPosition;
    public String creatorPictureUrl;
    public String creatorDeptName;
    public String content;
    public int fileCnt;
    public String regDate;
    public List<AttachmentItem> fileList = new ArrayList<>();
    public String newYn;
    public int level;
    public String replyCreatorYn;
    public String deleteYn;
    /** "Y" when the reply was edited, so it has a history. */
    public String isChangeYn;
    public String locked;
    public String flagged;
}
