/*
 * Shows a chat room's messages in a delete mode where the user ticks messages and removes them in
 * one batch. Ticking a message toggles the delete button. Confirming the dialog runs
 * deleteMessages on a worker thread, which deletes through TalkDAOFactory, rebuilds the room's
 * last-message preview, broadcasts two updates and then finishes the host activity. Messages
 * arrive through loader 0. When a target talk id is passed in, onLoadFinished reloads from the
 * fragment arguments and scrolls to that message. onUpdate applies room events for this room to
 * the adapter on the UI thread, and currentPage is kept across pause and resume.
 */
package com.telvetia.mt.ui.talk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.service.RtcPreferences;
import com.telvetia.mt.ui.talk.adapter.TalkMessageAdapter;
import talk.factory.TalkDAOFactory;
import app.result.ValueHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Delete-mode screen built on the shared room fragment. The base class supplies the adapter, the
 * list, the dialogs and the paging fields, and this class adds message selection, batch deletion
 * and scrolling to a target message.
 */
public class TalkConversationDeleteFragment extends AbstractTalkRoomFragment implements View.OnClickListener {
    private static final String TAG = "e";
    private Button actionButton;
    private ImageButton deleteButton;
    private View footerLayout;
    private View headerLayout;
    private TextView titleText;
    private View closeLayout;
    /**
     * Holds currentPage from onPause so onResume can restore it. It starts at 1, so a resume
     * without a prior pause restores page 1.
     */
    private int savedPage = 1;
    /**
     * Talk id of the message to scroll to once the first load finishes, with 0 meaning none.
     * onCreateView sets it from "tid", then initViews, which runs later from onActivityCreated,
     * overwrites it with "TALK_TID". onLoadFinished resets it to 0 after one use.
     */
    private int moveTid = 0;

    public TalkConversationDeleteFragment() {
        // Used when the room cannot be restored. Closing the notice finishes the activity with
        // result code 0, which differs from the -1 that the cancel button returns.
        this.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TalkConversationDeleteFragment.this.activity.setResult(0);
                TalkConversationDeleteFragment.this.activity.finish();
            }
        };
    }

    /**
     * Row click handler given to the adapter, which must tag each clickable view with its Integer
     * position. The position is unboxed, so a view without a tag would throw here.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int nPosition = (Integer) view.getTag();
            // Positions at or past the adapter count are ignored, which also covers a tag left
            // over from a list that has since shrunk.
            if (nPosition < TalkConversationDeleteFragment.this.messageAdapter.getCount()) {
                TalkMessage message = TalkConversationDeleteFragment.this.messageAdapter.getItem(nPosition);
                if (message == null) {
                    return;
                }
                AppLogger.debug(TAG, "mClickListener ==> position:" + nPosition + ", tid:" + message.talkId);
                AppLogger.debug(TAG, "mClickListener ==> mAdapter.size():" + TalkConversationDeleteFragment.this.messageAdapter.getCount());
                // The load-more row hides itself, advances currentPage and restarts loader 0.
                // Because moveTid is 0 by then, onLoadFinished takes its default path.
                if (view.getId() == R.id.more_layout) {
                    TalkConversationDeleteFragment.this.setLoadMoreVisible(false);
                    currentPage++;
                    TalkConversationDeleteFragment.this.getLoaderManager().restartLoader(0, null, TalkConversationDeleteFragment.this);
                    AppLogger.debug(TAG, "mClickListener more_layout click getLoaderManager().restartLoader Call");
                    return;
                }
                if (view.getId() != 2131362958 && view.getId() != 2131363124 && view.getId() != 2131362959
                        && view.getId() != 2131363125 && view.getId() != 2131363011
                        && view.getId() != 2131363160 && view.getId() != 2131363516
                        && view.getId() != 2131363517 && view.getId() != 2131363012
                        && view.getId() != 2131363161 && view.getId() != 2131362968
                        && view.getId() != 2131363137 && view.getId() != 2131362972
                        && view.getId() != 2131363141) {
                    view.getId();
                }
            }
        }
    };
    /**
     * Returning false leaves the long press unconsumed, so there is no long-press action in delete
     * mode.
     */
    View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    };

    /**
     * The list passed in is the adapter's live checked list, so the removeAll below also unticks
     * the filtered messages in the adapter.
     */
    private void deleteMessages(final List<TalkMessage> listToDelete) {
        List<TalkMessage> senderList = new ArrayList<>();
        for (TalkMessage talkMessage : listToDelete) {
            // messages of kind 204 are left out of the deletion
            if (talkMessage.kind == 204) {
                senderList.add(talkMessage);
            }
        }
        // One toast is shown however many messages were filtered out.
        if (senderList.size() > 0) {
            Toast.makeText(this.context, R.string.sender_delete_granted, Toast.LENGTH_SHORT).show();
            listToDelete.removeAll(senderList);
        }
        // If every checked message was filtered out, the method returns before the progress dialog
        // opens, so no dialog is left showing and no thread starts.
        if (listToDelete.isEmpty()) {
            return;
        }
        this.dialogManager.showProgress();
        // The activity is captured while still on the UI thread, because getActivity returns null
        // once the fragment is detached, which can happen before the worker finishes.
        final Activity hostActivity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Collects the talk ids. For example, checked messages with ids 7 and 9 give {7,
                // 9}, and that array is both deleted and broadcast.
                int[] deleteList = new int[listToDelete.size()];
                for (int i = 0; i < listToDelete.size(); i++) {
                    deleteList[i] = ((TalkMessage) listToDelete.get(i)).talkId;
                }
                try {
                    TalkDAOFactory.removeMessageList(deleteList, TalkConversationDeleteFragment.sessionFlag);
                    // deleteList[0] is sent as the tid argument. The array is never empty here
                    // because of the isEmpty check above.
                    TalkConversationDeleteFragment.this.sendUpdate(1049889, TalkConversationDeleteFragment.this.roomInfo.messageId, deleteList[0], TalkConversationDeleteFragment.this.roomInfo, deleteList);
                    // The last message is read again after the delete so the room preview reflects
                    // what survives. Deleting the newest message makes the preview show the one
                    // before it.
                    TalkMessage lastMessage = TalkDAOFactory.getLastMessageInfo(TalkConversationDeleteFragment.this.roomInfo.messageId, TalkConversationDeleteFragment.sessionFlag);
                    if (lastMessage != null) {
                        TalkConversationDeleteFragment.this.roomInfo.content = lastMessage.message;
                        TalkConversationDeleteFragment.this.roomInfo.subtype = lastMessage.category;
                        TalkConversationDeleteFragment.this.roomInfo.colorCode = lastMessage.displayType;
                        TalkConversationDeleteFragment.this.roomInfo.messageType = lastMessage.contentType;
                        TalkConversationDeleteFragment.this.roomInfo.buildDisplayText(TalkConversationDeleteFragment.this.context);
                    } else {
                        TalkConversationDeleteFragment.this.roomInfo.content = "";
                        TalkConversationDeleteFragment.this.roomInfo.displayText = "";
                    }
                    // Clearing the checked list is posted to the UI thread, which reads it,
                    // before the room update goes out.
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TalkConversationDeleteFragment.this.messageAdapter.getCheckedList().clear();
                        }
                    });
                    // Sent after the room fields are rebuilt, with tid 0 and the new last message,
                    // which is null when the room is now empty.
                    TalkConversationDeleteFragment.this.sendUpdate(1049875, TalkConversationDeleteFragment.this.roomInfo.messageId, 0, TalkConversationDeleteFragment.this.roomInfo, lastMessage);
                } catch (DaoException e) {
                    if (AppLogger.isLogcatEnabled()) {
                        e.printStackTrace();
                    } else {
                        AppLogger.error(TAG, e.getMessage());
                    }
                } finally {
                    // Runs on success and on failure, so the progress dialog is always hidden and
                    // the activity always finishes, whether or not anything was deleted.
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TalkConversationDeleteFragment.this.dialogManager.hideProgress();
                            hostActivity.finish();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onLoadFinished(Loader<ValueHolder<List<TalkMessage>>> loader, ValueHolder<List<TalkMessage>> data) {
        // 1-based count of messages scanned until moveTid matches. If the third message matches,
        // finalPosition is 3.
        int position = 0;
        // With no target message, the loader's result is used as delivered.
        if (this.moveTid == 0) {
            AppLogger.error(TAG, "onLoadFinished, moveTid : " + this.moveTid);
            super.onLoadFinished(loader, data);
            return;
        }
        try {
            boolean foundRequestedTid = false;
            // Vertical pixel offset handed to setSelectionFromTop, so the target row lands this
            // far below the top edge.
            int itemOffset = getArguments().getInt("LIST_ITEM_OFFSET", 0);
            startNum = getArguments().getInt("LIST_START_NUM", 0);
            totalMessageCount = getArguments().getInt("LIST_TOTAL_NUM", 0);
            totalPage = getArguments().getInt("LIST_TOTAL_PAGE", 0);
            currentPage = getArguments().getInt("LIST_PAGE", 0);
            // The database count replaces the LIST_TOTAL_NUM value read just above. It also serves
            // as the fetch size, so the query asks for every message from startNum on.
            int messageCount = TalkDAOFactory.getTotalMessageCount(this.roomInfo.messageId, sessionFlag);
            totalMessageCount = messageCount;
            ValueHolder<List<TalkMessage>> valueHolder = new ValueHolder<>();
            List<TalkMessage> messages = TalkDAOFactory.getMessageList(this.roomInfo.messageId, startNum, messageCount, sessionFlag);
            valueHolder.setValue(messages);
            // The base class fills the adapter from the re-queried list, and the loader's own data
            // is discarded on this path.
            super.onLoadFinished(loader, valueHolder);
            Iterator iterator = this.messageAdapter.getMessages().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                TalkMessage message = (TalkMessage) iterator.next();
                position++;
                if (message.talkId == this.moveTid) {
                    foundRequestedTid = true;
                    break;
                }
            }
            if (foundRequestedTid) {
                final int finalPosition = position;
                // The scroll waits for the next pre-draw so the list has laid out its new rows.
                // The listener removes itself so it runs only once, and returning false skips that
                // frame so the next one is drawn already at the target.
                this.messageListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        AppLogger.debug(TAG, "OnPreDrawListener Call. SSS");
                        TalkConversationDeleteFragment.this.messageListView.getViewTreeObserver().removeOnPreDrawListener(this);
                        TalkConversationDeleteFragment.this.messageListView.setSelectionFromTop(finalPosition, itemOffset);
                        TalkConversationDeleteFragment.this.messageListView.setVisibility(View.VISIBLE);
                        return false;
                    }
                });
            }
            // Cleared so that later loader restarts, such as load more, do not scroll again.
            this.moveTid = 0;
        } catch (DaoException e) {
            e.printStackTrace();
            super.onLoadFinished(loader, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        // If the room state cannot be restored, a notice is shown whose dismissal finishes the
        // activity, and no loader is started.
        if (!resetRoomState()) {
            this.dialogManager.showMessageWithListener(this.context.getResources().getString(R.string.not_fount_chat_room_msg), this.context.getResources().getString(R.string.ok), this.onDismissListener);
            return;
        }
        Bundle arguments = getArguments();
        // This value replaces the "tid" read in onCreateView, because this method runs later.
        this.moveTid = arguments.getInt("TALK_TID", 0);
        if (this.moveTid != 0) {
            // startNum is set before loader 0 starts. onLoadFinished later replaces it with
            // LIST_START_NUM.
            startNum = -1;
        }
        getLoaderManager().initLoader(0, null, this);
        AppLogger.debug(TAG, "init getLoaderManager().initLoader Call");
    }

    @Override
    public void onUpdate(final int nAction, final int nRoomId, final int nTid, final Object roomObj, final Object objData) {
        // The base class sees every event first. This class then handles only events for the
        // current room, and nothing before roomInfo exists.
        super.onUpdate(nAction, nRoomId, nTid, roomObj, objData);
        if (this.roomInfo == null || this.roomInfo.messageId != nRoomId) {
            return;
        }
        if (nAction != 1049879) {
            if (nAction != 1049877) {
                if (nAction != 1049878) {
                    // Action 1049888 closes the screen, and any action not listed here is ignored.
                    if (nAction != 1049888) {
                        return;
                    }
                    if (this.activity != null) {
                        this.activity.finish();
                    }
                    return;
                }
                // Action 1049878 copies the new kind onto the message with talk id nTid, and then
                // also shows the send-failure error.
                if (objData != null && this.activity != null) {
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // roomInfo is replaced by the event's room object before the title is
                            // refreshed.
                            TalkConversationDeleteFragment.this.roomInfo = (TalkRoom) roomObj;
                            TalkConversationDeleteFragment.this.updateRoomTitle();
                            for (int i = 0; i < TalkConversationDeleteFragment.this.messageAdapter.getCount(); i++) {
                                if (TalkConversationDeleteFragment.this.messageAdapter.getItem(i).talkId == nTid) {
                                    TalkConversationDeleteFragment.this.messageAdapter.getItem(i).kind = ((TalkMessage) objData).kind;
                                    TalkConversationDeleteFragment.this.messageAdapter.notifyDataSetChanged();
                                    // lastDeliveryTime is only set while it is still 0, so the
                                    // first reported time is kept.
                                    if (TalkConversationDeleteFragment.this.lastDeliveryTime == 0) {
                                        TalkConversationDeleteFragment.this.lastDeliveryTime = ((TalkMessage) objData).createdTime;
                                        return;
                                    }
                                    return;
                                }
                            }
                        }
                    });
                    // This runs on the calling thread right after the post, so the error may
                    // appear before the posted update is applied.
                    this.dialogManager.showErrorMessage(this.context.getResources().getString(R.string.send_message_failed), this.context.getResources().getString(R.string.ok));
                    return;
                }
                return;
            }
            // Action 1049877 performs the same kind and lastDeliveryTime update as 1049878,
            // without the error.
            if (objData != null && this.activity != null) {
                final TalkMessage message = (TalkMessage) objData;
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TalkConversationDeleteFragment.this.roomInfo = (TalkRoom) roomObj;
                        TalkConversationDeleteFragment.this.updateRoomTitle();
                        for (int i = 0; i < TalkConversationDeleteFragment.this.messageAdapter.getCount(); i++) {
                            if (TalkConversationDeleteFragment.this.messageAdapter.getItem(i).talkId == nTid) {
                                TalkConversationDeleteFragment.this.messageAdapter.getItem(i).kind = message.kind;
                                TalkConversationDeleteFragment.this.messageAdapter.notifyDataSetChanged();
                                if (TalkConversationDeleteFragment.this.lastDeliveryTime == 0) {
                                    TalkConversationDeleteFragment.this.lastDeliveryTime = message.createdTime;
                                    return;
                                }
                                return;
                            }
                        }
                    }
                });
                return;
            }
            return;
        }
        // Action 1049879 swaps the message with talk id nTid for the one in objData and appends it
        // at the end.
        if (objData != null && this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TalkConversationDeleteFragment.this.roomInfo = (TalkRoom) roomObj;
                    TalkConversationDeleteFragment.this.updateRoomTitle();
                    // A negative room id in the event causes every loaded message to be reassigned
                    // to roomInfo.messageId, both in the database and in memory. That id is
                    // already the new room's, because roomInfo was replaced just above. The
                    // message with talk id nTid keeps its room id in memory.
                    if (nRoomId < 0) {
                        try {
                            int[] ids = new int[TalkConversationDeleteFragment.this.messageAdapter.getCount()];
                            for (int i = 0; i < TalkConversationDeleteFragment.this.messageAdapter.getCount(); i++) {
                                ids[i] = TalkConversationDeleteFragment.this.messageAdapter.getItem(i).talkId;
                            }
                            TalkDAOFactory.modifyRoomIdList(TalkConversationDeleteFragment.this.roomInfo.messageId, ids, TalkConversationDeleteFragment.sessionFlag);
                            for (int i = 0; i < TalkConversationDeleteFragment.this.messageAdapter.getCount(); i++) {
                                if (TalkConversationDeleteFragment.this.messageAdapter.getItem(i).talkId != nTid) {
                                    TalkConversationDeleteFragment.this.messageAdapter.getItem(i).roomId = TalkConversationDeleteFragment.this.roomInfo.messageId;
                                }
                            }
                            TalkConversationDeleteFragment.this.messageAdapter.notifyDataSetChanged();
                        } catch (DaoException e) {
                            if (AppLogger.isLogcatEnabled()) {
                                e.printStackTrace();
                            } else {
                                AppLogger.error(TAG, e.getMessage());
                            }
                        }
                    }
                    ArrayList<TalkMessage> extraMessageList = new ArrayList<>();
                    int position = 0;
                    // Only the first row whose talk id equals nTid is removed. If none matches,
                    // nothing is removed and the new message is still appended.
                    while (true) {
                        if (position >= TalkConversationDeleteFragment.this.messageAdapter.getCount()) {
                            break;
                        }
                        if (TalkConversationDeleteFragment.this.messageAdapter.getItem(position).talkId == nTid) {
                            TalkConversationDeleteFragment.this.messageAdapter.removeAt(position);
                            break;
                        }
                        position++;
                    }
                    // Hides the load-more row once messageCount is zero or below.
                    if (TalkConversationDeleteFragment.this.messageCount <= 0) {
                        TalkConversationDeleteFragment.this.setLoadMoreVisible(false);
                    }
                    TalkMessage newMessage = (TalkMessage) objData;
                    // The date separators that buildDateSeparators returns for the new message are
                    // added before the message itself, so they sit above it.
                    ArrayList<TalkMessage> dateMessageList = TalkConversationDeleteFragment.this.buildDateSeparators(newMessage);
                    for (int i = 0; i < dateMessageList.size(); i++) {
                        TalkConversationDeleteFragment.this.messageAdapter.addMessage(dateMessageList.get(i));
                    }
                    TalkConversationDeleteFragment.this.messageAdapter.addMessage(newMessage);
                }
            });
            // Runs on the calling thread straight after the post, and only when the posted update
            // was queued.
            startTimeSetTimer();
        }
    }

    @Override
    protected RtcPreferences.RoomTheme applyBackgroundTheme() {
        RtcPreferences.RoomTheme currentTheme = super.applyBackgroundTheme();
        // With no theme, the method returns before any view is changed. The views used below must
        // already be bound, which is why onCreateView calls this after its findViewById calls.
        if (currentTheme == null) {
            return null;
        }
        this.headerLayout.setBackgroundResource(currentTheme.getColorRes());
        this.footerLayout.setBackgroundResource(currentTheme.getColorRes());
        // Each dark/light choice reads the same isDark flag, keeping the text, close button and
        // delete icon consistent with the background.
        this.titleText.setTextColor(currentTheme.isDark() ? getResources().getColor(R.color.white2) : getResources().getColor(R.color.white1));
        this.closeLayout.setBackgroundResource(currentTheme.isDark() ? R.drawable.btn_ic_nav_small_close_darkbg_dr : R.drawable.btn_ic_nav_small_close_lightbg_dr);
        this.deleteButton.setImageResource(currentTheme.isDark() ? R.drawable.btn_delete_darkbg_dr : R.drawable.btn_delete_lightbg_dr);
        return currentTheme;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the adapter and the list view exist before loader 0 starts.
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Cancel returns result -1 with the activity's own intent, unlike the result 0 used when
        // the room is missing.
        if (v.getId() == R.id.cancel_button) {
            Intent intent = this.activity.getIntent();
            this.activity.setResult(-1, intent);
            this.activity.finish();
            return;
        }
        if (v.getId() == R.id.delete_button) {
            // This is the adapter's live list, not a copy, and deleteMessages changes it.
            final List<TalkMessage> checked = this.messageAdapter.getCheckedList();
            if (AppLogger.isLogcatEnabled()) {
                for (TalkMessage talkMessage : checked) {
                    AppLogger.debug(TAG, "DELETE ITEM : " + talkMessage.message);
                }
            }
            // Nothing happens with an empty selection. The button is also disabled in that state
            // by the checked-change listener.
            if (checked.size() > 0) {
                // The deletion runs from the dialog's dismiss listener, so it starts when the
                // confirm dialog is dismissed.
                this.dialogManager.showConfirmWithTitleAndMessage(getString(R.string.delete_talk_title), getString(R.string.delete_talk_body), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        TalkConversationDeleteFragment.this.deleteMessages(checked);
                    }
                }, getString(R.string.ok), null, getString(R.string.common_cancel));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DELETE action mode is set in onCreate so it is in place before onCreateView builds
        // the adapter.
        this.actionMode = AbstractTalkRoomFragment.MessageActionMode.DELETE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mtr_talk_packet_select_container, container, false);
        this.headerLayout = v.findViewById(R.id.header_bg_layout);
        this.footerLayout = v.findViewById(R.id.footer);
        this.titleText = (TextView) v.findViewById(R.id.title);
        this.closeLayout = v.findViewById(R.id.cancel_button);
        this.deleteButton = (ImageButton) v.findViewById(R.id.delete_button);
        this.deleteButton.setVisibility(View.VISIBLE);
        this.actionButton = (Button) v.findViewById(R.id.action_button);
        // This screen uses the delete button, not the action button.
        this.actionButton.setVisibility(View.GONE);
        Bundle arguments = getArguments();
        // Provisional value. initViews replaces it with "TALK_TID" before any load starts.
        this.moveTid = arguments.getInt("tid", 0);
        ((TextView) v.findViewById(R.id.title)).setText(R.string.delete);
        v.findViewById(R.id.cancel_button).setOnClickListener(this);
        v.findViewById(R.id.delete_button).setOnClickListener(this);
        // Starts disabled because nothing is checked yet. The listener below re-enables it once at
        // least one message is ticked.
        v.findViewById(R.id.delete_button).setEnabled(false);
        this.backgroundView = (ImageView) v.findViewById(R.id.conversation_list_bg);
        applyBackgroundTheme();
        // The adapter is built with roomInfo as it stands at view creation. The click listeners
        // above drive load more and make long presses a no-op.
        this.messageAdapter = new TalkMessageAdapter(this.activity, this.dialogManager, this.roomInfo, this.itemClickListener, this.itemLongClickListener, this.progressHelper);
        this.messageAdapter.setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Called on every tick change. Unticking the last message, for example from 1
                // checked to 0, disables the button again.
                TalkConversationDeleteFragment.this.getView().findViewById(R.id.delete_button).setEnabled(TalkConversationDeleteFragment.this.messageAdapter.getCheckedList().size() > 0);
            }
        });
        this.messageListView = (ListView) v.findViewById(R.id.message_list);
        // The base class finishes the view setup and returns the root that the fragment uses.
        View baseView = initViews(v);
        return baseView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved so a resume can restore the page the user had reached.
        this.savedPage = currentPage;
        AppLogger.debug(TAG, "TalkConversationDeleteFragment : onPause call !!!, mCurrentPage = " + this.savedPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.error(TAG, "^^^^^ TalkConversationFragment : onResume call !!!, this = " + this);
        // When needsReload is set, currentPage is left unchanged instead of restoring the saved
        // page.
        if (!needsReload) {
            currentPage = this.savedPage;
        }
        AppLogger.debug(TAG, "TalkConversationDeleteFragment : onResume call !!!, mCurrentPage = " + this.savedPage);
    }
}
