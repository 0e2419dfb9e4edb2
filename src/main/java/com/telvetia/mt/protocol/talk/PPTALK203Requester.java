/*
 * Sends a text message to a room as a TAS request and, on reply, merges the server's room and
 * message fields into the caller's TalkRoom and TalkMessage. makeBody always sends roomType 50 and
 * the sender id, and carries no member list. onReceive refreshes room id, title, type, send time
 * and settings, then rebuilds member and receiver ids unless the room is the user's own talk, and
 * attaches a link preview when the base class parsed one. Whatever the outcome, what-code 12328 is
 * posted to the result handler with this requester as payload.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringListUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.database.LinkPreview;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import response.TasBeanHolder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 대화방에 Text 메시지 전송을 요청하는 Class
 */
public class PPTALK203Requester extends TALKTasRequester
{
    private static final String TAG = PPTALK203Requester.class.getSimpleName();

    /** [OUT] 요청대화방Id */
    private int mReqRoomId;

    /** [OUT] 대화방 정보 */
    private TalkRoom mRoomInfo;

    /** [OUT] 연결된 메시지 정보 */
    private TalkMessage mMessageInfo;

    /**
     * Both objects are held by reference and updated in place by onReceive; roomInfo must be
     * non-null, since its messageId is read here.
     */
    public PPTALK203Requester(Context context, TalkRoom roomInfo, TalkMessage messageInfo, Handler handler)
    {
        super(context, handler);
        mMessageId = "PPTALK203";

        // Kept separately because onReceive overwrites mRoomInfo.messageId with the server's
        // roomId.
        mReqRoomId = roomInfo.messageId;

        mRoomInfo = roomInfo;
        mMessageInfo = messageInfo;
    }

    public TalkMessage getMessageInfo()
    {
        return mMessageInfo;
    }

    public int getReqRoomId()
    {
        return mReqRoomId;
    }

    /**
     * Resets unreadCount to 0 on the shared room object when roomType is 10 or 30 or the room is
     * the user's own talk, so each call can change state seen by other holders of the room.
     */
    public TalkRoom getRoomInfo()
    {

        if (mRoomInfo.roomType == 10
                || mRoomInfo.roomType == 30
                || mRoomInfo.isMyTalk())
        {
            mRoomInfo.unreadCount = 0;
        }

        return mRoomInfo;
    }

    @SuppressWarnings("unused")
    @Override
    protected TasBean makeBody()
    {
        int roomKind = mRoomInfo.roomKind;

        TasBean requestBody = new TasBean();
        requestBody.setValue("roomId", mMessageInfo.roomId);
        // The room type is fixed at 50 as a short, regardless of mRoomInfo.roomType; the reply's
        // roomType later overwrites the room's own value.
        requestBody.setValue("roomType", (short) 50);
        requestBody.setValue("msgType", mMessageInfo.contentType);
        requestBody.setValue("senderId", mMessageInfo.userId);
        requestBody.setValue("talkId", mMessageInfo.talkId);
        // sticker falls back to an empty string when the message has no file.
        if (mMessageInfo.fileInfo != null)
        {
            requestBody.setValue("sticker", mMessageInfo.fileInfo.getOriginFileName());
        }
        else
        {
            requestBody.setValue("sticker", "");
        }
        requestBody.setValue("message", mMessageInfo.message);
        // Concatenating with an empty string sends the text "null" if toJson() returns null.
        requestBody.setValue("extJsonStr", "" + mRoomInfo.settings.toJson());
        requestBody.setValue("orgTalkId", mMessageInfo.commentCount);
        requestBody.setValue("orgUserName", mMessageInfo.senderName);
        requestBody.setValue("orgUserPosition", mMessageInfo.senderImage);
        requestBody.setValue("orgMessageData", mMessageInfo.senderPosition);

        return requestBody;
    }

    @Override
    public void onReceive(TasBeanHolder response)
    {
        // The base class parses the reply first, setting the success flag, status and error
        // message used below.
        super.onReceive(response);
        if (isSuccess() == true)
        {
            try
            {

                // The server's roomId becomes both the room's messageId and the message's roomId,
                // keeping the two objects in step.
                mRoomInfo.messageId = response.getCurrent().getValue("roomId", Integer.class);
                mMessageInfo.roomId = mRoomInfo.messageId;
                mRoomInfo.title = response.getCurrent().getValue("roomName", String.class);
                mMessageInfo.talkId = response.getCurrent().getValue("talkId", Integer.class);
                mRoomInfo.roomType = response.getCurrent().getValue("roomType", Short.class);
                // roomLeader feeds unreadCount only for non-default room types.
                if (mRoomInfo.isNonDefaultType() == true)
                {
                    mRoomInfo.unreadCount = response.getCurrent().getValue("roomLeader", Integer.class);
                }
                mRoomInfo.roomKind = response.getCurrent().getValue("memberType", Short.class);

                // sendDate is formatted with the pattern yyyyMMddHHmmssSSS and parsed as a long
                // into createdTime, before the display and time texts are rebuilt from it.
                mMessageInfo.createdTime = StringUtils3
                        .toLong(DateUtils.formatStringDate(response.getCurrent().getValue("sendDate", String.class),
                                "yyyyMMddHHmmssSSS"));
                mMessageInfo.updateDisplayMessage(mContext);
                mMessageInfo.updateTimeText(mContext);

                mRoomInfo.settings.fromJson(StringUtils3.nullToEmpty(response.getCurrent()
                        .getValue("extJsonStr", String.class)));
                // Room summary fields mirror the updated message; the display text and formatted
                // date are rebuilt only after all of them are copied.
                mRoomInfo.timestamp = mMessageInfo.createdTime;
                mRoomInfo.subtype = mMessageInfo.category;
                mRoomInfo.colorCode = mMessageInfo.displayType;
                mRoomInfo.messageType = mMessageInfo.contentType;
                mRoomInfo.content = mMessageInfo.message;
                mRoomInfo.modifiedTime = mRoomInfo.timestamp;
                mRoomInfo.buildDisplayText(mContext);
                mRoomInfo.buildFormattedDate(mContext);

                // Own-talk rooms get empty member and receiver ids; all other rooms need a
                // non-empty userIdnfrList.
                if (mRoomInfo.isMyTalk())
                {
                    mRoomInfo.memberIds = "";
                    mMessageInfo.receiverIds = "";
                    mMessageInfo.kind = 202;
                }
                else
                {
                    String orgMemberIds = "";
                    Collection<TasBean> userIdnfrList = response.getCurrent()
                            .getValue("userIdnfrList", Collection.class);
                    if (userIdnfrList != null && userIdnfrList.size() > 0)
                    {

                        ArrayList<Integer> idList = new ArrayList<Integer>();
                        for (TasBean bean : userIdnfrList)
                        {
                            int idnfr = bean.getValue("id", Integer.class);
                            idList.add(idnfr);
                        }

                        // After sortedUnique, the ids are joined by commas with no prefix on the
                        // first one; for example, [2, 9, 15] becomes "2,9,15" and is stored on
                        // room and message along with kind 202.
                        ArrayList<Integer> tempIdList = StringListUtils.sortedUnique(idList);

                        for (int i = 0; i < tempIdList.size(); i++)
                        {
                            if (i == 0)
                            {
                                orgMemberIds += tempIdList.get(i);
                            }
                            else
                            {
                                orgMemberIds += "," + tempIdList.get(i);
                            }
                        }

                        mRoomInfo.memberIds = orgMemberIds;
                        mMessageInfo.receiverIds = orgMemberIds;
                        mMessageInfo.kind = 202;
                    }
                    else
                    {
                        // The call is marked failed with the generic processing message, yet the
                        // preview step below still runs and the handler is still notified.
                        AppLogger.error(TAG, "userIdnfr data list is null");
                        mErrorMsg = mContext
                                .getString(R.string.COM_MSG_ERROR_DATA_PROCESSING);
                        mIsSuccess = false;
                    }
                }

                // The preview object is assigned before it is filled, so the message sees the
                // final values. Trimming a null getter result throws and is handled by the catch.
                if (getPreViewInfo() != null)
                {

                    LinkPreview linkPreview = new LinkPreview();
                    mMessageInfo.attachment = linkPreview;

                    linkPreview.setOgtTitle(
                            getPreviewTitle().trim());
                    linkPreview.setOgtDescription(
                            getPreviewDesc().trim());
                    linkPreview.setOgtImage(getPreviewImageUrl().trim());
                    linkPreview.setOgtUrlType(getPreviewSiteType().trim());
                    linkPreview.setOgtSiteName(getPreviewSiteName().trim());
                    linkPreview.setOgtInputUrl(getPreviewInputUrl().trim());

                    AppLogger.error(TAG, "* getPreviewTitle = " + getPreviewTitle().trim());
                    AppLogger.error(TAG, "* getPreviewDesc = " + getPreviewDesc().trim());
                    AppLogger.error(TAG, "* getPreviewImageUrl = " + getPreviewImageUrl().trim());
                    AppLogger.error(TAG, "* getPreviewSiteType = " + getPreviewSiteType().trim());
                    AppLogger.error(TAG, "* getPreviewSiteName = " + getPreviewSiteName().trim());
                    AppLogger.error(TAG, "* getPreviewInputUrl = " + getPreviewInputUrl().trim());
                }

            }
            catch (Exception e)
            {
                // Any exception switches to the custom conversation error and clears success;
                // stack traces print only when logcat is enabled.
                mErrorMsg = mContext.getString(R.string.COM_MSG_ERROR_DATA_PROCESSING_CONVERSATION_CUSTOM);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled() == true)
                {
                    e.printStackTrace();
                }
                else
                {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        }
        else
        {
            // An error message from the base class takes precedence; the custom conversation text
            // is the fallback.
            if (StringUtils3.isNullOrEmpty(mErrorMsg) == true)
            {
                mErrorMsg = mContext.getString(R.string.COM_MSG_ERROR_DATA_PROCESSING_CONVERSATION_CUSTOM);
            }
            
            AppLogger.error(TAG, "Text Message Send Failure ==> responseBody status : " + getStatus());
        }
        
        // Posted on every outcome with what-code 12328 and this requester as obj.
        if (mResultHandler != null)
        {
            mResultHandler.sendMessage(
                    mResultHandler.obtainMessage(12328, this));
        }
        else
        {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }

    }

}
