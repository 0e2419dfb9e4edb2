/*
 * Gives the app one point of access to stored push messages, passing each call to the PushItemDao
 * singleton. It prunes entries older than seven days, reads recent and pending items, moves new
 * items to a confirmed state, saves incoming batches and updates the state of one item. It holds
 * no state of its own and fetches the DAO instance on every call.
 */
package com.telvetia.pc.core.manager;

import android.content.Context;

import model.PushItem;
import util.Logger;
import com.telvetia.pc.core.db.PushItemDao;
import com.telvetia.pc.core.service.PushIntentServiceBase;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class PushManager {
    private static final String TAG = "PushManager";

    private static PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void deleteOldPushes() {
        // The cutoff is now minus 7*24*60*60*1000 = 604,800,000 ms, which still fits in int
        // arithmetic because it is below Integer.MAX_VALUE (about 2.1e9).
        PushItemDao pushItemDao = PushItemDao.getInstance();
        // 7일이전의 메시지 삭제
        pushItemDao.deletePushItemsBefore(new Date(new Date().getTime() - 7 * 24 * 60 * 60 * 1000));
    }

    public List<PushItem> getRecentPushes() {
        PushItemDao pushItemDao = PushItemDao.getInstance();
        return pushItemDao.selectPushItemList(3, true);
    }

    /**
     * Reads items with 0, marks all of their pushIds as state 1 with an empty comment in one
     * update, and returns the items as they were read. An empty read still passes an empty id list
     * to the update.
     */
    public List<PushItem> confirmPendingPushes() {
        PushItemDao pushItemDao = PushItemDao.getInstance();
        List<PushItem> pushItems = pushItemDao.selectNewPushItemList(0);

        List<Integer> pushSeqs = new Vector<>();
        for (PushItem pushItem : pushItems) {
            pushSeqs.add(pushItem.pushId);
        }

        pushItemDao.updatePushItemStates(pushSeqs, 1, "");

        return pushItems;
    }

    public List<PushItem> getPendingPushes() {
        PushItemDao pushItemDao = PushItemDao.getInstance();
        // Queries with 1, the same state value that confirmPendingPushes writes.
        return pushItemDao.selectNewPushItemList(1);
    }

    /**
     * Synchronized, so concurrent batches insert and trigger processing one at a time. errorUuids
     * is handed to the DAO to report into, and processPushItems in TpcNetwork checks it after this
     * returns.
     */
    public synchronized void savePushes(Context context, List<PushItem> pushItems, List<String> errorUuids) {
        PushItemDao pushItemDao = PushItemDao.getInstance();
        pushItemDao.insertPushItems(pushItems, errorUuids);

        PushIntentServiceBase.sendProcessMessages(context);
    }

    public void setPushState(int pushId, int state, String comment) {
        Logger.info(TAG, "setPushState, id : " + pushId + ", state : " + state + ", comment : " + comment);

        PushItemDao pushItemDao = PushItemDao.getInstance();
        pushItemDao.updatePushItemState(pushId, state, comment);
    }
}
