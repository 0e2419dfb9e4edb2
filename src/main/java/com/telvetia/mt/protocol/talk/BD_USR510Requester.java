/*
 * Requests a page of schedule entries for a room, starting at a given schedule sequence with a
 * request type and page size, and sorts the returned entries into MessageGroup buckets. onReceive
 * maps each "scheduleList" item onto a MessageDetail and converts timed entries to local time. It
 * appends each entry to the last group when the first six characters of its start date match, and
 * opens a new group otherwise. An empty list, a parse exception or an unsuccessful reply leaves
 * the requester failed with an error text before it is posted to the result handler.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.protocol.MessageDetail;
import com.telvetia.mt.dto.protocol.MessageGroup;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

public class BD_USR510Requester extends TALKTasRequester {
    /** The Constant TAG. */
    private static final String TAG = BD_USR510Requester.class.getSimpleName();

    /** The m schedule seq. */
    private int mScheduleSeq;

    /** The m room id. */
    private int mRoomId;

    /** The m req type. */
    private int mReqType;

    /** The m list per page. */
    private int mListPerPage;

    /** The m schedule list info list. */
    private ArrayList<MessageGroup> mScheduleListInfoList;

    /**
     * Instantiates a new bD_ US r510 requester.
     *
     * @param context the context
     * @param roomId the room id
     * @param scheduleSeq the schedule seq
     * @param reqType the req type
     * @param listPerPage the list per page
     * @param resultHandler the result handler
     */
    public BD_USR510Requester(Context context, int roomId, int scheduleSeq, int reqType, int listPerPage, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "BD_USR510";
        mRoomId = roomId;
        mScheduleSeq = scheduleSeq;
        mReqType = reqType;
        mListPerPage = listPerPage;
        // Created here and never reassigned, so the getter returns an empty list, not null, before
        // a reply or after a failed one.
        mScheduleListInfoList = new ArrayList<>();
    }

    /**
     * Gets the req type.
     *
     * @return the req type
     */
    public int getReqType() {
        return mReqType;
    }

    /**
     * Gets the schedule list info list.
     *
     * @return the schedule list info list
     */
    public ArrayList<MessageGroup> getScheduleListInfoList() {
        return mScheduleListInfoList;
    }

    /**
     * Gets the schedule seq.
     *
     * @return the schedule seq
     */
    public int getScheduleSeq() {
        return mScheduleSeq;
    }

    /*
     * (non-Javadoc)
     * @see com.telvetia.mt.protocol.TALKTasRequester#makeBody()
     */
    @Override
    protected TasBean makeBody() {

        TasBean body = new TasBean();

        body.setValue("roomId", mRoomId);
        body.setValue("scheduleSeq", mScheduleSeq);
        // Both values are narrowed to short; a page size of 40000 would wrap to -25536 before
        // being sent.
        body.setValue("reqType", (short) mReqType);
        body.setValue("listPerPage", (short) mListPerPage);

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder tasBeanHolder) {
        super.onReceive(tasBeanHolder);

        if (this.isSuccess()) {
            try {
                // 조회된 데이터가 있으면 출력
                Collection<TasBean> list = null;
                list = tasBeanHolder.getCurrent().getValue("scheduleList", Collection.class);

                if (list != null && list.size() > 0) {
                    // i counts the groups created so far, so i - 1 always indexes the last group
                    // in mScheduleListInfoList.
                    int i = 0;
                    for (TasBean item : list) {
                        MessageDetail schedule = null;

                        schedule = new MessageDetail();

                        // Reply fields go into MessageDetail fields of other names: sender holds
                        // the start date, receiver the start time, thumbUrl the registration date
                        // and read the all-day flag. The grouping below depends on these
                        // assignments.
                        schedule.id = item.getValue("roomId", Integer.class);
                        schedule.name = item.getValue("roomName", String.class);
                        schedule.count = item.getValue("scheduleSeq", Integer.class); // 일정 시퀀스번호
                        schedule.sender = item.getValue("startDate", String.class); // 일정 시작 일자
                        schedule.receiver = item.getValue("startTime", String.class); // 일정 시작 시간
                        schedule.subject = item.getValue("title", String.class); // 일정 제목
                        schedule.body = item.getValue("content", String.class); // 일정 내용
                        schedule.attachment = item.getValue("location", String.class);
                        schedule.read = item.getValue("allDayYn", Boolean.class); // 일정 종일 여부
                        schedule.size = item.getValue("userIdnfr", Integer.class);
                        schedule.createdAt = item.getValue("userName", String.class);
                        schedule.updatedAt = item.getValue("position", String.class);
                        schedule.fileName = item.getValue("department", String.class);
                        schedule.fileUrl = item.getValue("userThumbUrl", String.class);
                        schedule.thumbUrl = item.getValue("regDate", String.class); // 등록일자

                        // Only timed entries are converted; all-day entries keep the raw start
                        // date and time, and their registration date stays unconverted.
                        if (!schedule.read) {
                            String messageDate = schedule.sender + schedule.receiver;
                            String strDate = DateUtils.toLocalTimeString(messageDate);
                            // The converted string must have at least 14 characters. A
                            // 17-character result is cut to 14, then characters 0-7 become the
                            // start date and 8-13 the start time. A shorter result makes substring
                            // throw, and the catch below turns that into a failure.
                            if (strDate.length() > 14)
                                strDate = strDate.substring(0, 14);

                            schedule.sender = strDate.substring(0, 8);
                            schedule.receiver = strDate.substring(8, 14);
                            schedule.thumbUrl = DateUtils.toLocalTimeString(schedule.thumbUrl);
                        }

                        // The first entry always opens a group; description stores its start date
                        // and time, and name is that value formatted with a pattern taken from a
                        // string resource.
                        if (i == 0) {
                            MessageGroup group = new MessageGroup();
                            group.description = schedule.sender + schedule.receiver;
                            group.expanded = true;
                            group.name = DateUtils.formatStringDate(group.description, mContext.getResources().getString(2131953299));
                            group.messages.add(schedule);

                            mScheduleListInfoList.add(group);
                            i++;
                        } else {
                            String regdate = mScheduleListInfoList.get(i - 1).description;
                            // Compares only with the most recent group, so entries with the same
                            // six-character prefix that are separated by a different prefix land
                            // in separate groups.
                            if (schedule.sender.substring(0, 6).equals(regdate.substring(0, 6))) {
                                mScheduleListInfoList.get(i - 1).messages.add(schedule);
                            } else {
                                MessageGroup group = new MessageGroup();
                                group.description = schedule.sender + schedule.receiver;
                                group.expanded = true;
                                group.name = DateUtils.formatStringDate(group.description, mContext.getResources().getString(2131953299));
                                group.messages.add(schedule);

                                mScheduleListInfoList.add(group);
                                i++;
                            }
                        }
                        AppLogger.error(TAG, "schedule.startDate : " + schedule.sender + ", schedule.startTime : " + schedule.receiver + ", schedule.regDate : " + schedule.thumbUrl);
                    }
                } else {
                    // A reply with no entries is reported as a failure with its own resource
                    // message, not as an empty success.
                    AppLogger.error(TAG, "scheduleList is null");

                    mErrorMsg = mContext.getResources().getString(2131953283);
                    mIsSuccess = false;

                    AppLogger.error(TAG, "BD_USR510 Nothing ==> responseBody status : " + this.getStatus());
                }
            } catch (Exception e) {
                // This replaces any error text already set, while the unsuccessful-reply branch
                // fills it only when empty; groups built before the exception stay in the list.
                mErrorMsg = mContext.getResources().getString(2131951899);
                mIsSuccess = false;

                AppLogger.error(TAG, "BD_USR510 Failure ==> responseBody status : " + this.getStatus());

            }

        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951899);
            }

            AppLogger.error(TAG, "BD_USR510 Failure ==> responseBody status : " + this.getStatus());
        }

        // Make result Message
        if (mResultHandler != null)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12384, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }
}
