/*
 * Turns protocol responses posted to the member fragment's response handler into list and screen
 * state for that fragment. handleMessage first passes the message to the base organization
 * handler, then branches on msg.what. Member-list results (PPROOM007, PPROOM002 and meeting member
 * info) fill fragment.organizationList, put the own or host entry first, refresh the title and set
 * fragment.loaderState. A PPROOM102 result rebuilds the room's member ids, stores and broadcasts a
 * member-out talk and finishes the activity. Every path except a PPROOM102 result ends in
 * fragment.retryLoad(). Its only field is the fragment, whose fields it reads and writes directly.
 */
package com.telvetia.mt.ui.talk;

import android.os.Message;

import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.protocol.ListRequest;
import com.telvetia.mt.protocol.meeting.AbstractMeetingRequester;
import com.telvetia.mt.protocol.meeting.MeetingMemberInfoRequester;
import com.telvetia.mt.protocol.talk.PPROOM002Requester;
import com.telvetia.mt.protocol.talk.PPROOM007Requester;
import com.telvetia.mt.protocol.talk.PPROOM102Requester;
import com.telvetia.mt.ui.organization.AbstractOrgListFragment;

import talk.factory.TalkDAOFactory;
import app.config2.TalkSender;

import java.util.ArrayList;
import java.util.Map;

class RoomMemberHandler extends AbstractOrgListFragment.OrganizationHandler {
    /**
     * Enclosing fragment whose organizationList, status, loaderState, adapter and room info each
     * branch updates.
     */
    final TalkRoomMemberFragment fragment;

    RoomMemberHandler(final TalkRoomMemberFragment fragment) {
        // OrganizationHandler is an inner class of AbstractOrgListFragment, so the fragment is
        // passed as its enclosing instance through the qualified super call.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base organization handler gets every message first; the switch below only adds to
        // its handling.
        super.handleMessage(msg);

        switch (msg.what) {
            // PPROOM007 member-list result. On success, the own member is read from the local
            // store with id -1 and the session flag and goes to index 0 of the first list's files
            // before the title count is taken. So 3 returned members show as 4, or stay 3 if the
            // store read throws.
            case 12437:
                if (msg.obj instanceof PPROOM007Requester) {
                    PPROOM007Requester requester = (PPROOM007Requester) msg.obj;
                    fragment.organizationList = requester.getOrganizationList();
                    fragment.status = requester.getStatus();

                    if (requester.isSuccess()) {
                        try {
                            // 리턴받은 목록 맨 앞에 본인 정보를 삽입하자.
                            OrgMember myAddress = TalkDAOFactory.getMemberInfoInRoom(-1, TalkRoomMemberFragment.getSessionFlag());
                            ((ListRequest) fragment.organizationList.get(0)).files.add(0, myAddress);
                        } catch (DaoException e) {
                            if (AppLogger.isLogcatEnabled()) {
                                e.printStackTrace();
                            } else {
                                AppLogger.error("AbstractOrgListFragment", e.getMessage());
                            }
                        }

                        fragment.refreshTitle(((ListRequest) fragment.organizationList.get(0)).files.size());

                        // Load outcome: 1001 on success, 1003 when status is 2, 1002 otherwise;
                        // the 12296/12449 branch uses the same three values.
                        fragment.loaderState = 1001;
                    } else if (fragment.status == 2) {
                        fragment.loaderState = 1003;
                    } else {
                        fragment.loaderState = 1002;
                    }
                } else {
                    // Any other non-null object is still assumed to be a BaseProtocol so its error
                    // message can be logged; a null object leaves loaderState unchanged.
                    AppLogger.error("AbstractOrgListFragment", "....Room Info. requester is error!!!");
                    // 진행 모드를 오류로 바꾸자.
                    if (msg.obj != null) {
                        fragment.loaderState = 1002;
                        AppLogger.error("AbstractOrgListFragment", ((BaseProtocol) msg.obj).getErrorMsg());
                    }
                }
                break;
            // PPROOM102 result, the answer to the request sent from the fragment's
            // onItemActionClick after the confirm dialog.
            case 12309:
                if(!( msg.obj instanceof PPROOM102Requester) ){
                    AppLogger.error("AbstractOrgListFragment", "....Room Info. requester is error!!!");

                    // 진행 모드를 오류로 바꾸자.
                    if (msg.obj != null) {
                        fragment.loaderState = 1002;
                        AppLogger.error("AbstractOrgListFragment", ((BaseProtocol) msg.obj).getErrorMsg());
                    }
                }else{
                    PPROOM102Requester requester = (PPROOM102Requester) msg.obj;

                    fragment.status = requester.getStatus();

                    if (requester.isSuccess()) {
                        try {
                            String[] roomMembers = requester.getRoomInfo().getMemberIds();
                            ArrayList<OrgMember> remainMember = requester.getAddressList();

                            fragment.getRoomInfo().title = requester.getRoomName();   // 대화방 이름을 수정하자.

                            int length = roomMembers.length;
                            String memberIds = "";

                            // Keeps each room member id that matches no id in the address list,
                            // each followed by a comma: ids 3, 5, 9 against an address list
                            // holding id 5 give "3,9,".
                            for (int index = 0; index < length; index++) {
                                String value = roomMembers[index];

                                boolean findFlag = false;
                                for (OrgMember tet : remainMember) {
                                    if (value.equals(String.valueOf(tet.getId()))) {
                                        findFlag = true;
                                    }
                                }

                                if (!findFlag) {
                                    memberIds += value + ",";
                                }
                            }

                            fragment.getRoomInfo().memberIds = (memberIds);

                            // Joins the address list's members as name plus position, separated by
                            // ", ": (A, Lead) and (B, empty position) give "A Lead, B". This text
                            // goes into the member-out talk.
                            String names = "";

                            for (int index = 0; index < remainMember.size(); index++) {
                                OrgMember member = remainMember.get(index);

                                if (!StringUtils3.isEmpty(names)) {
                                    names += ", ";
                                }

                                if (!StringUtils3.isEmpty(member.getPosition())) {
                                    names += member.getName() + " " + member.getPosition();
                                } else {
                                    names += member.getName();
                                }
                            }

                            OrgMember myAddress = TalkDAOFactory.getMemberInfoInRoom(-1, TalkRoomMemberFragment.getSessionFlag());

                            // If the adapter's first item is the session user, its displayed name
                            // replaces the stored one, so the talk carries the same name as the
                            // list.
                            if (((OrgMember) fragment.adapter.getItems().get(0)).getId() == TalkRoomMemberFragment.getSessionFlag()) {
                                myAddress.setName(((OrgMember) fragment.adapter.getItems().get(0)).getName());
                            }

                            // Builds the member-out talk from the updated room, the own member,
                            // the names text and the requester's send date, passed as text with
                            // the yyyyMMddHHmmssSSS pattern.
                            TalkSender sender = new TalkSender(fragment.context);
                            TalkMessage boardMessage = sender.makeMemberOutTalk(fragment.getRoomInfo(), myAddress,
                                    DateUtils.formatStringDate(requester.getSendDate() + "", "yyyyMMddHHmmssSSS"), names);

                            // Stores the updated title and member ids, then broadcasts the change
                            // twice, with codes 1049875 and 4, each carrying the room and the new
                            // talk.
                            TalkDAOFactory.updateRoomInfoFull(fragment.getRoomInfo(), fragment.getRoomInfo().messageId, TalkRoomMemberFragment.getSessionFlag());
                            // 대화방 참가자 변경을 알리자.
                            TalkRoomMemberFragment.sendUpdateAction(1049875,
                                    fragment.getRoomInfo().messageId, boardMessage.talkId, fragment.getRoomInfo(),
                                    boardMessage);
                            TalkRoomMemberFragment.sendUpdateAction(4,
                                    fragment.getRoomInfo().messageId, boardMessage.talkId, fragment.getRoomInfo(),
                                    boardMessage);

                            // The screen closes only after every step above succeeds; any
                            // exception is logged and leaves it open.
                            fragment.activity.finish();

                        } catch (Exception e) {
                            if (AppLogger.isLogcatEnabled()) {
                                e.printStackTrace();
                            } else {
                                AppLogger.error("AbstractOrgListFragment", e.getMessage());
                            }
                        }

                    }
                    // Returning here skips fragment.retryLoad() for every PPROOM102 result,
                    // successful or not.
                    return;
                }
                break;
            // PPROOM002 (12296) and meeting member info (12449) results share one path. msg.obj is
            // cast without a type check, so the object must match its code.
            case 12296:
            case 12449: {
                MeetingMemberInfoRequester meetingRequester = null;
                PPROOM002Requester requester = null;
                Map<Integer, AbstractMeetingRequester.MeetingExtJsonBody> extMap = null;
                OrgMember hostMember = null;

                if (msg.what == 12296) {
                    requester = (PPROOM002Requester) msg.obj;
                    fragment.organizationList = requester.getOrganizationList();
                    fragment.status = requester.getStatus();
                    hostMember = requester.getMyAddress();
                } else if (msg.what == 12449) {
                    meetingRequester = (MeetingMemberInfoRequester) msg.obj;
                    fragment.organizationList = meetingRequester.getOrganizationList();
                    fragment.status = meetingRequester.getStatus();
                    extMap = meetingRequester.getEnterInfoMap();
                    hostMember = meetingRequester.getHostUser();
                }

                // Status 0 is the only success case here.
                if (fragment.status == 0) {

                    // Anonymous rooms skip the own-member insert, always show the extra button and
                    // mask names; a known host moves to the front.
                    if (fragment.getRoomInfo().isAnonymous()) {
                        if (hostMember != null) {
                            ((ListRequest) fragment.organizationList.get(0)).files.remove(hostMember);
                            ((ListRequest) fragment.organizationList.get(0)).files.add(0, hostMember);
                        }
                        fragment.adapter.setShowExtraButton(true);
                        fragment.adapter.setMaskNames(true);
                    } else {
                        // Non-anonymous rooms get the own entry at index 0, so the size check
                        // below counts it: two returned members plus self give 3 and show the
                        // button.
                        try {
                            // 리턴받은 목록 맨 앞에 본인 정보를 삽입하자.
                            OrgMember myAddress = TalkDAOFactory.getMemberInfoInRoom(-1, TalkRoomMemberFragment.getSessionFlag());
                            ((ListRequest) fragment.organizationList.get(0)).files.add(0, myAddress);
                        } catch (DaoException e) {
                            if (AppLogger.isLogcatEnabled()) {
                                e.printStackTrace();
                            } else {
                                AppLogger.error("AbstractOrgListFragment", e.getMessage());
                            }
                        }

                        // 멤버가 3명 이상이면 추가 버튼을 보이자.
                        if (((ListRequest) fragment.organizationList.get(0)).files.size() > 2) {
                            fragment.adapter.setShowExtraButton(true);
                        } else {
                            fragment.adapter.setShowExtraButton(false);
                        }
                    }

                    // Runs for both kinds of room, so a known host ends up at index 0, ahead of
                    // the own entry.
                    if (hostMember != null) {
                        ((ListRequest) fragment.organizationList.get(0)).files.remove(hostMember);
                        ((ListRequest) fragment.organizationList.get(0)).files.add(0, hostMember);
                    }

                    fragment.refreshTitle(((ListRequest) fragment.organizationList.get(0)).files.size());

                    fragment.loaderState = 1001;

                    // Only the meeting result carries entry info; the fragment's onUpdate later
                    // edits this same map through the adapter.
                    if (extMap != null) {
                        fragment.adapter.setMeetingExtInfo(extMap);
                    }

                } else if (fragment.status == 2) {
                    fragment.loaderState = 1003;
                } else {
                    fragment.loaderState = 1002;
                }

            }
            break;
            default:
                break;
        }

        // Runs after every branch except the PPROOM102 one, whether or not the load succeeded.
        fragment.retryLoad();
    }
}
