/*
 * Turns network results delivered as Android Messages into updates of the talk-room fragment.
 * handleMessage switches on msg.what and casts msg.obj to the matching requester. On success it
 * writes the result into fragment.roomInfo, persists it through TalkDAOFactory, and often
 * broadcasts it with TalkRoomFragment.sendUpdate before refreshing the adapter or menus. Failures
 * are logged or shown through the fragment's dialogManager. Several later cases first compare the
 * response's room id with fragment.roomInfo.messageId and only log the response when they differ,
 * so a result for another room leaves the shown room untouched.
 */
package com.telvetia.mt.ui.talk;

import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.Notice;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.notice.PPNOTI001Requester;
import com.telvetia.mt.protocol.notice.PPNOTI003Requester;
import com.telvetia.mt.protocol.notice.PPNOTI004Requester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPBOOK001Requester;
import com.telvetia.mt.protocol.talk.PPBOOK002Requester;
import com.telvetia.mt.protocol.talk.PPROOM001Requester;
import com.telvetia.mt.protocol.talk.PPROOM006Requester;
import com.telvetia.mt.protocol.talk.PPROOM010Requester;
import com.telvetia.mt.protocol.talk.PPROOM011Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.protocol.talk.PPTALK204Requester;
import com.telvetia.mt.ui.project.ProjectMemberActivity;
import com.telvetia.mt.ui.schedule.NScheduleSearchActivity;
import com.telvetia.mt.ui.talk.menu.RoomMenuItem;

import com.telvetia.mt.dto.push.talk.TalkReaction;
import talk.factory.TalkDAOFactory;
import app.dto.attachment.ProjectDetailItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Handler of this fragment for handling MTapp request
 */
class ResponseHandler extends AbstractTalkRoomFragment.NetworkHandler {
    /**
     * Fragment whose roomInfo, adapters, dialogManager and handlers the cases below read and
     * change; it is also handed to the listeners and runnables built here.
     */
    final TalkRoomFragment fragment;

    /**
     * NetworkHandler is an inner class of AbstractTalkRoomFragment, so its constructor needs the
     * enclosing fragment instance; fragment.super() supplies it.
     */
    ResponseHandler(final TalkRoomFragment fragment) {
        fragment.super();
        // Stored with the subclass type because the outer instance of NetworkHandler is typed as
        // AbstractTalkRoomFragment, while the cases need TalkRoomFragment members.
        this.fragment = fragment;
    }

    /**
     * The first four cases test msg.obj with instanceof before casting; the rest cast it directly,
     * so they depend on the sender pairing each what code with its requester type.
     */
    @Override
    public void handleMessage(Message msg) {
        // The base NetworkHandler handling runs first for every message, before the what-specific
        // work below.
        super.handleMessage(msg);
        switch (msg.what) {
            // PPTALK103 result: success refreshes the fragment's buttons; failure logs the error
            // and shows an alert titled with R.string.dmcSetPush_Title.
            case 12438:
                if ((msg.obj instanceof PPTALK103Requester)) {
                    PPTALK103Requester requester = (PPTALK103Requester) msg.obj;

                    if (requester.isSuccess()) {
                        TalkRoomFragment.callRefreshButtons(fragment);
                    } else {
                        AppLogger.error(TalkRoomFragment.getLogTag(), requester.getErrorMsg());
                        fragment.dialogManager.showAlert(fragment.context.getResources().getString(R.string.dmcSetPush_Title),
                                fragment.context.getResources().getString(R.string.error_common_try_again_later));
                    }

                } else {
                    AppLogger.error(TalkRoomFragment.getLogTag(), "Attachment file size requester is error!!!");
                    // msg.obj may be null here; only a non-null object is cast to BaseProtocol so
                    // its error message can be logged.
                    if (msg.obj != null) {
                        BaseProtocol requester = (BaseProtocol) msg.obj;
                        AppLogger.error(TalkRoomFragment.getLogTag(), requester.getErrorMsg());
                    }
                }
                break;

            // PPROOM001 (room invite) result: the room's member id list is rebuilt and stored, the
            // title is refreshed, and an invite message naming the newly added members is posted
            // to the message list handler.
            case 12295:
                if ((msg.obj instanceof PPROOM001Requester)) {
                    PPROOM001Requester requester = (PPROOM001Requester) msg.obj;

                    if (requester.isSuccess()) {
                        AppLogger.error(TalkRoomFragment.getLogTag(), "* removeVolatilityMessage() : PPROOM001Requester");

                        // Date separators are removed only when the request's room member type is
                        // 0.
                        if (requester.getRequestRoomMemberType() == 0) {
                            fragment.removeDateSeparators(false);
                        }
                        try {
                            fragment.roomInfo = requester.getRoomInfo();
                            // currentRoomId is static, so this changes the current room id seen by
                            // every AbstractTalkRoomFragment, not just this one.
                            AbstractTalkRoomFragment.currentRoomId = fragment.roomInfo.messageId;
                            // The old ids are read before memberIds is overwritten below; they are
                            // needed later to tell newly added members from existing ones.
                            String[] oldMemberIDs = fragment.roomInfo.getMemberIds();
                            ArrayList<OrgMember> memberList = requester.getResAddressList();
                            // The sort order decides both the order of ids in memberIds and the
                            // order of names in the invite text.
                            Collections.sort(memberList, TalkRoomFragment.getDateComparator(fragment));
                            // memberIds is emptied and rebuilt; members with ids 3, 7 and 9 give
                            // "3,7,9", with no leading comma because index 0 is written without a
                            // separator.
                            fragment.roomInfo.memberIds = "";

                            // rebuild the comma separated member id list
                            for (int i = 0; i < memberList.size(); i++) {
                                OrgMember cmember = (OrgMember) memberList.get(i);
                                if (i == 0) {
                                    fragment.roomInfo.memberIds += (cmember.getId());
                                } else {
                                    fragment.roomInfo.memberIds += ("," + cmember.getId());
                                }
                            }

                            // The whole roomInfo is written under the room-info flag before the
                            // members are stored.
                            TalkDAOFactory.updateRoomInfoFull(fragment.roomInfo, fragment.roomInfo.messageId, TalkRoomFragment.getRoomInfoFlag());

                            // add member
                            if (fragment.roomInfo.isAnonymous()) {
                                // Anonymous rooms store the returned list against the room id.
                                // Other rooms go through addMemberList.
                                TalkDAOFactory.insertAnonymousMembers(fragment.roomInfo.messageId, requester.getResAddressList());
                            } else {
                                TalkDAOFactory.addMemberList(requester.getResAddressList());
                            }

                            // 방명 초기화
                            fragment.updateRoomTitle();

                            // With no previous ids (null or an empty array) nothing is pruned, so
                            // every returned member is named in the invite.
                            if (oldMemberIDs != null && oldMemberIDs.length > 0) {

                                // 기존 members중 있는 것 찾아 지우기

                                for (String id : oldMemberIDs) {
                                    for (int i = 0; i < memberList.size(); i++) {
                                        OrgMember cMember = (OrgMember) memberList.get(i);
                                        // Stored ids are strings and are compared as ints via
                                        // StringUtils.toInt; a match is removed from memberList,
                                        // so what remains are members not in the room before. This
                                        // pruning runs after the DAO writes and the title update
                                        // above.
                                        if (cMember.getId() == StringUtils.toInt(id)) {
                                            memberList.remove(i);
                                        }
                                    }
                                }
                            }

                            // Display names of the remaining members, skipping the current user; a
                            // position is appended after a space when present, e.g. name "Ana"
                            // with position "Lead" gives "Ana Lead".
                            ArrayList<String> resAddressNameList = new ArrayList<String>();
                            for (OrgMember member : memberList) {
                                // remove me
                                if (member.getId() == TalkRoomFragment.getMyUserId()) continue;

                                if (StringUtils.isEmpty(member.getPosition())) {
                                    resAddressNameList.add(member.getName());
                                } else {
                                    resAddressNameList.add(member.getName() + " " + member.getPosition());
                                }
                            }

                            // Outside anonymous rooms the current user is given to the invite
                            // factory as the sender.
                            OrgMember sender = fragment.currentUser;
                            // In anonymous rooms the sender comes from getFirstMember. If there
                            // is none, a member with an empty name is used, so the invite factory
                            // never gets null.
                            if (fragment.roomInfo.isAnonymous()) {
                                sender = TalkDAOFactory.getFirstMember(fragment.roomInfo.messageId, fragment.currentUser.getId());
                                if (sender == null) {
                                    sender = new OrgMember();
                                    sender.setName("");
                                }
                            }

                            // 초대 메세지
                            TalkMessage timeLabelMessage = fragment.dateMessageFactory.makeInviteTalk(fragment.roomInfo, sender, requester.getResSendDate(), resAddressNameList, resAddressNameList.size());
                            // The invite message is not inserted here. It is passed to
                            // messageListHandler with WHAT_ADDITION.
                            Message m = new Message();
                            m.what = AbstractTalkRoomFragment.WHAT_ADDITION;
                            m.obj = timeLabelMessage;

                            // send to messageHandler
                            fragment.messageListHandler.sendMessage(m);

                            // Broadcasts the updated roomInfo with code 1049875 and talk id 0, the
                            // same call the notice cases below make after storing.
                            TalkRoomFragment.sendUpdate(1049875, fragment.roomInfo.messageId, 0, fragment.roomInfo, null);

                        } catch (Exception ex) {
                            // Any exception in the block, DAO failures included, is only logged;
                            // roomInfo changes and database writes already made stay in place.
                            if (AppLogger.isLogcatEnabled()) {
                                ex.printStackTrace();
                            } else {
                                AppLogger.error(TalkRoomFragment.getLogTag(), ex.getMessage());
                            }
                        }
                    } else {
                        // Statuses 1 through 5 log the status and show an alert titled with the
                        // anonymous-room label; any other failure status is only logged.
                        if (requester.getStatus() == 1 || requester.getStatus() == 2 || requester.getStatus() == 3 || requester.getStatus() == 4 || requester.getStatus() == 5) {
                            fragment.dialogManager.showAlert(fragment.context.getResources().getString(R.string.label_room_anonymous), fragment.context.getResources().getString(R.string.error_common_try_again_later));
                            AppLogger.error(TalkRoomFragment.getLogTag(), "Room Invite requester is error!!! status ==> " + requester.getStatus());
                        } else {
                            AppLogger.error(TalkRoomFragment.getLogTag(), requester.getErrorMsg());
                        }
                    }
                } else {
                    AppLogger.error(TalkRoomFragment.getLogTag(), "....Room Invite requester is error!!!");
                    if (msg.obj != null) {
                        BaseProtocol requester = (BaseProtocol) msg.obj;
                        AppLogger.error(TalkRoomFragment.getLogTag(), requester.getErrorMsg());
                    }
                }

                break;

            case 12291:
                // PPADDR002 (user info) result: the first member returned becomes
                // roomInfo.attachment, is saved, and a refresh is posted to the UI thread.
                if ((msg.obj instanceof PPADDR002Requester)) {
                    PPADDR002Requester requester = (PPADDR002Requester) msg.obj;

                    if (requester.isSuccess()) {
                        try {
                        	ArrayList<OrgMember> memberList = requester.getAddressList();
                        	
                        	// The response must hold at least one member: get(0) on an empty list
                        	// throws, and only DaoException is caught here.
                        	OrgMember mem = memberList.get(0);
                        	if(mem != null) {
                        		fragment.roomInfo.attachment = mem;

                                TalkDAOFactory.addMemberInfo(mem);
                                // getActivity() must be non-null here, i.e. the fragment must
                                // still be attached, for the refresh to be posted.
                                fragment.getActivity().runOnUiThread(new RefreshRunnable(this));
                        	}                            
                        } catch (DaoException daoException) {
                            daoException.printStackTrace();
                        }
                    } else {
                        AppLogger.error(TalkRoomFragment.getLogTag(), requester.getErrorMsg());
                    }


                } else {
                    AppLogger.error(TalkRoomFragment.getLogTag(), "....user info. requter is error!!!");
                    if (msg.obj != null) {
                        BaseProtocol requester = (BaseProtocol) msg.obj;
                        AppLogger.error(TalkRoomFragment.getLogTag(), requester.getErrorMsg());
                    }
                }

                break;

            case 12305:

                // PPROOM006 (notice registration) result: roomInfo is replaced whole by the server
                // copy, the notice preview is reset, then the room is stored under the reg-notice
                // flag and broadcast.
                if ((msg.obj instanceof PPROOM006Requester)) {
                    PPROOM006Requester requester = (PPROOM006Requester) msg.obj;
                    if (requester.isSuccess()) {
                        fragment.roomInfo = requester.getRoomInfo();

                        // Reset Notice Preview
                        TalkRoomFragment.applyPreview(fragment, false);
                        try {
                            // Store and broadcast share one try block, so a DaoException from the
                            // store skips the sendUpdate.
                            TalkDAOFactory.updateRoomInfoFull(fragment.roomInfo, fragment.roomInfo.messageId, TalkRoomFragment.getRegNoticeFlag());
                            TalkRoomFragment.sendUpdate(1049875, fragment.roomInfo.messageId, 0, fragment.roomInfo, null);
                        } catch (DaoException daoException) {
                            if (AppLogger.isLogcatEnabled()) {
                                daoException.printStackTrace();
                            } else {
                                AppLogger.error(TalkRoomFragment.getLogTag(), daoException.getMessage());
                            }
                        }
                    } else {
                        AppLogger.error(TalkRoomFragment.getLogTag(), requester.getErrorMsg());
                    }
                } else {
                    AppLogger.error(TalkRoomFragment.getLogTag(), "....Room Notice Reg. requester is error!!!");
                    if (msg.obj != null) {
                        BaseProtocol requester = (BaseProtocol) msg.obj;
                        AppLogger.error(TalkRoomFragment.getLogTag(), requester.getErrorMsg());
                    }
                }
                break;

            // PPNOTI001 result: only roomInfo.notice is replaced and stored under the
            // notice-update flag; unlike the PPROOM006 and PPNOTI004 cases, no sendUpdate follows.
            case 12451: {
                PPNOTI001Requester requester = (PPNOTI001Requester) msg.obj;
                if (requester.isSuccess()) {
                    fragment.roomInfo.notice = requester.getNoticeInfo();
                    // Reset Notice Preview
                    TalkRoomFragment.applyPreview(fragment, false);
                    try {
                        TalkDAOFactory.updateRoomInfoFull(fragment.roomInfo, fragment.roomInfo.messageId, TalkRoomFragment.getNoticeUpdateFlag());
                    } catch (DaoException daoException) {
                        if (AppLogger.isLogcatEnabled()) {
                            daoException.printStackTrace();
                        } else {
                            AppLogger.error(TalkRoomFragment.getLogTag(), daoException.getMessage());
                        }
                    }
                } else {
                    AppLogger.error(TalkRoomFragment.getLogTag(), requester.getErrorMsg());
                }

                break;
            }

            // PPNOTI003 result: success clears and reloads the messages; failure shows the status
            // in an alert whose dismissal is handled by FinishOnDismissListener.
            case 12453: {
                PPNOTI003Requester requester = (PPNOTI003Requester) msg.obj;
                if (requester.isSuccess()) {
                    TalkRoomFragment.callClearMessagesAndRefresh(fragment);
                } else {
                    fragment.dialogManager.showAlertWithDismiss(fragment.getString(R.string.req_fail_msg, requester.getStatus()), fragment.getString(R.string.error_common_try_again_later), new FinishOnDismissListener(this));
                }

                break;
            }

            // PPNOTI004 result: the Notice DTO is converted with Notice.toEntity before being
            // stored and broadcast. The preview reset runs after the try, so it happens even when
            // the DAO write fails. A failed request has no branch here, so nothing is shown or
            // logged.
            case 12454: {
                PPNOTI004Requester requester = (PPNOTI004Requester) msg.obj;
                if (requester.isSuccess()) {
                    Notice noticeDto = requester.getResponseData();

                    fragment.roomInfo.notice = Notice.toEntity(noticeDto);
                    try {
                        TalkDAOFactory.updateRoomInfoFull(fragment.roomInfo, fragment.roomInfo.messageId, TalkRoomFragment.getNoticeFlag());
                        TalkRoomFragment.sendUpdate(1049875, fragment.roomInfo.messageId, 0, fragment.roomInfo, null);
                    } catch (DaoException daoException) {
                        if (AppLogger.isLogcatEnabled()) {
                            daoException.printStackTrace();
                        } else {
                            AppLogger.error(TalkRoomFragment.getLogTag(), daoException.getMessage());

                        }
                    }

                    // Reset Notice Preview
                    TalkRoomFragment.applyPreview(fragment, false);

                }

                break;
            }

            // PPROOM010 (room settings) result: applied only when the response's room id matches
            // the shown room. Each flag is compared with the cached value, and only a changed one
            // is written, broadcast and reflected in the menu.
            case 12470: {
                PPROOM010Requester requester = (PPROOM010Requester) msg.obj;

                if (requester.isSuccess()) {
                    if (fragment.roomInfo != null && fragment.roomInfo.messageId == requester.getRoomInfo().messageId) {
                        try {
                            // isSendLock() is an int where 1 means locked, compared with
                            // roomInfo.isHidden. E.g. isHidden false with 1 returned updates the
                            // DB, sends code 524302 with true and sets the menu item to
                            // SEND_LOCK_OFF.
                            if (fragment.roomInfo.isHidden != (requester.isSendLock() == 1)) {
                                // 전송 잠금 변경
                                TalkDAOFactory.updateRoomSendLock(fragment.roomInfo, (requester.isSendLock() == 1));
                                TalkRoomFragment.sendUpdate(524302, fragment.roomInfo.messageId, 0, fragment.roomInfo, (requester.isSendLock() == 1));
                                TalkRoomFragment.getAdapter(fragment).setSendLockMenu((requester.isSendLock() == 1) ? RoomMenuItem.SEND_LOCK_OFF : RoomMenuItem.SEND_LOCK_ON);
                            }

                            // Same pattern for favorite: isFavorite() of 1 is compared with
                            // roomInfo.isLocked. A change sends code 524309, and the menu shows
                            // ROOM_FAVORITE_ON when the value is 1.
                            if (fragment.roomInfo.isLocked != (requester.isFavorite() == 1)) {
                                // 즐겨 찾기 변경
                                TalkDAOFactory.updateRoomFavorite(fragment.roomInfo, (requester.isFavorite() == 1));
                                TalkRoomFragment.sendUpdate(524309, fragment.roomInfo.messageId, 0, fragment.roomInfo, (requester.isFavorite() == 1));
                                TalkRoomFragment.getAdapter(fragment).setFavoriteMenu((requester.isFavorite() == 1) ? RoomMenuItem.ROOM_FAVORITE_ON : RoomMenuItem.ROOM_FAVORITE_OFF);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // On failure the alert gets an EmptyDismissListener, where the later cases
                    // pass null.
                    fragment.dialogManager.showAlertWithDismiss(fragment.getString(R.string.req_fail_msg, requester.getStatus()), fragment.getString(R.string.error_common_try_again_later), new EmptyDismissListener(this));
                }
                break;
            }

            // PPROOM011 (room created together with its first message) result: the progress dialog
            // is dismissed first, so it closes whatever the outcome.
            case 12456:
                PPROOM011Requester requester = (PPROOM011Requester) msg.obj;
                fragment.dialogManager.dismissProgress();

                // The result is applied only while roomInfo.messageId is still -1. Any other id
                // counts as not matching, and the response is only logged.
                if (fragment.roomInfo == null || fragment.roomInfo.messageId != -1) {
                    AppLogger.error(TalkRoomFragment.getLogTag(), "PPROOM011, mRoomInfo not matching");

                } else if (requester.isSuccess()) {
                    try {
                        // 받은 결과값 셋팅
                        fragment.roomInfo.messageId = requester.responseData.roomId;
                        fragment.roomInfo.title = requester.responseData.roomName;
                        fragment.roomInfo.roomKind = requester.responseData.memberType;
                        fragment.roomInfo.unreadCount = requester.responseData.roomLeader; // 방장 User ID

                        // DB Room 등록
                        TalkDAOFactory.addRoom(fragment.roomInfo, TalkRoomFragment.getNewRoomFlag());

                        // 기존 요청한 메시지 셋팅
                        TalkMessage message = new TalkMessage();

                        // Rebuilds the sent message from the response. displayType 10, category
                        // 200 and kind 202 are fixed, the sender is the current user, and the
                        // receiver lists are empty.
                        message.talkId = requester.responseData.talkId;
                        message.roomId = fragment.roomInfo.messageId;
                        message.displayType = 10;
                        message.contentType = requester.responseData.messageType;
                        message.message = requester.responseData.message;
                        message.senderId = TalkRoomFragment.getCurrentUserId();
                        message.userId = TalkRoomFragment.getUserId();
                        message.senderInfo = fragment.currentUser;
                        message.receiverIds = "";
                        message.idListText = "";

                        message.category = 200;
                        message.kind = 202;

                        // sendDate is formatted with the yyyyMMddHHmmssSSS pattern and parsed as a
                        // long, so createdTime is a digit string running from year down to
                        // milliseconds, not epoch milliseconds.
                        message.createdTime = StringUtils.toLong(DateUtils.formatStringDate(requester.responseData.sendDate, "yyyyMMddHHmmssSSS"));
                        message.updateDisplayMessage(fragment.context);
                        message.updateTimeText(fragment.context);

                        // The room's preview fields are copied from the new message, so the room
                        // shows it as its latest entry.
                        fragment.roomInfo.timestamp = message.createdTime;
                        fragment.roomInfo.subtype = message.category;
                        fragment.roomInfo.colorCode = message.displayType;
                        fragment.roomInfo.messageType = message.contentType;
                        fragment.roomInfo.content = message.message;
                        fragment.roomInfo.modifiedTime = message.createdTime;

                        // Display text and formatted date are built only after the fields above
                        // are set.
                        fragment.roomInfo.buildDisplayText(fragment.context);
                        fragment.roomInfo.buildFormattedDate(fragment.context);

                        // DB Message 등록
                        TalkDAOFactory.addMessage(message, TalkRoomFragment.getMessageFlag());
                        // Code 4 broadcasts the message itself with its talk id;
                        // callUpdateRoomInfo then refreshes the fragment with the same room and
                        // message.
                        TalkRoomFragment.sendUpdate(4, fragment.roomInfo.messageId, message.talkId, fragment.roomInfo, message);

                        TalkRoomFragment.callUpdateRoomInfo(fragment, true, fragment.roomInfo, message);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any failure in this block shows only this toast. Fields already set on
                        // fragment.roomInfo remain.
                        Toast.makeText(fragment.requireContext(), "메시지 처리 중 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    fragment.dialogManager.showAlertWithDismiss(fragment.getString(R.string.req_fail_msg, requester.getStatus()), fragment.getString(R.string.error_common_try_again_later), null);
                }
                break;

            // PPBOOK001 (add bookmark) result: the progress dialog is dismissed before the room
            // check, so it closes even for a response from another room.
            case 12471:
                fragment.dialogManager.dismissProgress();
                PPBOOK001Requester bmRequester = (PPBOOK001Requester) msg.obj;

                // The room is taken from the bookmarked message's roomId, not from a separate room
                // id on the requester.
                if (fragment.roomInfo == null || fragment.roomInfo.messageId != bmRequester.getMessageInfo().roomId) {
                    AppLogger.error(TalkRoomFragment.getLogTag(), "PPBOOK001, mRoomInfo not matching");

                } else if (bmRequester.isSuccess()) {
                    // 정상 처리되었을 경우
                    TalkDAOFactory.insertBookmark(bmRequester.getResponseData()); // bm 정보 토록

                    // The in-memory message's linkId holds the bookmark id; notifyDataSetChanged
                    // redraws it without reloading from the database.
                    bmRequester.getMessageInfo().linkId = bmRequester.getResponseData().getBookmarkId();
                    fragment.messageAdapter.notifyDataSetChanged();

                    TalkRoomFragment.callHideAttachPanel(fragment);

                } else {
                    fragment.dialogManager.showAlertWithDismiss(fragment.getString(R.string.req_fail_msg, bmRequester.getStatus()), fragment.getString(R.string.error_common_try_again_later), null);
                }
                break;

            // PPBOOK002 (remove bookmarks) result: rows are deleted by bookmark id, and each
            // affected message gets linkId -1, the value this handler uses for a message with no
            // bookmark.
            case 12472:
                fragment.dialogManager.dismissProgress();

                PPBOOK002Requester ubmRequester = (PPBOOK002Requester) msg.obj;

                if (fragment.roomInfo == null || fragment.roomInfo.messageId != ubmRequester.getRoomId()) {
                    AppLogger.error(TalkRoomFragment.getLogTag(), "PPBOOK002, mRoomInfo not matching");

                } else if (ubmRequester.isSuccess()) {
                    // 정상 처리되었을 경우
                    TalkDAOFactory.removeBookmarkList(ubmRequester.getBookmarkIds()); // bookmark 데이타 제거
                    // With a null message list only the database rows are removed, and no row is
                    // redrawn.
                    if (ubmRequester.getMessageList() != null) {
                        for (TalkMessage message : ubmRequester.getMessageList()) {
                            message.linkId = -1;
                        }
                        fragment.messageAdapter.notifyDataSetChanged();
                    }

                    TalkRoomFragment.callHideAttachPanel(fragment);

                } else {
                    fragment.dialogManager.showAlertWithDismiss(fragment.getString(R.string.req_fail_msg, ubmRequester.getStatus()), fragment.getString(R.string.error_common_try_again_later), null);
                }
                break;

            // PROJT0005 result: callType 1 opens ProjectMemberActivity with status fixed at 1 and
            // member adding off; callType 2 opens NScheduleSearchActivity with the project's own
            // status; any other call type does nothing.
            case 16389:
            	fragment.dialogManager.dismissProgress();

                PROJT0005Requester prequester = (PROJT0005Requester) msg.obj;
                if (fragment.roomInfo == null || fragment.roomInfo.messageId != prequester.getRoomId()) {
                    AppLogger.error(TalkRoomFragment.getLogTag(), "PROJT0005, mRoomInfo not matching");
                } else if (prequester.isSuccess()) {
                    //정상 처리되었을 경우
                	
                	if(prequester.getCallType() == 1) {
                        Intent intent = new Intent(fragment.requireContext(), ProjectMemberActivity.class);
                        intent.putExtra("PROJECT_ID", prequester.getProjectDetailItem().projectId);
                        intent.putExtra("PROJECT_STATUS", 1);
                        intent.putExtra("PROJECT_MEMBER_COUNT", prequester.getProjectDetailItem().memberCount);
                        intent.putExtra("PROJECT_ADDABLE_MEMBER", false);
                        fragment.startActivity(intent);
                	} else if(prequester.getCallType() == 2) {
                		
                		
                		ProjectDetailItem pitem = prequester.getProjectDetailItem();
                		
                		Intent intent = new Intent(fragment.context, NScheduleSearchActivity.class);
                        intent.putExtra("projectId", pitem.projectId);
                        intent.putExtra("projectTitle", pitem.title);
                        intent.putExtra("projectStatus", pitem.status);
                        fragment.startActivity(intent);
                	}
                } else {
                    fragment.dialogManager.showAlertWithDismiss(fragment.getString(R.string.req_fail_msg, prequester.getStatus()), fragment.getString(R.string.error_common_try_again_later), null);
                }
                break;

            case 17168: {
                // PPTALK204 (reaction) result: unlike the bookmark and project cases, no progress
                // dialog is dismissed here.
                PPTALK204Requester talkRequester = (PPTALK204Requester) msg.obj;

                // A reaction result is applied only for the room currently shown.
                if (fragment.roomInfo == null || fragment.roomInfo.messageId != talkRequester.getRoomId()) {
                    AppLogger.error(TalkRoomFragment.getLogTag(), "PPTALK204, mRoomInfo not matching");

                } else if (talkRequester.isSuccess()) {
                    // A success without data only shows a toast. Otherwise the reaction counts are
                    // stored first, then pushed to the matching adapter row.
                    if (talkRequester.getResponseData() != null) {
                        TalkReaction reaction = talkRequester.getResponseData();
                        // The ok, like, love, haha, sad and angry counts, plus the reaction value,
                        // are stored in that argument order for the talk id.
                        TalkDAOFactory.updateReactionCount(talkRequester.getTalkId(), reaction.getOk(), reaction.getLike(),
                                reaction.getLove(), reaction.getHaha(), reaction.getSad(), reaction.getAngry(),
                                reaction.getReaction());
                        fragment.messageAdapter.updateReactions(talkRequester.getTalkId(), reaction);
                    } else {
                        Toast.makeText(fragment.context, "response data is null..", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // The failure alert shows the status through R.string.req_fail_msg and has no
                    // dismiss listener.
                    fragment.dialogManager.showAlertWithDismiss(fragment.getString(R.string.req_fail_msg, talkRequester.getStatus()), fragment.getString(R.string.error_common_try_again_later), null);
                }
                break;
            }
        }
    }
}
