/*
 * Shows the members of one talk room, or of one meeting in it, as an organization list and keeps
 * that list current. onCreate reads the room and an optional meeting id from the arguments,
 * onCreateView builds the header, and onActivityCreated starts requestRoomMembers. The requester
 * reports to RoomMemberHandler, which fills the list through the package-level accessors here.
 * onUpdate reacts to app-wide update codes by closing the screen or by changing the own picture or
 * a meeting member's entry state. onItemActionClick sends a PPROOM102 request for the chosen
 * member after confirmation. A meetingId of -1 means room view; any other value switches the
 * request, title and adapter to meeting mode.
 */
package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.meeting.AbstractMeetingRequester;
import com.telvetia.mt.protocol.meeting.MeetingMemberInfoRequester;
import com.telvetia.mt.protocol.talk.PPROOM002Requester;
import com.telvetia.mt.protocol.talk.PPROOM007Requester;
import com.telvetia.mt.protocol.talk.PPROOM102Requester;
import com.telvetia.mt.ui.organization.AbstractOrgListFragment;
import com.telvetia.mt.ui.organization.OrganizationTreeActivity;

import meeting.MeetingClosePush;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * 설명 : 대화방 멤버 프래그먼트
 */
@SuppressLint("HandlerLeak")
public class TalkRoomMemberFragment extends AbstractOrgListFragment {
    public TalkRoomMemberFragment() {
        // Both handlers are created in the constructor, before any lifecycle call, so the response
        // handler exists for the first request; uiHandler adds nothing to the base Handler.
        this.responseHandler = new RoomMemberHandler(this);
        this.uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }

        };
    }

    /**
     * 대화방 정보
     */
    private TalkRoom roomInfo;
    /**
     * -1 means no meeting; set from the MEETING_ID argument in onCreate.
     */
    private int meetingId = -1;

    /**
     * Header title, assigned in onCreateView and rewritten by updateTitle.
     */
    private TextView titleView;

    TalkRoom getRoomInfo() {
        return roomInfo;
    }

    /**
     * Package-level entry so RoomMemberHandler can set the title from the loaded list size.
     */
    void refreshTitle(int count) {
        updateTitle(count);
    }

    // 핸들러에서 상위 클래스의 protected 멤버를 쓰기 위한 접근자
    static int getSessionFlag() {
        return sessionFlag;
    }

    /**
     * Package-level wrapper around the base sendUpdate for RoomMemberHandler; the arguments pass
     * through unchanged.
     */
    static void sendUpdateAction(int action, int roomId, int talkId, Object arg3, Object arg4) {
        sendUpdate(action, roomId, talkId, arg3, arg4);
    }

    /**
     * 대화상대 조회 프로토콜 실행
     */
    private void requestRoomMembers() {
        // Nothing is requested once the activity is finishing.
        if (this.activity.isFinishing()) {
            return;
        }
        // Marks the load as running before the request; the handler later replaces loaderState
        // with the outcome.
        loaderState = 1000;
        isLoading = true;
        isSearching = false;

        setLoadingVisible(false);
        showErrorState(false, 2131952225);
        setFooterVisible(true);

        // 적절한 message Id 가 있으면...
        if (roomInfo != null && roomInfo.messageId != -1) {
            if (meetingId == -1) {
                TALKTasRequester requester = new PPROOM002Requester(this.context, roomInfo, null, false, responseHandler);
                requester.makeTasRequest();
                onProtocolResult(requester);
            } else {
                MeetingMemberInfoRequester requester = new MeetingMemberInfoRequester(this.context, responseHandler);
                requester.setParams(roomInfo.messageId, meetingId);
                requester.makeTasRequest();
                onProtocolResult(requester);
            }
        } else {
            TALKTasRequester requester = new PPROOM007Requester(context, roomInfo.getMemberIds(), responseHandler);
            requester.makeTasRequest();
            onProtocolResult(requester);
        }
    }

    private void updateTitle(int count) {
        // Picks the room title, or the meeting title when meetingId is set, then appends the count
        // only when it is positive: count 4 gives "<title> (4)", and count 0 gives the bare title.
        String titleStr = getResources().getString(2131953162);
        if (meetingId != -1) {
            titleStr = getString(2131952347);
        }

        if (count > 0) {
            titleStr = titleStr + " (" + count + ")";
        }

        titleView.setText(titleStr);
    }

    @Override
    protected void initViews() {

        // The initial count is one more than the room's stored member count, until the handler
        // refreshes it with the loaded list size.
        updateTitle(roomInfo.getMemberCount() + 1);
    }

    @Override
    public void onUpdate(final int action, int roomId, final int arg2, final Object arg3, Object arg4) {
        super.onUpdate(action, roomId, arg2, arg3, arg4);

        // Action 4115 is handled for any room; every other action only when roomId is this room's
        // message id.
        if (action == 4115 || (roomInfo != null && roomInfo.messageId == roomId)) {
            switch (action) {
                case 1049873:
                case 1049888:
                    // These two codes close the screen on the UI thread when they name this room.
                    if (this.activity != null && roomInfo != null && roomInfo.messageId == roomId) {
                        this.activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AppLogger.debug("AbstractOrgListFragment", "****** TALK_ROOM_INFO_DELETE *****");
                                activity.finish();
                            }
                        });
                    }
                    break;

                case 4115:
                    if (this.activity != null && this.adapter != null) {
                        // arg3 is a string set as the picture URL of the first adapter item whose
                        // id is the session flag; notifyDataSetChanged runs on the calling thread.
                        String id = (String) arg3;

                        for (OrgMember member : adapter.getItems()) {
                            if (member.getId() == sessionFlag) {
                                member.setPictureUrl(id);
                                break;
                            }
                        }

                        this.adapter.notifyDataSetChanged();
                    }
                    break;

                case 524298: {
                    if (this.activity != null && this.adapter != null) {
                        this.activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // arg3 must be a MeetingClosePush. For this room and meeting,
                                    // isEnter becomes 1 when the status is P2P_MEETING_ENTER and 2
                                    // otherwise. A wrong type, or a member missing from the map,
                                    // throws inside the try and only prints the trace.
                                    MeetingClosePush push = (MeetingClosePush) arg3;

                                    if (push.roomId == roomInfo.messageId &&
                                            push.meetingId == meetingId) {
                                        Map<Integer, AbstractMeetingRequester.MeetingExtJsonBody> map = adapter.getMeetingExtInfo();

                                        AbstractMeetingRequester.MeetingExtJsonBody ext = map.get(push.memberId);
                                        ext.isEnter = "P2P_MEETING_ENTER".equals(push.status) ? 1 : 2;

                                        adapter.notifyDataSetChanged();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
                }

                case 524299: {
                    // Only in meeting mode; the screen closes when arg2 equals meetingId, a check
                    // made when the runnable runs.
                    if (this.activity != null && this.adapter != null && meetingId != -1) {
                        this.activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (meetingId == arg2) {
                                    activity.finish();
                                }
                            }
                        });
                    }
                    break;
                }

            }
        }
    }

    @Override
    protected void onItemActionClick(OrgMember member) {
        // Wraps the single member in a mutable list for the PPROOM102 requester.
        final ArrayList<OrgMember> members = new ArrayList<OrgMember>(Arrays.asList(member));

        dialogManager.showConfirmDialog(
                context.getResources().getString(2131953158),
                String.format(context.getResources().getString(2131953155), member.getName() + " " + member.getPosition()),
                new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The result reaches RoomMemberHandler, which rewrites the room's member
                        // ids and finishes the activity on success.
                        TALKTasRequester requester = new PPROOM102Requester(context, getRoomInfo(), members, responseHandler);
                        requester.makeTasRequest();
                        onProtocolResult(requester);
                    }
                }, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On a fresh view the title is set and loader 0 is started with this fragment as
        // callbacks; otherwise the old items are cleared. Members are requested in both cases.
        if (isViewCreated()) {
            initViews();
            getLoaderManager().initLoader(0, null, this);
        } else {
            this.adapter.clearItems();
        }

        requestRoomMembers();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRefresh) {
            // 상단의 새로고침 버튼을 눌렀다
            if (isLoading) {
                Toast.makeText(context, 2131952523, Toast.LENGTH_SHORT).show();
            } else {
                setFooterVisible(true);
                showErrorState(false, 2131952225);
                setLoadingVisible(false);

                this.adapter.clearItems();
                AppLogger.debug("AbstractOrgListFragment", "refresh button click ==> requestRoomMemberAction()");

                requestRoomMembers();
            }
        } else if (v.getId() == R.id.headerLeftButton) {
            // Back button: outside search it closes the screen; during search it clears and
            // reloads the full member list instead.
            if (isLoading) {
                Toast.makeText(context, 2131952523, Toast.LENGTH_SHORT).show();
            } else {
                if (!isSearching) {
                    activity.finish();
                } else {
                    this.adapter.clearItems();
                    requestRoomMembers();
                }
            }
        } else if (v.getId() == R.id.headerRightButton) {
            // Opens the organization tree with call type 2, the current member ids and the room;
            // IS_INITIALIZATION is true only for roomKind 0.
            Intent intent = new Intent(this.context, OrganizationTreeActivity.class);
            intent.putExtra("EXTRA_CALL_TYPE", 2);
            intent.putExtra("IS_INITIALIZATION", roomInfo.roomKind == 0 ? true : false);
            intent.putExtra("USERIDNFR_LIST", getRoomInfo().getMemberIds());
            intent.putExtra("ROOM_INFO", roomInfo);

            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isCheckMode = false;
        this.isClickable = true;
        this.showProfile = false;

        if (getArguments() != null) {
            roomInfo = getArguments().getParcelable("ROOM_INFO");
            // sortType is taken from the room's unreadCount; meetingId defaults to -1 when the
            // argument is absent.
            sortType = roomInfo.unreadCount;
            meetingId = getArguments().getInt("MEETING_ID", -1);
        }

        // The title shows only for a room with a real message id, the same test requestRoomMembers
        // uses to choose PPROOM002 or meeting info.
        if (roomInfo.messageId != -1) {
            this.showTitle = true;
        } else {
            this.showTitle = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131558789, container, false);

        rootView.findViewById(R.id.headerLeftButton).setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.headerTitle);

        // 조건에 맞는 대화방이면 조직도 화면을 여는 오른쪽 버튼을 보이자.
        if (roomInfo != null && (roomInfo.roomType == 10 || roomInfo.isAnonymous())) {
            rootView.findViewById(R.id.headerRightButton).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.headerRightButton).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.headerRightButton).setVisibility(View.GONE);
        }

        this.listView = (ListView) rootView.findViewById(R.id.organizationList);

        rootView = initViews(rootView);

        // Meeting mode hides the right button even when the room conditions above showed it, and
        // puts the adapter into meeting mode.
        if (meetingId != -1) {
            adapter.setMeetingMode(true);

            rootView.findViewById(R.id.headerRightButton).setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch unconsumed, so the view's own handling still runs.
        return false;
    }
}
