package app.letter.model;

import java.util.List;

public class LetterDetail {

    // 쪽지 메시지 Id
    public String threadId;
    public String senderTitle;
    // 쪽지 대화명
    public String subject;
    public String senderName;
    // 메시지 내용에 대한 type
    public int type;
    // 쪽지 메시지 내용
    public String content;
    public String sendState;
    public List<String> receiverIds;
    public List<String> ccIds;
    public List<String> readIds;
    public boolean isRead;
    public int unreadCount;

    // 쪽지 메시지 보낸 시간
    public long deliveryTime;
    public String searchUser;
    public String searchContent;
    // 공유 시 제목 뒤에 붙는 원본 경로
    public String filePath;
    public boolean isPinned = false;
    public String settings = "";
    public int pinRegDate = 0;

    public CharSequence preview = null;

    /**
     * Receivers minus read ids, with null lists counting as 0. For example, 5 and 2 give 3. This
     * is separate from the unreadCount field, and it goes negative if readIds has more entries
     * than receiverIds.
     */
    public int getUnreadCount(){
        int recv = receiverIds != null ? receiverIds.size() : 0;
        int read = readIds != null ? readIds.size() : 0;
        return recv - read;
    }

}
