/*
 * Serves W2p attachments for a room to the offline inbox through TalkDAOFactory, with the same
 * fixed code 40 as the meeting source. count and loadAllMessages run the identical
 * getAttachListByMessage query, so a count matches the size of a successful load; mediaType and
 * isAll are not applied. loadMessages and loadSummaries reply at once with empty lists, leaving
 * loadMoreMessages and loadAllMessages as the way to get data. The owner id read at construction
 * is used only by updateText.
 */
package com.telvetia.mt.ui.talk.inbox.offline.model.repository;

import android.content.Context;

import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.utils.AsyncTaskRunner;
import com.telvetia.mt.utils.ResultCallback;

import talk.factory.TalkDAOFactory;
import app.preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class W2pInboxRepository extends OfflineInboxRepository {

    private int ownerId;

    protected W2pInboxRepository(Context context) {
        super(context);
        // Read once at construction; updateText is its only reader.
        ownerId = PreferenceStore.getInstance(context).getUserIdnfr();
    }

    @Override
    public AttachFile getItem(int index, int messageId) {
        return null;
    }

    @Override
    public int countAll(int roomId) {
        return count(roomId, 0);
    }

    @Override
    public int count(int roomId, int mediaType) {
        int count = 0;
        try {
            // Loads the full list only to count it; a DaoException leaves 0.
            count = TalkDAOFactory.getAttachListByMessage(roomId, 40).size();
        } catch (DaoException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public void loadMessages(int roomId, int mediaType, String lastTimeMillis, int offset,
                             ResultCallback<List<AttachFile>> callback) {
        callback.onSuccess(new ArrayList<>());
    }

    @Override
    public void loadMoreMessages(int roomId, int mediaType, String timeMillis, boolean isNext,
                                 ResultCallback<List<AttachFile>> callback) {
        // Time and direction are dropped; every page request reloads the whole room.
        loadAllMessages(roomId, 0, callback, false);
    }

    @Override
    public void loadAllMessages(int roomId, int mediaType, ResultCallback<List<AttachFile>> callback,
                                boolean isAll) {
        AsyncTaskRunner task = new AsyncTaskRunner();
        task.setBackgroundTask(new AsyncTaskRunner.ResultSupplier<List<AttachFile>>() {
            @Override
            public List<AttachFile> call() {
                List<AttachFile> attachFiles = new ArrayList<>();
                try {
                    // If the query throws, the empty list created above is delivered instead.
                    attachFiles = TalkDAOFactory.getAttachListByMessage(roomId, 40);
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
        try {
            // Only the attachment is handed to the DAO; messageId is not used.
            TalkDAOFactory.modifyAttachment(attachment);
        } catch (DaoException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateText(int messageId, AttachFile attachment, String content) {
        try {
            // Code 40 matches the queries above; the talk source passes 20 to this call.
            TalkDAOFactory.updateAttachmentMessage(attachment, content, 40, ownerId);
        } catch (DaoException e) {
            e.printStackTrace();
        }
    }
}
