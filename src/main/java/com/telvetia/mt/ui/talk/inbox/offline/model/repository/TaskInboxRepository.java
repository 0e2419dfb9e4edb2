/*
 * Serves task file attachments from an in-memory list installed by the static setItems, with no
 * database access. items and syncTime are static, so every instance made by create sees the latest
 * list, and the room id and media type do not filter it. loadAllMessages converts each
 * FileAttachment with toDto and calls the callback synchronously, and loadMoreMessages reuses it.
 * Writes, flags, summaries and single-item lookups do nothing or return fixed values.
 */
package com.telvetia.mt.ui.talk.inbox.offline.model.repository;

import android.content.Context;

import app.schedule.FileAttachment;

import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class TaskInboxRepository extends OfflineInboxRepository {
    /**
     * Starts empty so count and loads work before the first setItems call; it is replaced as a
     * whole, never appended to.
     */
    private static List<FileAttachment> items = new ArrayList<>();
    private static long syncTime = 0;
    
    protected TaskInboxRepository(Context context) {
        super(context);
    }
    
    @Override
    public AttachFile getItem(int index, int roomId) {
        return null;
    }
    
    @Override
    public int countAll(int roomId) {
        return count(roomId, 0);
    }
    
    @Override
    public int count(int roomId, int mediaType) {
        // Guards against a null list stored by setItems.
        if (items == null) return 0;
        return items.size();
    }
    
    @Override
    public void loadMessages(int roomId, int mediaType, String lastTimeMillis, int offset,
            ResultCallback<List<AttachFile>> callback) {
        callback.onSuccess(new ArrayList<>());
    }
    
    @Override
    public void loadMoreMessages(int roomId, int mediaType, String timeMillis, boolean isNext,
            ResultCallback<List<AttachFile>> callback) {
        loadAllMessages(roomId, 0, callback, false);
    }
    
    @Override
    public void loadAllMessages(int roomId, int mediaType, ResultCallback<List<AttachFile>> callback,
            boolean isAll) {
        List<AttachFile> list = new ArrayList<>();
        // Every item gets the same syncTime as its delivery time, so all entries carry the time
        // passed to the last setItems call.
        for (FileAttachment item : items) {
            list.add(toDto(item, syncTime));
        }
        callback.onSuccess(list);
    }
    
    @Override
    public void loadSummaries(int roomId, String lastTimeMillis, int offset,
            ResultCallback<List<TalkMessage>> callback) {
        callback.onSuccess(new ArrayList<>());
    }
    
    @Override
    public boolean isFlagged(int roomId) {
        return false;
    }
    
    @Override
    public boolean isCompleted(int roomId) {
        return false;
    }
    
    @Override
    public void save(int messageId, AttachFile attachment) {
    
    }
    
    @Override
    public void updateText(int messageId, AttachFile attachment, String content) {
    
    }
    
    public static void setItems(List<FileAttachment> items, long syncTime) {
        // Keeps the caller's list reference, so later changes to that list appear in the next
        // count or load.
        TaskInboxRepository.items = items;
        TaskInboxRepository.syncTime = syncTime;
    }
    
    protected AttachFile toDto(FileAttachment attachment, long timestamp) {
        AttachFile attachFile = new AttachFile();
        // The file id fills tid, indexValue, tdvFileSeq and title; the local path is set to an
        // empty string.
        attachFile.setTid(attachment.getFileId());
        attachFile.setIndexValue(attachment.getFileId());
        attachFile.setTdvFileSeq(attachment.getFileId());
        attachFile.setTitle(attachment.getFileId()+""); 
        attachFile.setContentType((short)attachment.getFileType());
        attachFile.setOriginFileName(attachment.getFileName());
        attachFile.setLocalFilePath("");
        
        attachFile.setPcDownUrl(attachment.getUrl());
        attachFile.setFilePath(attachment.getUrl());
        
        attachFile.setDeliveryTime(timestamp);
        return attachFile;
    }
}
