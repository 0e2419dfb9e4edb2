/*
 * Lets the user pick a room member to become the new host. The fragment loads the room's member
 * list through a PPROOM002 request and shows it in check mode. On a confirmed pick it sends a
 * PPROOM101 request. Both requests report back through RoomHostHandler, which reads and replaces
 * roomInfo through the static accessors and reaches inherited members through getSessionFlag and
 * notifyUpdate. The room comes from the ROOM_INFO argument in onCreate, so it is in place before
 * onActivityCreated starts the first load.
 */
package com.telvetia.mt.ui.talk;

import android.content.DialogInterface;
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
import com.telvetia.mt.protocol.talk.PPROOM002Requester;
import com.telvetia.mt.protocol.talk.PPROOM101Requester;
import com.telvetia.mt.ui.organization.AbstractOrgListFragment;

/**
 * 방장 변경을 위한 그룹원의 목록을 확인하고 선택할 수 있는 화면이다.
 */
public class RoomHostFragment extends AbstractOrgListFragment {

    /**
     * 현재 방 정보
     */
    private TalkRoom roomInfo;

    /**
     * 생성자
     */
    public RoomHostFragment() {
        // Requests made in the confirm callback and in loadRoomInfo hand their replies to this
        // handler, which keeps a reference back to this fragment.
        responseHandler = new RoomHostHandler(this);
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                switch (msg.what) {
                    case 3:

                        // Only a tapped member's what 3 carries the member; the count-only posts
                        // (view created, list loaded) have none. The member's name and position,
                        // joined by a space, fill the confirm text.
                        if (!(msg.obj instanceof OrgMember)) {
                            break;
                        }
                        final OrgMember member = (OrgMember)msg.obj;
                        String title = String.format(context.getResources().getString(R.string.room_host_change_confirm), member.getName() + " " + member.getPosition());

                        // The first listener runs on confirm and the second on cancel. A cancel
                        // clears the member's check mark and redraws the list, so no unsent choice
                        // stays marked.
                        dialogManager.showConfirmDialog(title, new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                dialogManager.closeDialog();
                                // The room is read through the accessor when the dialog closes, so
                                // the request uses whatever roomInfo holds at that moment.
                                TALKTasRequester request = new PPROOM101Requester(context, getRoomInfo(RoomHostFragment.this), member, responseHandler);
                                request.makeTasRequest();
                                onProtocolResult(request);

                            }
                        }, new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                member.setChecked(false);
                                adapter.notifyDataSetChanged();

                            }
                        });

                        break;

                    default:
                        break;
                }

            }

        };
    }

    /**
     * 게터 - 방 정보를 리턴한다.
     * @param fragment Host Fragment
     * @return {@link TalkRoom}
     */
    static TalkRoom getRoomInfo(RoomHostFragment fragment) {

        return fragment.roomInfo;
    }
    /**
     * 세터 - 방 정보를 설정한다.
     * @param fragment Host Fragment
     * @param roomInfo 방 정보
     */
    static void setRoomInfo(RoomHostFragment fragment, TalkRoom roomInfo) {

        fragment.roomInfo = roomInfo;
    }

    // 핸들러에서 상위 클래스의 protected 멤버를 사용하기 위한 접근자
    static int getSessionFlag() {

        return sessionFlag;
    }

    /**
     * Lets RoomHostHandler broadcast updates through the inherited sendUpdate, which the handler
     * cannot call directly.
     */
    static void notifyUpdate(int type, int who, int group, Object param1, Object param2) {

        sendUpdate(type, who, group, param1, param2);
    }

    /**
     * PPROOM002 요청으로 방 멤버 목록을 조회한다.
     */
    private void loadRoomInfo() {

        // A finishing activity gets no new request, so no reply comes back to a screen that is
        // closing.
        if(activity.isFinishing()) {
            return;
        }

        // isLoading makes the reload and back buttons show a toast instead of acting. Setting
        // isSearching to false means a later back press finishes the screen.
        loaderState = 1000;
        isLoading = true;
        isSearching = false;
        setLoadingVisible(false);
        showErrorState(false, R.string.default_empty_msg);
        setFooterVisible(true);

        TALKTasRequester request = new PPROOM002Requester(context, roomInfo, null, false, responseHandler);
        request.makeTasRequest();
        onProtocolResult(request);
    }

    /**
     * The no-argument form does nothing here. The list is set up by initViews(view), called from
     * onCreateView.
     */
    @Override
    protected void initViews() {
    }

    /**
     * Returning false leaves every touch unconsumed, so the views' own touch handling still runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        return false;
    }

    @Override
    public void onUpdate(int type, int who, int group, Object param1, Object param2) {

        super.onUpdate(type, who, group, param1, param2);

        switch (type) {

            // An update of this type closes the screen. Nothing happens when no activity is set.
            case 1049888:
                if (activity != null) {
                    activity.finish();
                }

                break;

            default:
                break;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Only a newly created view gets its views and loader set up; otherwise the old items are
        // cleared. In both cases the member list is requested again.
        if (isViewCreated()) {
            initViews();
            getLoaderManager().initLoader(0, null, this);
        }
        else {
            adapter.clearItems();
        }

        loadRoomInfo();
    }

    @Override
    public void onClick(View v) {

        final int viewId = v.getId();

        // 새로고침
        if (viewId == R.id.reload_layout) {
            // While a request runs, a tap only shows a toast, so taps during a load do not start
            // another one.
            if (isLoading) {
                Toast.makeText(context, R.string.loading_msg, Toast.LENGTH_SHORT).show();
            }
            else {
                setFooterVisible(true);
                showErrorState(false, R.string.default_empty_msg);
                setLoadingVisible(false);

                AppLogger.debug("AbstractOrgListFragment", "refresh button click ==> requestRoomMemberAction()");
                loadRoomInfo();
            }

        }
        else if (viewId == R.id.back_btn) {
            if (isLoading) {
                Toast.makeText(context, R.string.loading_msg, Toast.LENGTH_SHORT).show();
            }
            else {
                // Back closes the screen unless isSearching is set. In that case it clears the
                // items and reloads the members, and the reload also resets isSearching.
                if (!isSearching) {
                    activity.finish();
                }
                else {
                    adapter.clearItems();
                    loadRoomInfo();
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        isCheckMode = true;
        isClickable = false;
        showProfile = false;

        if (getArguments() != null) {
            // If an argument bundle is present it must carry ROOM_INFO, because unreadCount is
            // read from it at once. With no arguments, roomInfo stays null until setRoomInfo is
            // called.
            this.roomInfo = getArguments().getParcelable("ROOM_INFO");
            this.sortType = this.roomInfo.unreadCount;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 전체 View 초기화
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        // title text
        ((TextView)view.findViewById(R.id.title_text)).setText(R.string.room_host_change_title);

        view.findViewById(R.id.back_btn).setOnClickListener(this);
        listView = (ListView)view.findViewById(R.id.list_listview);

        return initViews(view);
    }



}
