package letter;

import app.letter.model.LetterUser;
import app.letter.model.NLetterAttachDto;
import app.letter.model.Recipient;

import com.telvetia.mt.dto.FileListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One letter as the server and the sync backup carry it: ids, text, flags as 0/1 or "Y"/"N", the
 * people and the attached files.
 */
public class LetterItem {
    public String threadId;
    public String letterId;
    public String senderTitle;
    public String subject;
    public String contents;
    public String readYn;
    /** delivery time, yyyyMMddHHmmssSSS */
    public long date;
    public int isRecall;
    public int isDelete;
    public int isNotice;
    public int isTemp;
    public String reserveDate;
    public Recipient sender;
    public List<Recipient> receivers;
    public List<Recipient> ccRecipients;
    public FileListResult attachments;
    public int isPin;
    public int isImportant;
    /** "M" mobile, "T" tablet, "N" both: which clients notify */
    public String clientType;
    /** repeat settings of a temp (scheduled) letter */
    public int sortOrder;
    public String repeatCloseDate;
    public int repeatStatus;

    public List<LetterUser> getToList() {
        return toUsers(receivers, "TO");
    }

    public List<LetterUser> getCcList() {
        return toUsers(ccRecipients, "CC");
    }

    public List<NLetterAttachDto> getAttachList() {
        List<NLetterAttachDto> list = new ArrayList<>();
        if (attachments == null || attachments.files == null) return list;
        for (FileListResult.FileItem f : attachments.files) {
            list.add(new NLetterAttachDto(letterId, f.fileId, f.fileName, f.downloadUrl, f.thumbnailUrl, f.fileSize, f.fileType, ""));
        }
        return list;
    }

    private static List<LetterUser> toUsers(List<Recipient> people, String recvType) {
        List<LetterUser> list = new ArrayList<>();
        if (people == null) return list;
        for (Recipient r : people) {
            list.add(new LetterUser(r.toIntId(), r.name, r.position, r.dept, r.company, r.readYn, r.readDate, recvType));
        }
        return list;
    }
}
