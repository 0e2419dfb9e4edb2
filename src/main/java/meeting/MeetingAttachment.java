package meeting;

/**
 * One file of a document meeting, as carried by the meeting pushes: the source document or the
 * PDF made when the meeting closes.
 */
public class MeetingAttachment {
    public int fileId;
    public String fileName;
    public long fileSize;
    public String fileUrl;
    public String originThumb;
    public String imageUrl;
    public int tdvFileSeq;
}
