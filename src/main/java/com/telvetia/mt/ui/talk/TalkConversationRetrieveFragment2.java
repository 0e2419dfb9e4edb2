/*
 * Shows a talk room's messages as a checkable list, lets the user pick messages and deletes them
 * from the server and the device. onCreateView builds the views and a check-mode adapter.
 * onActivityCreated then runs initViews, which starts the loader, and onLoadFinished either defers
 * to the base class or reloads from the DAO and scrolls to the talk id passed in the arguments.
 * The retrieve button leads to a confirm dialog and then processRetrieveList, which splits the
 * checked messages by kind and sends the server-bound ones through a requester. RetrieveHandler
 * receives that result, updates local storage and the room summary, broadcasts updates and
 * finishes the activity. onUpdate keeps the visible list in step with room notifications for the
 * current room.
 */
package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.Loader;

import app.result.ValueHolder;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.TalkMessageDto;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.talk.PPBOOK002Requester;
import com.telvetia.mt.protocol.talk.PPTALK006Requester;
import com.telvetia.mt.repository.TalkCache;
import com.telvetia.mt.service.RtcPreferences.RoomTheme;
import com.telvetia.mt.ui.talk.adapter.TalkMessageAdapter;

import talk.factory.TalkDAOFactory;
import app.config2.TalkSender;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the base talk-room fragment in RETRIEVE action mode and handles its own bar buttons through
 * onClick.
 */
public class TalkConversationRetrieveFragment2 extends AbstractTalkRoomFragment implements View.OnClickListener {
    /**
     * Talk id to scroll to on the first load, read from the TALK_TID argument; it is set back to 0
     * after a successful first load, so later loads use the base handling.
     */
    private int moveTid = 0;
    /**
     * Page number kept from onPause and restored in onResume.
     */
    private int savedPage = 1;
    private static final String LOG_TAG2 = "z";
    private View topBar;
    private View actionBar;
    private View bottomBar;
    private TextView titleView;
    private Button extraButton;
    private ImageButton retrieveButton;

    /**
     * The dismiss listener cancels and finishes the host activity; initViews hands it to the error
     * dialog. Requesters built here get networkHandler, so their results reach RetrieveHandler.
     */
    public TalkConversationRetrieveFragment2() {
        super();
        onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        };

        networkHandler = new RetrieveHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionMode = MessageActionMode.RETRIEVE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    protected void initViews() {
        // If the room state cannot be reset, an error dialog is shown whose dismissal cancels the
        // activity, and the loader is never started.
        if (!resetRoomState()) {
            dialogManager.showErrorDialog(context.getResources().getString(2131953243), context.getResources().getString(2131951757), onDismissListener);
            return;
        }

        // A nonzero TALK_TID sets startNum to -1 before the loader starts, and onLoadFinished then
        // takes the reload-and-scroll path.
        moveTid = getArguments().getInt("TALK_TID", 0);
        if (moveTid != 0) {
            startNum = -1;

        }
        getLoaderManager().initLoader(0, null, this);
        AppLogger.debug(LOG_TAG2, "init getLoaderManager().initLoader Call");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.error(LOG_TAG2, "^^^^^ TalkConversationRetrieveFragment : onResume call !!!, this = " + this);
        // When needsReload is set, the page chosen by the base class is kept instead of the one
        // saved at pause.
        if (!needsReload) {
            currentPage = savedPage;
        }
        AppLogger.debug(LOG_TAG2, "TalkConversationRetrieveFragment : onResume call !!!, mCurrentPage = " + savedPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        savedPage = currentPage;

        AppLogger.debug(LOG_TAG2, "TalkConversationRetrieveFragment : onPause call !!!, mCurrentPage = " + savedPage);
        AppLogger.error(LOG_TAG2, "^^^^^ TalkConversationRetrieveFragment : onPause call !!!, this = " + this);
    }

    @Override
    public void onLoadFinished(final Loader<ValueHolder<List<TalkMessage>>> loader, ValueHolder<List<TalkMessage>> data) {
        // With no target talk id, the loader's result goes through the base handling unchanged.
        if (moveTid == 0) {
            AppLogger.error(LOG_TAG2, "onLoadFinished, moveTid : " + moveTid);

            super.onLoadFinished(loader, data);
            return;
        }

        try {
            // index is the pixel offset from the top later given to setSelectionFromTop; the other
            // arguments restore the caller's list position and paging.
            final int index = getArguments().getInt("LIST_ITEM_OFFSET", 0);
            startNum = getArguments().getInt("LIST_START_NUM", 0);
            totalMessageCount = getArguments().getInt("LIST_TOTAL_NUM", 0);
            totalPage = getArguments().getInt("LIST_TOTAL_PAGE", 0);
            currentPage = getArguments().getInt("LIST_PAGE", 0);

            // The count passed in the arguments is replaced by a fresh DAO count, and the loader's
            // data is replaced by a list read straight from the DAO starting at startNum.
            totalMessageCount = TalkDAOFactory.getTotalMessageCount(roomInfo.messageId, sessionFlag);
            ValueHolder<List<TalkMessage>> newData = new ValueHolder<List<TalkMessage>>();
            newData.setValue(TalkDAOFactory.getMessageList(roomInfo.messageId, startNum, totalMessageCount, sessionFlag));
            super.onLoadFinished(loader, newData);

            // dms counts items up to and including the match, so it ends one past the match's
            // zero-based adapter index (third item gives 3). If nothing matches, bFind stays false
            // and no scrolling is set up.
            boolean bFind = false;
            int dms = 0;
            for (TalkMessage message : messageAdapter.getMessages()) {
                dms++;
                if (message.talkId == moveTid) {
                    bFind = true;
                    break;
                }
            }

            if (bFind) {
                final int itemPos = dms;
                // The pre-draw listener waits until the list has laid out the new data, removes
                // itself so it runs once, and positions the list. Returning false skips the
                // current frame.
                messageListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        AppLogger.debug(LOG_TAG2, "OnPreDrawListener Call. SSS");
                        messageListView.getViewTreeObserver().removeOnPreDrawListener(this);
                        messageListView.setSelectionFromTop(itemPos, index);
                        messageListView.setVisibility(View.VISIBLE);
                        return false;
                    }
                });
            }
            // Cleared so that later loader restarts, such as load-more, take the base path at the
            // top of this method.
            moveTid = 0;
        } catch (DaoException e) {
            e.printStackTrace();
            super.onLoadFinished(loader, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpdate(final int command, final int roomId, final int talkId, final Object room, final Object data) {
        super.onUpdate(command, roomId, talkId, room, data);
        if (roomInfo != null && roomInfo.messageId == roomId) {
            // Replaces the room, moves messages out of a temporary room with a negative id, drops
            // the entry with the given talk id, then adds date separators and the new message.
            if (command == 1049879) {
                if (data != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            roomInfo = (TalkRoom) room;
                            updateRoomTitle();
                            // 임시 대화방(음수 ID)의 메시지를 새 대화방으로 옮긴다.
                            if (roomId < 0) {
                                try {
                                    // Every listed talk id is moved in one DAO call to the room's
                                    // new id.
                                    int[] tids = new int[messageAdapter.getCount()];
                                    for (int i = 0; i < messageAdapter.getCount(); i++) {
                                        tids[i] = messageAdapter.getItem(i).talkId;
                                    }
                                    TalkDAOFactory.moveMessagesToRoom(roomInfo.messageId, tids, sessionFlag);
                                    for (int i = 0; i < messageAdapter.getCount(); i++) {
                                        // The entry with the notified talk id is skipped, because
                                        // it is removed from the adapter right after.
                                        if (messageAdapter.getItem(i).talkId != talkId) {
                                            messageAdapter.getItem(i).roomId = roomInfo.messageId;
                                        }
                                    }
                                    messageAdapter.notifyDataSetChanged();
                                } catch (DaoException e) {
                                    if (AppLogger.isLogcatEnabled()) {
                                        e.printStackTrace();
                                    } else {
                                        AppLogger.error(LOG_TAG2, e.getMessage());
                                    }
                                }
                            }
                            for (int i = 0; i < messageAdapter.getCount(); i++) {
                                if (messageAdapter.getItem(i).talkId == talkId) {
                                    messageAdapter.removeAt(i);
                                    break;
                                }
                            }
                            // With no messages left to load, the load-more row is hidden.
                            if (messageCount <= 0) {
                                setLoadMoreVisible(false);
                            }
                            TalkMessage message = (TalkMessage) data;
                            ArrayList<TalkMessage> extraMessages = new ArrayList<>();
                            extraMessages = buildDateSeparators(message);
                            for (int i = 0; i < extraMessages.size(); i++) {
                                messageAdapter.addMessage(extraMessages.get(i));
                            }
                            // Messages with display type 20 go through addSorted; all others are
                            // appended after the separators.
                            if (message.displayType == 20) {
                                messageAdapter.addSorted(message);
                            } else {
                                messageAdapter.addMessage(message);
                            }
                        }
                    });
                    // Called on the notifying thread right after posting, so it can run before the
                    // posted runnable.
                    startTimeSetTimer();
                    return;
                }
            } else if (command == 1049877) {
                if (data != null && activity != null) {
                    final TalkMessage message = (TalkMessage) data;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            roomInfo = (TalkRoom) room;
                            updateRoomTitle();
                            for (int i = 0; i < messageAdapter.getCount(); i++) {
                                if (messageAdapter.getItem(i).talkId == talkId) {
                                    messageAdapter.getItem(i).kind = message.kind;
                                    messageAdapter.notifyDataSetChanged();
                                    if (lastDeliveryTime == 0) {
                                        lastDeliveryTime = message.createdTime;
                                    }
                                    break;
                                }
                            }
                        }
                    });
                    return;
                }
            } else if (command == 1049878) {
                if (data != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            roomInfo = (TalkRoom) room;
                            updateRoomTitle();
                            for (int i = 0; i < messageAdapter.getCount(); i++) {
                                if (messageAdapter.getItem(i).talkId == talkId) {
                                    messageAdapter.getItem(i).kind = ((TalkMessage) data).kind;
                                    messageAdapter.notifyDataSetChanged();
                                    if (lastDeliveryTime == 0) {
                                        lastDeliveryTime = ((TalkMessage) data).createdTime;
                                    }
                                    break;
                                }
                            }
                        }
                    });
                    dialogManager.showAlert(context.getResources().getString(2131952471), context.getResources().getString(2131951757));
                    return;
                }
            } else if (command == 1049888) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Row views carry their adapter position as the tag. Tags at or past the adapter's count are
     * ignored.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int position = (int) v.getTag();
            if (position >= messageAdapter.getCount()) {
                return;
            }

            TalkMessage clicked = messageAdapter.getItem(position);
            if (clicked == null) {
                return;
            }

            AppLogger.debug(LOG_TAG2, "mClickListener ==> position:" + position + ", tid:" + clicked.talkId);
            AppLogger.debug(LOG_TAG2, "mClickListener ==> mAdapter.size():" + messageAdapter.getCount());

            // The load-more row hides itself, advances currentPage and restarts the loader. Once
            // moveTid is 0, the base onLoadFinished handles the next page.
            if (v.getId() == R.id.more_layout) {
                setLoadMoreVisible(false);

                currentPage++;

                getLoaderManager().restartLoader(0, null, TalkConversationRetrieveFragment2.this);
                AppLogger.debug(LOG_TAG2, "mClickListener more_layout click getLoaderManager().restartLoader Call");
            } else if (v.getId() != 2131362958 && v.getId() != 2131363124 && v.getId() != 2131362959
                    && v.getId() != 2131363125 && v.getId() != 2131363011
                    && v.getId() != 2131363160 && v.getId() != 2131363516
                    && v.getId() != 2131363517 && v.getId() != 2131363012
                    && v.getId() != 2131363161 && v.getId() != 2131362968
                    && v.getId() != 2131363137 && v.getId() != 2131362972
                    && v.getId() != 2131363141) {
                v.getId();
            }
        }
    };

    /**
     * Returns false so long clicks are not consumed here.
     */
    View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    };

    /**
     * Splits the checked list in place. Kind 204 is dropped with a toast, kind 203 is deleted only
     * on the device, and the rest is sent to the server. Example: kinds [204, 203, 7] show the
     * toast, delete the 203 message locally and send one talk id to the server.
     */
    private void processRetrieveList(List<TalkMessage> deleteList) {
        List<TalkMessage> removeList = new ArrayList<TalkMessage>();

        // 상태값 204인 메시지는 제외하고 안내 토스트를 띄운다.

        for (TalkMessage message : deleteList) {
            if (message.kind == 204) {
                removeList.add(message);
            }
        }

        if (removeList.size() > 0) {
            Toast.makeText(context, 2131953300, Toast.LENGTH_SHORT).show();
            // removeAll matches by equals, so any entry equal to a kind-204 message leaves
            // deleteList.
            deleteList.removeAll(removeList);
        }

        // 상태값 203인 메시지는 서버 요청 대상에서 뺀다.

        removeList.clear();
        for (TalkMessage message : deleteList) {
            if (message.kind == 203) {
                removeList.add(message);
            }
        }

        // From here removeList holds only the kind-203 messages and deleteList holds the
        // server-bound ones.
        if (removeList.size() > 0) {
            deleteList.removeAll(removeList);
        }
        // The progress indicator is hidden below when nothing goes to the server, or in
        // RetrieveHandler when the request result arrives.
        dialogManager.showProgress();

        // 상태값 203인 메시지는 단말에서만 지운다.

        if (removeList.size() > 0) {
            // removeList is non-empty here, so tids[0] exists for the update call below.
            int tids[] = new int[removeList.size()];
            for (int i = 0; i < tids.length; i++) {
                tids[i] = removeList.get(i).talkId;
            }

            try {
                TalkDAOFactory.removeMessageList(tids, sessionFlag);
                // 리스트에 새로 변화를 반영한다.
                sendUpdate(1049889, roomInfo.messageId, tids[0], roomInfo, tids);
                // 최종메시지 제거할 경우 바로 이전메시지로 변경해주고, 이전메시지가 없다면 메시지를 지운다.

                TalkMessage lastMessage = TalkDAOFactory.getLastMessageInfo(roomInfo.messageId, sessionFlag);

                // The room summary follows the new last message; if the room has none left, its
                // content and display text become empty.
                if (lastMessage != null) {
                    roomInfo.content = lastMessage.message;
                    roomInfo.subtype = lastMessage.category;
                    roomInfo.colorCode = lastMessage.displayType;
                    roomInfo.messageType = lastMessage.contentType;
                    roomInfo.buildDisplayText(context);
                } else {
                    roomInfo.content = "";
                    roomInfo.displayText = "";
                }

                // 리스트에 새로 변화를 반영한다.
                sendUpdate(1049875, roomInfo.messageId, 0, roomInfo, lastMessage);
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(LOG_TAG2, e.getMessage());
                }
            }
        }

        // Only ids that are still unsent and not kind 203 or 204 reach the server; the reply comes
        // back to RetrieveHandler through networkHandler.
        if (deleteList.size() > 0) {
            // 서버동기화가 필요한 메시지(실제로 지워야하는 메시지)
            int tids[] = new int[deleteList.size()];
            for (int i = 0; i < tids.length; i++) {
                tids[i] = deleteList.get(i).talkId;
            }

            // 서버에 메시지 삭제요청
            PPTALK006Requester retrieveRequester = new PPTALK006Requester(context, roomInfo.messageId, tids, networkHandler);
            retrieveRequester.makeTasRequest();
            onProtocolResult(retrieveRequester);
        } else {
            dialogManager.hideProgress();

        }

        // The checked selection is cleared after the id arrays are built, so the request is not
        // affected.
        messageAdapter.getCheckedList().clear();
    }

    @Override
    protected RoomTheme applyBackgroundTheme() {
        RoomTheme theme = super.applyBackgroundTheme();
        if (theme == null) {
            return null;
        }

        topBar.setBackgroundResource(theme.getColorRes());
        bottomBar.setBackgroundResource(theme.getColorRes());
        titleView.setTextColor(theme.isDark() ? getResources().getColor(2131100803) : getResources().getColor(2131100802));
        actionBar.setBackgroundResource(theme.isDark() ? 2131231632 : 2131231628);
        retrieveButton.setImageResource(theme.isDark() ? 2131231190 : 2131231186);

        return theme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The retrieve button starts disabled, and the extra button is hidden on this screen.
        View view = inflater.inflate(2131558740, container, false);

        topBar = view.findViewById(R.id.top_bar);
        bottomBar = view.findViewById(R.id.bottom_bar);
        titleView = (TextView) view.findViewById(R.id.titleView);
        actionBar = view.findViewById(R.id.actionBar);
        retrieveButton = (ImageButton) view.findViewById(R.id.retrieveButton);
        retrieveButton.setVisibility(View.VISIBLE);
        extraButton = (Button) view.findViewById(R.id.extraButton);
        extraButton.setVisibility(View.GONE);
        titleView.setText(2131953220);
        view.findViewById(R.id.actionBar).setOnClickListener(this);
        view.findViewById(R.id.retrieveButton).setOnClickListener(this);
        view.findViewById(R.id.retrieveButton).setEnabled(false);

        profileImageView = (ImageView) view.findViewById(R.id.img_head);
        backgroundView = (ImageView) view.findViewById(R.id.conversation_list_bg);

        // Must run after the findViewById calls above, because it uses topBar, bottomBar,
        // titleView, actionBar and retrieveButton.
        applyBackgroundTheme();

        // The adapter gets the click listeners defined above; its check listener enables the
        // retrieve button only while at least one row is checked.
        messageAdapter = new TalkMessageAdapter(activity, dialogManager, roomInfo, itemClickListener, itemLongClickListener, progressHelper);
        messageAdapter.setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getView().findViewById(R.id.retrieveButton).setEnabled(messageAdapter.getCheckedList().size() > 0);
            }
        });

        // The talks to recall are picked with the rows' check boxes (getCheckedList below).
        messageAdapter.setCheckMode(true);
        messageListView = (ListView) view.findViewById(R.id.log_listview);

        // The base initViews(View) overload finishes setup and supplies the returned view.
        return initViews(view);
    }

    @Override
    public void onClick(View v) {
        // The action bar returns RESULT_OK with the activity's own intent and closes the screen.
        if (v.getId() == R.id.actionBar) {
            Intent intent = activity.getIntent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();

        } else if (v.getId() == R.id.retrieveButton) {
            final List<TalkMessage> checkedList = messageAdapter.getCheckedList();
            if (AppLogger.isLogcatEnabled()) {
                for (TalkMessage item : checkedList) {
                    AppLogger.debug(LOG_TAG2, "RETRIEVE ITEM : " + item.message);
                }
            }

            // The deletion runs from the confirm dialog's dismiss listener; nothing happens when
            // no row is checked.
            if (checkedList.size() > 0) {
                dialogManager.showConfirmDialog(getString(2131953222), getString(2131953167), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        processRetrieveList(checkedList);
                    }
                }, null);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class RetrieveHandler extends NetworkHandler {
        RetrieveHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Bookmark removal result: on success the bookmarks are removed locally; on
                // failure an alert shows the requester's status.
                case 12472: {
                    dialogManager.hideProgress();
                    final PPBOOK002Requester requester = (PPBOOK002Requester) msg.obj;
                    if (requester.isSuccess()) {
                        TalkDAOFactory.removeBookmarkList(requester.getBookmarkIds());
                    } else {
                        dialogManager.showAlertDialog(getString(2131951987, requester.getStatus()), getString(2131951757), null);
                    }
                }
                break;
                // Server delete result. On success a delete talk is built, the messages are
                // removed locally, bookmarks among the deleted ids are removed on the server,
                // updates are broadcast, and the room summary is recomputed.
                case 12325: {
                    final Object response = msg.obj;
                    if (response instanceof PPTALK006Requester) {
                        PPTALK006Requester deleteRequester = (PPTALK006Requester) response;
                        if (deleteRequester.isSuccess()) {
                            try {
                                OrgMember sender = currentUser;
                                // 익명 대화방이면 대화방 구성원 정보를 발신자로 사용한다.
                                if (roomInfo.isAnonymous()) {
                                    sender = TalkCache.Companion.getInstance().getMember(roomInfo.messageId, currentUser.getId());
                                }

                                TalkMessage talkMsg = new TalkSender(context).makeDeleteTalk(roomInfo, sender, deleteRequester.getSendDate());
                                TalkDAOFactory.removeMessageList(deleteRequester.getTids(), sessionFlag);
                                List<Integer> bookmarkIds = new ArrayList<>();
                                // Deleted talk ids are used as bookmark ids to find bookmarks that
                                // point at the removed messages.
                                for (int id : deleteRequester.getTids()) {
                                    bookmarkIds.add(id);
                                }
                                List<TalkMessageDto> bookmarks = TalkDAOFactory.getBookmarkListByIds(roomInfo.messageId, bookmarkIds);
                                if (bookmarks.size() > 0) {
                                    dialogManager.showProgressDialog(false);
                                    PPBOOK002Requester requester = new PPBOOK002Requester(requireContext(), networkHandler, bookmarks, 0);
                                    requester.makeTasRequest();
                                    onProtocolResult(requester);
                                }

                                // Broadcasts the new delete talk first, then the removed talk ids,
                                // so other screens add the notice and drop the messages.
                                sendUpdate(4, roomInfo.messageId, talkMsg.talkId, roomInfo, talkMsg);
                                sendUpdate(1049889, roomInfo.messageId, talkMsg.talkId, roomInfo, deleteRequester.getTids());
                                // 최종메시지 제거할 경우 바로 이전메시지로 변경해주고, 이전메시지가 없다면 메시지를 지운다.
                                TalkMessage lastMessage = TalkDAOFactory.getLastMessageInfo(roomInfo.messageId, sessionFlag);

                                // 대화방의 최종메시지로 변경한다.
                                if (lastMessage != null) {
                                    roomInfo.content = lastMessage.message;
                                    roomInfo.displayText = lastMessage.displayMessage;
                                    roomInfo.subtype = lastMessage.category;
                                    roomInfo.colorCode = lastMessage.displayType;
                                    roomInfo.messageType = lastMessage.contentType;
                                    roomInfo.buildDisplayText(context);
                                } else {
                                    roomInfo.content = "";
                                    roomInfo.displayText = "";
                                }

                                // 리스트에 새로 변화를 반영한다.
                                sendUpdate(1049875, roomInfo.messageId, 0, roomInfo, lastMessage);
                            } catch (Exception e) {
                                if (AppLogger.isLogcatEnabled()) {
                                    e.printStackTrace();
                                } else {
                                    AppLogger.error(LOG_TAG2, e.getMessage());
                                }
                            } finally {
                                // The activity is finished whether or not the local steps above
                                // threw.
                                requireActivity().finish();
                            }
                        } else {
                            AppLogger.error(LOG_TAG2, deleteRequester.getErrorMsg());
                            dialogManager.showAlert(deleteRequester.getErrorMsg(), context.getResources().getString(2131951757));
                        }
                        // Hides the progress after both the success and the failure path.
                        dialogManager.hideProgress();
                    } else {
                        // Any other result object is logged as a BaseProtocol error.
                        AppLogger.error(LOG_TAG2, "....Message Delete requester is error!!!");
                        if (msg.obj != null) {
                            BaseProtocol protocol = (BaseProtocol) msg.obj;
                            AppLogger.error(LOG_TAG2, protocol.getErrorMsg());
                        }
                    }
                }
                break;
            }

        }
    }
}
