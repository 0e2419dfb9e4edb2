/*
 * Defines the contract every offline inbox source implements, and create picks the concrete source
 * from an InboxType. Subclasses answer counts, attachment loads and room state for a key whose
 * meaning depends on the source, such as a room id or a letter key; loads report through a
 * ResultCallback. Two shared helpers sit here: convertMessage maps a letter attachment DTO to an
 * AttachFile, and typesFor maps a media type to the type codes the talk queries filter on.
 */
package com.telvetia.mt.ui.talk.inbox.offline.model.repository;

import app.letter.model.NLetterAttachDto;

import android.content.Context;

import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class OfflineInboxRepository {
    
    protected Context context;

    protected OfflineInboxRepository(Context context) {
        this.context = context;
    }

    public static OfflineInboxRepository create(Context context, InboxType type) {
        // Every call builds a new instance, so only the static lists in the project and task
        // sources survive between calls. A null type makes the switch throw NullPointerException,
        // and the default branch falls back to the talk source for any constant not listed.
        return switch (type) {
            case TALK -> new TalkInboxRepository(context);
            case W2P -> new W2pInboxRepository(context);
            case LETTER -> new LetterInboxRepository(context);
            case PROJECT -> new ProjectInboxRepository(context);
            case MEETING -> new MeetingInboxRepository(context);
            case TASK -> new TaskInboxRepository(context);
            default -> new TalkInboxRepository(context);
        };
    }

    public abstract AttachFile getItem(int index, int roomId);

    public abstract int countAll(int roomId);

    public abstract int count(int roomId, int mediaType);

    public abstract void loadMessages(int roomId, int mediaType, String lastTimeMillis, int offset, ResultCallback<List<AttachFile>> callback);

    public abstract void loadMoreMessages(int roomId, int mediaType, String timeMillis, boolean isNext, ResultCallback<List<AttachFile>> callback);

    public abstract void loadAllMessages(int roomId, int mediaType, ResultCallback<List<AttachFile>> callback, boolean isAll);

    public abstract void loadSummaries(int roomId, String lastTimeMillis, int offset, ResultCallback<List<TalkMessage>> callback);

    public abstract boolean isFlagged(int roomId);

    public abstract boolean isCompleted(int roomId);

    public abstract void save(int roomId, AttachFile attachment);

    public abstract void updateText(int roomId, AttachFile attachment, String content);

    /**
     * Both letterId and timestamp must be numeric strings, since they are parsed and a
     * NumberFormatException escapes to the caller otherwise. The id fills both indexValue and
     * title, and the URL fills both pcDownUrl and filePath.
     */
    protected AttachFile convertMessage(NLetterAttachDto attachDto, String timestamp) {
        AttachFile attachFile = new AttachFile();

        attachFile.setTid(Integer.parseInt(attachDto.getLetterId()));
        attachFile.setIndexValue(attachDto.getId());
        attachFile.setTitle(attachDto.getId() + "");
        attachFile.setContentType((short) attachDto.getType());
        attachFile.setOriginFileName(attachDto.getName());
        attachFile.setLocalFilePath(attachDto.getLocalPath());

        attachFile.setPcDownUrl(attachDto.getUrl());
        attachFile.setFilePath(attachDto.getUrl());

        attachFile.setDeliveryTime(Long.parseLong(timestamp));
        attachFile.setFileSize(attachDto.getSize() + "");
        attachFile.setOriginThumb(attachDto.getThumbUrl());

        return attachFile;
    }

    /**
     * Codes for mediaType 0 are the union of those for 1 and 2: typesFor(0) gives [12, 5, 6, 7,
     * 8], typesFor(1) gives [12, 5, 6, 7], typesFor(2) gives [8]; any other value, such as 3,
     * gives an empty list.
     */
    protected List<Integer> typesFor(int mediaType) {
        List<Integer> types = new ArrayList<>();
        if (mediaType == 0) {
            types.add(12);
            types.add(5);
            types.add(6);
            types.add(7);
            types.add(8);
        } else if (mediaType == 1) {
            types.add(12);
            types.add(5);
            types.add(6);
            types.add(7);
        } else if (mediaType == 2) {
            types.add(8);
        }
        return types;
    }
}
