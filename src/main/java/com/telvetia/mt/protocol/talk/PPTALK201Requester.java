/*
 * Sends a talk message to a room as a TAS request and merges the server's reply back into the same
 * TalkRoom and TalkMessage objects the caller passed in. The constructor captures the requested
 * room id and, when the message's errorCode is positive, a JSON extension header. makeBody then
 * builds the request bean from both objects. onReceive runs after the base class has parsed the
 * reply: on success it overwrites room and message fields from the response, and in every path it
 * posts what-code 12327 to the result handler with this requester as the payload, so the receiver
 * reads the results through the getters.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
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
import java.util.HashMap;
import java.util.Map;

public class PPTALK201Requester extends TALKTasRequester
{
    private static final String TAG = PPTALK201Requester.class.getSimpleName();
    /** [OUT] 요청대화방Id */
    private int mReqRoomId;
    /** [OUT] 대화방 정보 */
    private TalkRoom mRoomInfo;
    /** [OUT] 연결된 메시지 정보 */
    private TalkMessage mMessageInfo;
    
    /**
     * roomInfo and messageInfo are stored by reference, so onReceive mutates the caller's objects.
     * Both must be non-null, since the constructor reads roomInfo.messageId and
     * messageInfo.errorCode.
     */
    public PPTALK201Requester(Context context, TalkRoom roomInfo, TalkMessage messageInfo, Handler handler)
    {
        super(context, handler);
        mMessageId = "PPTALK201";
        
        // Snapshot of the room id before sending: onReceive later overwrites mRoomInfo.messageId
        // with the server's roomId, while this copy stays unchanged for getReqRoomId.
        mReqRoomId = roomInfo.messageId;
        mRoomInfo = roomInfo;
        mMessageInfo = messageInfo;

		// Only a positive errorCode produces the extension header; at zero or below,
		// mReqExtJsonStrH keeps whatever the base class set. For errorCode 5 the header becomes
		// {"forwardOrgSenderId":5}.
		if(messageInfo.errorCode > 0)
		{
			Map<String, Object> exInfoMap = new HashMap<String, Object>();
			exInfoMap.put("forwardOrgSenderId", mMessageInfo.errorCode);

			Gson gson = new Gson();
			mReqExtJsonStrH = gson.toJson(exInfoMap);
		}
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
     * Not a pure getter: when roomType is 10 or 30, or the room is the user's own talk, it sets
     * unreadCount to 0 on the shared room object before returning it. The reset therefore persists
     * for every later reader of that object.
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
    
    @Override
    protected TasBean makeBody()
    {
        // 멤버 type 은 roomKind 가 1 인 경우에만 1, 그 외에는 0
        int memberType = mRoomInfo.roomKind == 1 ? 1 : 0;
        
        TasBean requestBody = new TasBean();
        // roomId comes from the message while roomType comes from the room; after a successful
        // reply both are refreshed from the response.
        requestBody.setValue("roomId", mMessageInfo.roomId);
        requestBody.setValue("roomType", mRoomInfo.roomType);
        requestBody.setValue("msgType", mMessageInfo.contentType);

        // The list is always attached, even when empty, so the body carries memberList whether or
        // not any members are sent.
        Collection<TasBean> beanList = new ArrayList<TasBean>();

        // Members are only sent when the message has no positive roomId and the room reports
        // member ids with a count above zero; otherwise memberList goes out empty. For example,
        // roomId 0, roomKind 1 and ids {"u1", null} yield two beans, id "u1" and id "", both with
        // type 1.
        if ( mMessageInfo.roomId <= 0 &&
                mRoomInfo.getMemberIds() != null && mRoomInfo.getMemberCount() > 0 ){

            String[] memberInfoList = mRoomInfo.getMemberIds();

            for(String member : memberInfoList){
                TasBean memberBean = new TasBean();

                memberBean.setValue("id", StringUtils3.nullToEmpty(member));
                memberBean.setValue("type", (short) memberType);
                beanList.add(memberBean);
            }
        }

        requestBody.setValue("memberList", beanList);

        requestBody.setValue("talkId", mMessageInfo.talkId);
        // sticker carries the attached file's original name, or an empty string when the message
        // has no file.
        if(mMessageInfo.fileInfo != null){
            requestBody.setValue("sticker", mMessageInfo.fileInfo.getOriginFileName());
        }else{
            requestBody.setValue("sticker", "");
        }
        requestBody.setValue("message", mMessageInfo.message);
        // String concatenation turns a null toJson() result into the text "null" rather than a
        // null value.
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
        // The base class runs first and sets the success flag, the status and any error message
        // that the branches below read.
        super.onReceive(response);
        if (isSuccess() == true)
        {
            try
            {

                // The server's roomId replaces the room's messageId and is copied to the message,
                // so both objects name the same room afterwards, while getReqRoomId still gives
                // the pre-send value.
                mRoomInfo.messageId = response.getCurrent().getValue("roomId", Integer.class);
                mMessageInfo.roomId = mRoomInfo.messageId;
                mRoomInfo.title = response.getCurrent().getValue("roomName", String.class);
                mMessageInfo.talkId = response.getCurrent().getValue("talkId", Integer.class);
                mRoomInfo.roomType = response.getCurrent().getValue("roomType", Short.class);
                // unreadCount is taken from roomLeader only for non-default room types; otherwise
                // the existing count is kept.
                if (mRoomInfo.isNonDefaultType() == true)
                {
                    mRoomInfo.unreadCount = response.getCurrent().getValue("roomLeader", Integer.class);
                }
                mRoomInfo.roomKind = response.getCurrent().getValue("memberType", Short.class);

                // sendDate is passed through DateUtils.formatStringDate with the pattern
                // yyyyMMddHHmmssSSS and the result is parsed to a long. That value then drives the
                // message's time text and the room's timestamp and modifiedTime.
                mMessageInfo.createdTime = StringUtils3
                        .toLong(DateUtils.formatStringDate(response.getCurrent().getValue("sendDate", String.class),
                                "yyyyMMddHHmmssSSS"));
                // Called after createdTime is set, so the display and time texts use the new send
                // time.
                mMessageInfo.updateDisplayMessage(mContext);
                mMessageInfo.updateTimeText(mContext);

                mRoomInfo.settings.fromJson(StringUtils3.nullToEmpty(response.getCurrent()
                                                                .getValue("extJsonStr", String.class)));
                // The room's summary fields are copied from the just-updated message, and
                // buildDisplayText and buildFormattedDate are called only after all of these
                // copies.
                mRoomInfo.timestamp = mMessageInfo.createdTime;
                mRoomInfo.subtype = mMessageInfo.category;
                mRoomInfo.colorCode = mMessageInfo.displayType;
                mRoomInfo.messageType = mMessageInfo.contentType;
                mRoomInfo.content = mMessageInfo.message;
                mRoomInfo.modifiedTime = mRoomInfo.timestamp;
                mRoomInfo.buildDisplayText(mContext);
                mRoomInfo.buildFormattedDate(mContext);

                // Own-talk rooms clear member and receiver ids; other rooms rebuild them from
                // userIdnfrList. Both paths set kind 202 when they succeed.
                if(mRoomInfo.isMyTalk()){
                    mRoomInfo.memberIds = "";
                    mMessageInfo.receiverIds = "";
                    mMessageInfo.kind = 202;
                }else {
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

                        // The ids returned by sortedUnique are joined with commas and no trailing
                        // separator; for example, [3, 7] becomes "3,7". The same string is stored
                        // on both room and message.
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
                        // An empty or missing list marks the call failed but does not return, so
                        // the preview and sourceData steps below still run and the handler is
                        // still notified.
                        AppLogger.error(TAG, "userIdnfr data list is null");
                        mErrorMsg = mContext
                                .getString(R.string.COM_MSG_ERROR_DATA_PROCESSING);
                        mIsSuccess = false;
                    }
                }

                // The LinkPreview is attached before its setters run; because the message holds
                // the same object, the values set afterwards are visible through attachment. Each
                // getter result is trimmed, so a null from any of them throws and falls into the
                // catch below.
                if ( getPreViewInfo() != null ){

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

				// Runs last in the try, on both the success path and the empty-member-list path,
				// but is skipped if an earlier step threw.
				mMessageInfo.sourceData = getTalkForwardOrgSender();

            }
            catch (Exception e)
            {
                // Any exception while reading the response replaces the error message and clears
                // success. The stack trace goes to logcat only when that is enabled; otherwise
                // just the exception message is logged.
                mErrorMsg = mContext.getString(R.string.COM_MSG_ERROR_DATA_PROCESSING_CONVERSATION);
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
            // An error message already set by the base class is kept; the default text is used
            // only when none exists.
            if (StringUtils3.isNullOrEmpty(mErrorMsg) == true)
            {
                mErrorMsg = mContext.getString(R.string.COM_MSG_ERROR_DATA_PROCESSING_CONVERSATION);
            }
            
            AppLogger.error(TAG, "Text Message Send Failure ==> responseBody status : " + getStatus());
        }
        
        // Posted in every path, success or failure, with what-code 12327 and this requester as
        // obj; a null handler only produces a log line.
        if (mResultHandler != null)
        {
            mResultHandler.sendMessage(
                    mResultHandler.obtainMessage(12327, this));
        }
        else
        {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }

    }

}
