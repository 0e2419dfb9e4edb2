package app.dto.attachment;

import java.io.Serializable;

/** One file attached to a topic reply (fileList of PROJT0112/PROJT0114). */
public class AttachmentItem implements Serializable {
    public int id;
    public int type;
    public int size;
    public String url;
    public String fileName;
    public String thumbnailUrl;
}
