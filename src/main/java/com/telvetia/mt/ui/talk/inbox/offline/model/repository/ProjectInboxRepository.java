/*
 * Serves project attachments from an in-memory list that outside code installs through the static
 * setItems, with no database query. Because items and syncTime are static, every instance made by
 * create sees the last list installed, and the room id and media type passed to count and
 * loadAllMessages do not filter it. Loading is synchronous: loadAllMessages converts each
 * Attachment with toDto and calls the callback before returning. Writes, flags, summaries and
 * single-item lookups do nothing or return fixed values.
 */
package com.telvetia.mt.ui.talk.inbox.offline.model.repository;

import android.content.Context;

import app.dto.attachment.Attachment;

import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ProjectInboxRepository extends OfflineInboxRepository {
    /**
     * Shared by all instances and replaced as a whole by setItems; starts empty so counts and
     * loads work before any list is installed.
     */
    private static List<Attachment> items = new ArrayList<>();
    private static long syncTime = 0;
    
    protected ProjectInboxRepository(Context context) {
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
        // setItems can store null, so the guard returns 0 in that case.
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
        // Time and direction are ignored; every page request returns the whole installed list.
        loadAllMessages(roomId, 0, callback, false);
    }
    
    @Override
    public void loadAllMessages(int roomId, int mediaType, ResultCallback<List<AttachFile>> callback,
            boolean isAll) {
        List<AttachFile> list = new ArrayList<>();
        // Items are converted afresh on every call, so edits to a returned AttachFile are not kept
        // for the next load.
        for (Attachment item : items) {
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
    
    public static void setItems(List<Attachment> items, long syncTime) {
        // Stores the caller's list reference, so later changes the caller makes to that list show
        // up in the next count or load.
        ProjectInboxRepository.items = items;
        ProjectInboxRepository.syncTime = syncTime;
    }
    
    protected AttachFile toDto(Attachment attachment, long timestamp) {
        AttachFile attachFile = new AttachFile();
        
        // The attachment id fills tid, indexValue, tdvFileSeq and title; the local path is set to
        // an empty string.
        attachFile.setTid(attachment.getId());
        attachFile.setIndexValue(attachment.getId());
        attachFile.setTdvFileSeq(attachment.getId());
        attachFile.setTitle(attachment.getId() + "");
        attachFile.setContentType((short) attachment.getType());
        attachFile.setOriginFileName(attachment.getName());
        attachFile.setLocalFilePath("");
        
        attachFile.setPcDownUrl(attachment.getUrl());
        attachFile.setFilePath(attachment.getUrl());
        
        // Delivery time comes from the attachment's regDate, so the timestamp argument does not
        // affect the result.
        attachFile.setDeliveryTime(attachment.getRegDate()); 
        attachFile.setAltTitle(attachment.getUserName());
        attachFile.setCacheName(attachment.getProjectMainTitle());

        // project ids are carried in the index fields
        attachFile.setPageIndex(attachment.getProjectId());
        attachFile.setLastIndex(attachment.getProjectTopicId());
        attachFile.setTargetIndex(attachment.getProjectReplyId());
        
        return attachFile;
    }
}
