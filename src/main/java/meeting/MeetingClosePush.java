package meeting;

import java.util.ArrayList;
import java.util.List;

/**
 * Push of a document meeting being closed (P2P_MEETING_CLOSE): the talk that reports it, the PDF
 * files made from the meeting and the items left pending.
 */
public class MeetingClosePush {
    public int meetingId;
    /** tid of the talk message reporting the close */
    public int talkId;
    public int roomId;
    /** delivery time of that talk, yyyyMMddHHmmssSSS */
    public long deliveryTime;
    public List<MeetingAttachment> attachments = new ArrayList<>();
    public List<MeetingAttachment> pendingItems;
    /** For the enter and leave pushes (P2P_MEETING_ENTER / LEAVE): who moved, and the push type. */
    public int memberId;
    public String status;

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
