/*
 * Asks the server for a room's received-file inboxes as message "BD_USR410" and turns the reply
 * into a list the caller reads after the handler fires. makeBody sends the room id and a page size
 * of 3. onReceive runs after the base class has handled the response. Each "albumList" entry
 * becomes an ItemListPacket, and that entry's "thumbList" entries become ItemEntry objects inside
 * it. Whether parsing succeeds or fails, the requester then posts itself to the result handler
 * under code 12336.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.protocol.ItemEntry;
import com.telvetia.mt.dto.protocol.ItemListPacket;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * <pre>
 * 받은 파일함 리스트 조회
 * </pre>
 */

public class BD_USR410Requester extends TALKTasRequester {
    private static final String TAG = BD_USR410Requester.class.getSimpleName();
    /**
     * Sent as "listPerPage". Because it is a short, the body carries a short value rather than an
     * int.
     */
    private static final short REQUEST_PERPAGE = 3;

    private int mRoomId = 0; // room id
    /**
     * Created once in the constructor and never cleared, so each parsed reply appends to the same
     * list. getInboxList hands out this list object itself.
     */
    private ArrayList<ItemListPacket> mInboxList = null; // inbox file list

    /**
     * @param context the context of application
     * @param roomId the room id of talk
     * @param handler the handler of fragment
     */
    public BD_USR410Requester(Context context, int roomId, Handler handler) {
        super(context, handler);

        mMessageId = "BD_USR410";
        mRoomId = roomId;
        mInboxList = new ArrayList<ItemListPacket>();
    }

    /**
     * @return the mInboxList
     */
    public ArrayList<ItemListPacket> getInboxList() {
        return mInboxList;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        bean.setValue("roomId", mRoomId);
        bean.setValue("listPerPage", REQUEST_PERPAGE);
        return bean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        if (isSuccess()) {
            try {
                Collection<TasBean> col = response.getBody().getValue(
                    "albumList", Collection.class);
                // A missing or empty "albumList" counts as a failure even when the server reported
                // success. The handler then receives a failed requester with mErrorMsg set.
                if (col != null && col.size() > 0) {
                    for (TasBean tasBean : col) {
                        ItemListPacket inboxItem = new ItemListPacket();
                        inboxItem.id = tasBean.getValue("albumSeq", Integer.class);
                        // The Integer albumSeq is unboxed for this test. Seq 0 takes its name from
                        // a string resource instead of the server's "albumName".
                        if (inboxItem.id == 0) {
                            inboxItem.name = mContext.getResources().getString(2131951650);
                        } else {
                            inboxItem.name = tasBean.getValue("albumName",
                                String.class);
                        }
                        inboxItem.status = tasBean.getValue("photoCount", Short.class);

                        Collection<TasBean> thumbList = tasBean.getValue("thumbList",
                            Collection.class);
                        // Each thumbnail's server fields go into ItemEntry fields: tdvUseYN to
                        // key, fileType to level, fileName to memo and thumbUrl to label.
                        for (TasBean thumbBean : thumbList) {
                            ItemEntry sampleFile = new ItemEntry();
                            sampleFile.key = thumbBean.getValue("tdvUseYN", String.class);
                            sampleFile.level = thumbBean.getValue("fileType", Short.class);
                            sampleFile.memo = thumbBean.getValue("fileName", String.class);
                            sampleFile.label = thumbBean.getValue("thumbUrl", String.class);

                            inboxItem.items.add(sampleFile);

                            AppLogger.debug(TAG, "sampleFile.tdvUseYN:" + sampleFile.key + ", sampleFile.fileType:" + sampleFile.level + ", sampleFile.fileName:" + sampleFile.memo + ", sampleFile.thumbUrl:" + sampleFile.label);
                        }

                        // An item is added only after all of its thumbnails parse. An exception
                        // partway through leaves that item out, but items added earlier stay in
                        // the list.
                        mInboxList.add(inboxItem);

                        AppLogger.debug(TAG, "albumSeq:" + inboxItem.id + ", albumName:" + inboxItem.name + ", photoCount:" + inboxItem.status + "\nthumbList:" + inboxItem.items);
                    }
                } else {
                    mIsSuccess = false;
                    mErrorMsg = "InboxList data list is null";
                    AppLogger.debug(TAG, mErrorMsg);
                }

            } catch (Exception e) {
                // Any exception while parsing marks the request failed. An error message already
                // set is kept; otherwise a resource string fills it in.
                if (StringUtils3.isEmpty(mErrorMsg)) {
                    mErrorMsg = mContext.getResources().getString(2131951887);
                }
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else AppLogger.error(TAG, e.getMessage());
            }
        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951887);
            }
            AppLogger.error(TAG, "BD_USR410 Failure ==> responseBody status : " + getStatus());
        }

        // Posted on both success and failure. The receiver checks isSuccess on the requester
        // passed as the message object and reads the list from it.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(
                12336, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}
