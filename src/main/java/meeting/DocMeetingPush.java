package meeting;

import java.util.ArrayList;
import java.util.List;

/**
 * Push of a document meeting being registered (P2P_DOC_MEETING): the meeting, the talk that
 * announces it and the meeting's documents.
 */
public class DocMeetingPush {
    public int meetingId;
    /** tid of the talk message announcing the meeting */
    public int talkId;
    public int roomId;
    public String title;
    /** the member who opened the meeting, the talk's author */
    public int userIdnfr;
    public String name;
    /** delivery time of that talk, yyyyMMddHHmmssSSS */
    public long deliveryTime;
    public int isReserve;
    public int isAllDay;
    public int reserveAlarm;
    public String reserveStartDate;
    public String reserveEndDate;
    public List<MeetingAttachment> attachments = new ArrayList<>();

    public int docId;
    public String docName;
    public String docUrl;
    public String docType;
    public long docSize;
    public int docPageCount;
    public String docThumbUrl;
    public String docOwnerName;

    public void setOwnerId(int talkId) {
        this.talkId = talkId;
    }

    public void setRoomType(int roomId) {
        this.roomId = roomId;
    }

    public void setMeetingTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /** Meetings are looked up by the tid of their talk. */
    public int getMeetingKey() {
        return talkId;
    }
}
