package com.telvetia.mt.dto.database;

import com.telvetia.mt.dto.AttachFile;

import java.util.ArrayList;

/**
 * A document meeting as stored in TB_DOC_MEETING, with its files from TB_ATTACHEMENT.
 */
public class MeetingInfo {
    public int meetingId;
    public int roomId;
    public int talkId;
    /** 0 registered, 1 in progress, 2 closed */
    public int status;
    public String title;
    public String endDate;
    public String regDate;
    public ArrayList<AttachFile> documents;
    /** schedule of a reserved meeting (extJson) */
    public ReserveSchedule extInfo;
}
