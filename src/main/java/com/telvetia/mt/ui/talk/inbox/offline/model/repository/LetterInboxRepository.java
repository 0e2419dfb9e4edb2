/*
 * Serves letter attachments to the offline inbox by asking the shared LetterRepository for a
 * letter's files and turning each NLetterAttachDto into an AttachFile with the inherited
 * convertMessage. The int letter key is passed to LetterRepository as a string, and buildTypes
 * turns mediaType into a list of type codes before each query. Loads run through AsyncTaskRunner
 * and report through callback.onSuccess, with an empty list when the query throws before any item
 * is converted. updateText is the only method that writes; save, getItem, the flags and summaries
 * return fixed values or do nothing.
 */
package com.telvetia.mt.ui.talk.inbox.offline.model.repository;

import app.letter.model.NLetterAttachDto;

import android.content.Context;

import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.utils.AsyncTaskRunner;
import com.telvetia.mt.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class LetterInboxRepository extends OfflineInboxRepository {
    /**
     * Obtained once per instance from the LetterRepository companion singleton; every query and
     * write in this class goes through it.
     */
    private LetterRepository repository = LetterRepository.Companion.getInstance();
    
    protected LetterInboxRepository(Context context) {
        super(context);
    }
    
    @Override
    public AttachFile getItem(int index, int letterKey) {
        // Returns null for every index and key, so no single letter attachment can be fetched
        // through this source.
        return null;
    }
    
    @Override
    public int countAll(int letterKey) {
        // Type 0 goes through buildTypes, which returns an empty list for it, so the query
        // receives no type codes.
        return count(letterKey, 0);
    }
    
    @Override
    public int count(int letterKey, int mediaType) {
        // Unlike the loaders, this runs on the caller's thread with no try, so an exception from
        // the repository is not caught here.
        List<NLetterAttachDto> list = repository.getLetterFiles(String.valueOf(letterKey), buildTypes(mediaType));
        return list.size();
    }
    
    @Override
    public void loadMessages(int letterKey, int mediaType, String lastTimeMillis, int offset,
            ResultCallback<List<AttachFile>> callback) {
        
        AsyncTaskRunner task = new AsyncTaskRunner();
        task.setBackgroundTask(new AsyncTaskRunner.ResultSupplier<List<AttachFile>>() {
            @Override
            public List<AttachFile> call() {
                List<AttachFile> attachFiles = new ArrayList<>();
                try {
                    // This is the same query as count, so the delivered list matches count for the
                    // same key and media type unless a conversion throws.
                    List<NLetterAttachDto> list = repository.getLetterFiles(String.valueOf(letterKey), buildTypes(mediaType));
                    if (list != null) {
                        for (NLetterAttachDto item : list) {
                            // The status is passed as the timestamp that convertMessage parses
                            // with Long.parseLong; a non-numeric status or letter id throws there,
                            // the catch below logs it, and the items converted before it are still
                            // returned.
                            attachFiles.add(convertMessage(item, item.getStatus()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return attachFiles;
            }
        }).executeWithListener(new AsyncTaskRunner.ResultListener<List<AttachFile>>() {
            @Override
            public void onResult(List<AttachFile> result) {
                callback.onSuccess(result);
            }
        });
    }
    
    @Override
    public void loadMoreMessages(int letterKey, int mediaType, String timeMillis, boolean isNext,
            ResultCallback<List<AttachFile>> callback) {
        // The time is forwarded as lastTimeMillis, which loadMessages does not read, offset is
        // fixed at 0 and isNext is dropped, so each call reloads the full filtered list.
        loadMessages(letterKey, mediaType, timeMillis, 0, callback);
    }
    
    @Override
    public void loadAllMessages(int letterKey, int mediaType, ResultCallback<List<AttachFile>> callback,
            boolean isAll) {
        AsyncTaskRunner task = new AsyncTaskRunner();
        task.setBackgroundTask(new AsyncTaskRunner.ResultSupplier<List<AttachFile>>() {
            @Override
            public List<AttachFile> call() {
                List<AttachFile> attachFiles = new ArrayList<>();
                try {
                    // An empty type list is passed directly, the same list buildTypes produces for
                    // mediaType 0, so neither mediaType nor isAll changes the result.
                    List<NLetterAttachDto> list = repository.getLetterFiles(String.valueOf(letterKey), new ArrayList<>());
                    if (list != null) {
                        for (NLetterAttachDto item : list) {
                            attachFiles.add(convertMessage(item, item.getStatus()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return attachFiles;
            }
        }).executeWithListener(new AsyncTaskRunner.ResultListener<List<AttachFile>>() {
            @Override
            public void onResult(List<AttachFile> result) {
                callback.onSuccess(result);
            }
        });
    }
    
    @Override
    public void loadSummaries(int letterKey, String lastTimeMillis, int offset,
            ResultCallback<List<TalkMessage>> callback) {
        callback.onSuccess(new ArrayList<>());
    }
    
    @Override
    public boolean isFlagged(int letterKey) {
        return false;
    }
    
    @Override
    public boolean isCompleted(int letterKey) {
        return false;
    }
    
    @Override
    public void save(int letterKey, AttachFile attachment) {
    }
    
    @Override
    public void updateText(int letterKey, AttachFile attachment, String content) {
        // The content string is stored as the attachment's local file path on the in-memory
        // object, then persisted with saveAttachment, keyed by the letter key as a string and the
        // file id.
        attachment.setLocalFilePath(content);
        repository.saveAttachment(letterKey + "", attachment.getFileId(),content);
    }
    
    /**
     * Maps mediaType 2 to codes 3 and 4 and mediaType 1 to codes 0, 1 and 2; any other value,
     * including 0, yields an empty list. Example: buildTypes(1) returns [0, 1, 2].
     */
    private List<Integer> buildTypes(int mediaType) {
        List<Integer> types = new ArrayList<>();
        if (mediaType == 2) {
            types.add(3);
            types.add(4);
        } else if (mediaType == 1) {
            types.add(0);
            types.add(1);
            types.add(2);
        }
        return types;
    }
}
