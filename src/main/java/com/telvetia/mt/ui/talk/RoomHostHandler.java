/*
 * Handles the replies to the member-list and host-change requests that RoomHostFragment sends. A
 * list reply copies the members and status into the fragment and sets its loaderState. A
 * successful host-change reply stores the returned room, looks up the room's host, and saves and
 * announces a host-changed message. It then closes the activity with RESULT_OK. Every message,
 * handled or not, ends with fragment.retryLoad().
 */
package com.telvetia.mt.ui.talk;

import android.app.Activity;
import android.os.Message;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.protocol.talk.PPROOM002Requester;
import com.telvetia.mt.protocol.talk.PPROOM101Requester;
import com.telvetia.mt.ui.organization.AbstractOrgListFragment;

import talk.factory.TalkDAOFactory;
import app.config2.TalkSender;

/**
 * 방 멤버 조회(PPROOM002) 및 방장 변경(PPROOM101) 프로토콜 응답 핸들러
 */
class RoomHostHandler extends AbstractOrgListFragment.OrganizationHandler {
    /**
     * The fragment whose fields each reply updates. It is also the enclosing instance of the
     * inherited handler.
     */
    final RoomHostFragment fragment;

    RoomHostHandler(final RoomHostFragment fragment) {
        // OrganizationHandler is an inner class of AbstractOrgListFragment, so this qualified
        // super call binds the fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);

        switch (msg.what) {

            case 12296: {

                // A reply of the wrong type is logged. If a reply arrived at all, it is cast to
                // BaseProtocol for its error message and loaderState becomes 1002. A null reply
                // leaves loaderState unchanged.
                if (!(msg.obj instanceof PPROOM002Requester)) {

                    AppLogger.error("AbstractOrgListFragment", "....Room Info. requester is error!!!");
                    if(msg.obj != null) {
                        fragment.loaderState = 1002;
                        AppLogger.error("AbstractOrgListFragment", ((BaseProtocol)msg.obj).getErrorMsg());
                    }

                    break;

                }
                else {

                    PPROOM002Requester request = (PPROOM002Requester)msg.obj;

                    // The list and status are copied before the success check, so a failed reply
                    // still replaces organizationList.
                    fragment.organizationList = request.getOrganizationList();

                    fragment.status = request.getStatus();

                    if (request.isSuccess()) {
                        fragment.loaderState = 1001;
                    }
                    else {
                        // A failed reply with status 2 sets loaderState to 1003; any other failure
                        // sets 1002.
                        if (fragment.status == 2) {
                            fragment.loaderState = 1003;
                        }
                        else {
                            fragment.loaderState = 1002;
                        }
                    }

                }
                break;
            }
            case 12308: {

                // The loading dialog is hidden before the type check, so it closes on every
                // host-change reply, whether it failed or not.
                fragment.dialogManager.hideLoading();
                // TASP 응답 처리
                if (!(msg.obj instanceof PPROOM101Requester)) {

                    AppLogger.error("AbstractOrgListFragment", "....Room host change. requester is error!!!");
                    if(msg.obj != null) {
                        fragment.loaderState = 1002;
                        AppLogger.error("AbstractOrgListFragment", ((BaseProtocol)msg.obj).getErrorMsg());
                    }

                    break;

                }
                else {

                    PPROOM101Requester request = (PPROOM101Requester)msg.obj;
                    fragment.status = request.getStatus();
                    if (request.isSuccess()) {

                        fragment.loaderState = 1001;

                        // The room carried by the reply replaces the fragment's copy. Every later
                        // step reads it back through getRoomInfo.
                        fragment.setRoomInfo(fragment, request.getRoomInfo());

                        OrgMember hostInfo = new OrgMember();
                        // If the lookup throws, hostInfo stays the empty OrgMember made above, and
                        // the message is still built with it.
                        try {
                            hostInfo = TalkDAOFactory.getMemberInfoInRoom(fragment.getRoomInfo(fragment).messageId, RoomHostFragment.getSessionFlag());
                        }
                        catch (DaoException e) {

                            if (AppLogger.isLogcatEnabled()) {
                                e.printStackTrace();
                            }
                            else {
                                AppLogger.error("AbstractOrgListFragment", e.getMessage());
                            }

                        }

                        try {

                            TalkSender sender = new TalkSender(fragment.context);
                            // The timestamp is the current time written as digits from year to
                            // milliseconds (4+2+2+2+2+2+3 = 17 digits) and read as a long. A later
                            // time therefore gives a larger number.
                            TalkMessage msgs = sender.makeHostChangedTalk(fragment.getRoomInfo(fragment), hostInfo, request.getMemberInfo(), StringUtils3.toLong(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS")));

                            // makeHostChangedTalk stores the message; the room row is saved and
                            // announced before the message is announced, so update 4 listeners see
                            // the new room state.
                            TalkDAOFactory.updateRoomInfoFull(fragment.getRoomInfo(fragment), fragment.getRoomInfo(fragment).messageId, RoomHostFragment.getSessionFlag());
                            RoomHostFragment.notifyUpdate(1049875, fragment.getRoomInfo(fragment).messageId, 0, fragment.getRoomInfo(fragment), null);
                            RoomHostFragment.notifyUpdate(4, fragment.getRoomInfo(fragment).messageId, msgs.talkId, fragment.getRoomInfo(fragment), msgs);

                            // The screen closes with RESULT_OK only after the save and both
                            // updates succeed. Any exception above skips this step and is only
                            // logged, so the screen stays open.
                            fragment.getActivity().setResult(Activity.RESULT_OK);
                            fragment.getActivity().finish();

                        }
                        catch (Exception error) {

                            if (AppLogger.isLogcatEnabled()) {
                                error.printStackTrace();
                            }
                            else {
                                AppLogger.error("AbstractOrgListFragment", error.getMessage());
                            }

                        }

                    }
                    else {

                        fragment.loaderState = 1002;
                        // A failed change sets loaderState to 1002 and shows an error dialog. The
                        // screen stays open for another pick.
                        fragment.dialogManager.showErrorDialog(fragment.context.getResources().getString(R.string.dialog_msg_fail_change_chatroom_owner), fragment.context.getResources().getString(R.string.default_dialog_title));
                    }
                }

                break;
            }
            default:
                break;
        }

        // Runs after every message, including unhandled ones and the early breaks on a wrong reply
        // type.
        fragment.retryLoad();

    }
}
