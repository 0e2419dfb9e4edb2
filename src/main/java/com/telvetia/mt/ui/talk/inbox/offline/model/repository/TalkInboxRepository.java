/*
 * Serves chat room attachments and summary messages to the offline inbox from the talk database
 * through TalkDAOFactory, scoping every query to the owner id read from PreferenceStore at
 * construction. The inherited typesFor turns mediaType into type codes, and count adds a separate
 * attachment count for types 0 and 3. Loads run through AsyncTaskRunner and report through
 * callback.onSuccess; loadMessages and loadSummaries page by a time string and an offset, while
 * loadMoreMessages pages by time and direction. Room state checks read the room record and fall
 * back to false on any exception.
 */
package com.telvetia.mt.ui.talk.inbox.offline.model.repository;

import android.content.Context;
import android.text.TextUtils;

import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.utils.AsyncTaskRunner;
import com.telvetia.mt.utils.ResultCallback;

import talk.factory.TalkDAOFactory;
import app.preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class TalkInboxRepository extends OfflineInboxRepository {
    private static final String TAG = "e";
    
    private int ownerId;

    protected TalkInboxRepository(Context context) {
        super(context);
        ownerId = PreferenceStore.getInstance(context).getUserIdnfr();
    }
    
    @Override
    public AttachFile getItem(int index, int messageId) {
        try {
            // The index argument is not used; the message is looked up by id for this owner and
            // its fileInfo returned, and any exception yields null.
            return TalkDAOFactory.getMessageInfoById(messageId, ownerId).fileInfo;
        } catch (Exception e) {
            return null;
        }
    }
    
    @Override
    public int countAll(int roomId) {
        return count(roomId, 0);
    }
    
    @Override
    public int count(int roomId, int mediaType) {
        int count = 0;
        try {
            // Types 3 and 0 both add the plain attachment count before the list count. Example:
            // mediaType 0 gives getAttachCount plus the count for codes [12, 5, 6, 7, 8];
            // mediaType 3 gives getAttachCount plus a count over the empty list typesFor returns
            // for 3; mediaType 1 gives only the count for [12, 5, 6, 7].
            if (mediaType == 3) {
                count += TalkDAOFactory.getAttachCount(roomId, ownerId);
            } else if (mediaType == 0) {
                count += TalkDAOFactory.getAttachCount(roomId, ownerId);
            }
            count += TalkDAOFactory.getAttachMessageCountByList(roomId, typesFor(mediaType), ownerId);
        } catch (DaoException e) {
            e.printStackTrace();
            // Returns 0 even when the first query has already succeeded, so a partial total is
            // never reported.
            return 0;
        }
        return count;
    }
    
    @Override
    public void loadMessages(int roomId, int mediaType, String lastTimeMillis, int offset,
            ResultCallback<List<AttachFile>> callback) {
        
        AsyncTaskRunner task = new AsyncTaskRunner();
        task.setBackgroundTask(new AsyncTaskRunner.ResultSupplier<List<AttachFile>>() {
            @Override
            public List<AttachFile> call() {
                List<AttachFile> attachFiles = new ArrayList<>();
                List<Integer> types = typesFor(mediaType);
                try {
                    // A null or empty lastTimeMillis becomes 0; a non-numeric one throws
                    // NumberFormatException, which the catch turns into an empty list.
                    attachFiles = TalkDAOFactory.getAttachMessageListToRoom(roomId, types,
                            TextUtils.isEmpty(lastTimeMillis) ? 0 : Long.valueOf(lastTimeMillis), offset,
                            ownerId, false);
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
    public void loadMoreMessages(int roomId, int mediaType, String timeMillis, boolean isNext,
            ResultCallback<List<AttachFile>> callback) {
        AsyncTaskRunner task = new AsyncTaskRunner();
        task.setBackgroundTask(new AsyncTaskRunner.ResultSupplier<List<AttachFile>>() {
            @Override
            public List<AttachFile> call() {
                // There is no catch here, so a non-numeric timeMillis or a DAO failure is thrown
                // out of call(); isNext is inverted before it reaches the DAO flag.
                return TalkDAOFactory.getMessageListForRoom(roomId, TextUtils.isEmpty(timeMillis) ? 0
                                : Long.valueOf(timeMillis), !isNext, typesFor(mediaType), ownerId);
            }
        }).executeWithListener(new AsyncTaskRunner.ResultListener<List<AttachFile>>() {
            @Override
            public void onResult(List<AttachFile> result) {
                callback.onSuccess(result);
            }
        });
    }
    
    @Override
    public void loadAllMessages(int roomId, int mediaType, ResultCallback<List<AttachFile>> callback,
            boolean isAll) {
        
        AsyncTaskRunner task = new AsyncTaskRunner();
        task.setBackgroundTask(new AsyncTaskRunner.ResultSupplier<List<AttachFile>>() {
            @Override
            public List<AttachFile> call() {
                // Passes time 0 and the fixed value 10000 where loadMessages passes its offset,
                // and forwards isAll in the last flag, which loadMessages sets to false. Like
                // loadMoreMessages it has no catch.
                return TalkDAOFactory.getAttachMessageListToRoom(roomId, typesFor(mediaType), 0, 10000, ownerId, isAll);
            }
        }).executeWithListener(new AsyncTaskRunner.ResultListener<List<AttachFile>>() {
            @Override
            public void onResult(List<AttachFile> result) {
                callback.onSuccess(result);
            }
        });
    }
    
    @Override
    public void loadSummaries(int roomId, String lastTimeMillis, int offset,
            ResultCallback<List<TalkMessage>> callback) {
        AsyncTaskRunner task = new AsyncTaskRunner();
        task.setBackgroundTask(new AsyncTaskRunner.ResultSupplier<List<TalkMessage>>() {
            @Override
            public List<TalkMessage> call() {
                List<TalkMessage> summaries = new ArrayList<>();
                try {
                    // Time parsing matches loadMessages: null or empty means 0, and a parse or DAO
                    // failure leaves the empty list.
                    summaries = TalkDAOFactory.getOgtagMessageListByRoom(roomId,
                            TextUtils.isEmpty(lastTimeMillis) ? 0 : Long.valueOf(lastTimeMillis), offset, ownerId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return summaries;
            }
        }).executeWithListener(new AsyncTaskRunner.ResultListener<List<TalkMessage>>() {
            @Override
            public void onResult(List<TalkMessage> result) {
                callback.onSuccess(result);
            }
        });
    }
    
    @Override
    public boolean isFlagged(int roomId) {
        boolean isFlagged = false;
        try {
            // Any exception leaves the result false.
            isFlagged = TalkDAOFactory.getRoomInfoById(roomId, ownerId).isMyTalk();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFlagged;
    }
    
    @Override
    public boolean isCompleted(int roomId) {
        short state;
        try {
            state = TalkDAOFactory.getRoomInfoById(roomId, ownerId).state;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Only state 30 counts as completed; a failed lookup returns false instead.
        return state == 30;
    }
    
    @Override
    public void save(int messageId, AttachFile attachment) {
        try {
            // The message id argument is not passed on; the DAO receives the attachment and the
            // owner id.
            TalkDAOFactory.modifyMessage(attachment, ownerId);
        } catch (DaoException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void updateText(int messageId, AttachFile attachment, String text) {
        try {
            // Passes code 20, where the meeting and W2p sources pass 40 to the same call.
            TalkDAOFactory.updateAttachmentMessage(attachment, text, 20, ownerId);
        } catch (DaoException e) {
            e.printStackTrace();
        }
    }
}
