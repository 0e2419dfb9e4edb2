package app.dto.attachment;

import java.io.Serializable;

/** Manager and parent of a topic being written, passed to the topic write screen. */
public class TopicCreateItem implements Serializable {
    /** Parent topic id; 0 for a top-level topic. */
    public int upperId;
    public int topicType;
    public int managerUserId;
    public String managerName;
    public String managerPosition;
    public String managerDeptName;
    public String managerCompany;
    public int pinnedFlag;
    public String senderComment;
}
