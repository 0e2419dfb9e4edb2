package app.dto.attachment;

import java.io.Serializable;

/** A file posted in a project, topic or reply (PROJT0301). */
public class ProjectFile implements Serializable {
    public int id;
    public int userId;
    public int type;
    public int size;
    public int projectId;
    public int topicId;
    public int replyId;
    public String userName;
    public String userPosition;
    public String userPictureUrl;
    public String regDate;
    public String name;
    public String url;
    public String thumbnail;
    /** "project", "topic" or "reply": where the file was posted. */
    public String contentType;
    /** Full-size url when url holds the thumbnail (reply attachments). */
    public String downloadUrl;
    public String filePath;
    public int fileKind;
    public int fileState;
    public String deptName;
    public String companyName;
}
