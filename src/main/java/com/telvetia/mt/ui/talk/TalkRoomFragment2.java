/*
 * Lists the logged-in user's talk rooms from the local database, narrows them by the search box,
 * and opens, picks or changes a room on tap or long press. onResume and each room-changing update
 * run loadRooms, which keeps every room in rooms. applyFilter then passes the rooms that match
 * listedIds and the search text to TalkRoomListAdapter, along with the stored sort order. Changes
 * from the long-press menu are written through TalkDAOFactory and announced by sendUpdate under
 * 1049875, a code onUpdate reloads on. In check mode the adapter holds the picks, which the host
 * reads through getListCount, getSelectedRoom and getRoomList.
 */
package com.telvetia.mt.ui.talk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.core.utils.SearchUtils;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.database.SelectableItem;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.talk.PPROOM010Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.AbstractTMTFragmentV2;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.talk.adapter.TalkRoomListAdapter;
import com.telvetia.mt.ui.talk.menu.RoomSettingMenuItem;
import com.telvetia.mt.utils.RoomListUtil;

import java.util.ArrayList;
import java.util.List;

import app.preferences.PreferenceStore;
import talk.factory.TalkDAOFactory;

/**
 * The list of talk rooms, newest first with pinned rooms on top, and a title search. With
 * IS_CHECK_MODE or a ROOM_SELECT_TYPE in its arguments rooms are picked instead of opened.
 * A long press opens the room's settings (RoomSettingMenuItem): name, colour, alarm, pin, favourite,
 * leave.
 */
public class TalkRoomFragment2 extends AbstractTMTFragmentV2 {
    private static final String TAG = TalkRoomFragment2.class.getSimpleName();

    private RecyclerView recyclerView;
    private EditText searchEdit;
    private TalkRoomListAdapter adapter;
    /** Every room as loaded; the adapter holds the ones matching the search. */
    private final List<TalkRoom> rooms = new ArrayList<>();
    /**
     * LATEST until the first load replaces it with the sort stored in PreferenceStore; every
     * applyFilter hands it to the adapter.
     */
    private RoomListUtil.SortType sortType = RoomListUtil.SortType.LATEST;
    /** Select type 7 lists only the rooms of ROOM_IDs (a schedule's rooms); null lists every room. */
    private List<Integer> listedIds;

    public TalkRoomFragment2() {
        super(true);
    }

    /**
     * With no arguments the list opens rooms; IS_CHECK_MODE or any positive ROOM_SELECT_TYPE (5 or
     * 7, for example) switches it to picking.
     */
    private boolean isCheckMode() {
        Bundle args = getArguments();
        return args != null && (args.getBoolean("IS_CHECK_MODE", false) || args.getInt("ROOM_SELECT_TYPE", 0) > 0);
    }

    /**
     * The adapter puts the room in the view's tag; any other tag is ignored, so a tap on a view
     * without a room does nothing. onCreateView passes this listener to the adapter twice.
     */
    private final View.OnClickListener itemClickListener = view -> {
        if (!(view.getTag() instanceof TalkRoom)) {
            return;
        }
        TalkRoom room = (TalkRoom) view.getTag();
        Intent intent = new Intent(requireContext(), TalkConversationActivity.class);
        // CLEAR_TOP removes any activities above a conversation screen already running in the
        // task, so another copy is not stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("IS_MYTALK", room.isMyTalk());
        intent.putExtra("ROOM_INFO", room);
        startActivity(intent);
    };

    /**
     * Returning true consumes the press, so the tap listener does not also fire and open the room.
     */
    private final View.OnLongClickListener itemLongClickListener = view -> {
        if (!(view.getTag() instanceof TalkRoom)) {
            return false;
        }
        showRoomSettings((TalkRoom) view.getTag());
        return true;
    };

    /** PPROOM010's answer for a favourite set from the list: stored as the room screen stores it. */
    private final Handler favoriteHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // A reply under any code other than 12470, or one that did not succeed, changes
            // nothing locally.
            if (msg.what != 12470 || !((PPROOM010Requester) msg.obj).isSuccess()) {
                return;
            }
            PPROOM010Requester requester = (PPROOM010Requester) msg.obj;
            // The reply carries the room the request was built with, and its isLocked takes the
            // favourite state (1 means favourite).
            TalkRoom room = requester.getRoomInfo();
            room.isLocked = requester.isFavorite() == 1;
            try {
                TalkDAOFactory.updateRoomFavorite(room, room.isLocked);
                // Announced under the same code the other settings use, so open lists reload the
                // room.
                sendUpdate(1049875, room.messageId, 0, room, null);
            } catch (DaoException e) {
                AppLogger.error(TAG, "favorite, " + e.getMessage());
            }
        }
    };

    private void showRoomSettings(TalkRoom room) {
        // Labels are built in the same order as the items, so a dialog position maps straight back
        // to its menu item.
        List<RoomSettingMenuItem> items = RoomSettingMenuItem.listMenuItems(room, BaseFragment.sessionFlag);
        String[] labels = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = getString(items.get(i).labelResId);
        }
        dialogManager.showListDialog(labels, false, (v, position, param) -> {
            // Positions outside the items, such as -1, are ignored.
            if (position >= 0 && position < items.size()) {
                onRoomSetting(room, items.get(position));
            }
        }, room.getTitleText(mContext), getString(R.string.cancel));
    }

    private void onRoomSetting(TalkRoom room, RoomSettingMenuItem item) {
        try {
            switch (item) {
                case NAME_MODIFY:
                    startActivity(new Intent(requireContext(), TalkRoomTitleModifyActivity.class).putExtra("ROOM_INFO", room));
                    break;
                case COLOR_MODIFY:
                    new TalkOptionsDialog(requireContext(), room) {
                        @Override
                        protected void onConfirmed(TalkRoom roomInfo, SelectableItem selectedItem) {
                            if (selectedItem != null) {
                                // The last label, "none", takes the colour off.
                                roomInfo.settings.setColor(selectedItem.getColorResId() != R.color.talk_label_none);
                                // The resource is stored even for "none", so the flag set above
                                // decides whether the colour is shown.
                                roomInfo.settings.setColorResource(selectedItem.getColorResId());
                                storeSettings(roomInfo);
                            }
                        }

                        @Override
                        protected void onCancelled() {
                        }
                    }.show();
                    break;
                case ALARM_ON:
                case ALARM_OFF:
                    // Both items flip the current flag, so the new state comes from the room's
                    // stored alarm value rather than from which item was chosen.
                    room.settings.setAlarm(!room.settings.isAlarm());
                    storeSettings(room);
                    break;
                case PIN_REG:
                case PIN_UNREG:
                    // The pin is this device's own (IS_PIN, PIN_DATE); pinned rooms sort first.
                    TalkDAOFactory.updateRoomPin(room, item == RoomSettingMenuItem.PIN_REG);
                    sendUpdate(1049875, room.messageId, 0, room, null);
                    break;
                case ROOM_FAVORITE_ON:
                case ROOM_FAVORITE_OFF:
                    // Nothing is stored here. The request carries the room's hidden flag and the
                    // wanted state (1 on, 0 off), and favoriteHandler stores the favourite only
                    // after a successful reply.
                    PPROOM010Requester requester = new PPROOM010Requester(requireContext(), favoriteHandler, room,
                            room.isHidden ? 1 : 0, item == RoomSettingMenuItem.ROOM_FAVORITE_ON ? 1 : 0);
                    requester.makeTasRequest();
                    onProtocolResult(requester);
                    break;
                case EXIT:
                case DELETE:
                    // EXIT and DELETE take the same path. Nothing happens unless the user
                    // confirms, and the cancel callback is empty.
                    dialogManager.showConfirmWithMessage(getString(R.string.talk_leave_room_title), getString(R.string.talk_leave_room), dialog -> {
                        // The room is left as its own screen leaves it.
                        Intent intent = new Intent(requireContext(), MTBroadcastReceiver.class);
                        intent.setAction("com.wemeets.meettalk.action.TALK_ROOM_EXIT_ACTION");
                        intent.putExtra("ROOM_INFO", room);
                        intent.putExtra("IS_SEND_EXIT_ROOM_PROTOCOL", true);
                        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
                    }, dialog -> {
                    });
                    break;
                default:
                    break;
            }
        } catch (DaoException e) {
            // A DaoException, for example from the pin update, is logged and the action is
            // dropped; the list is not told.
            AppLogger.error(TAG, "onRoomSetting, " + e.getMessage());
        }
    }

    /** Stores the room's settings and tells the screens. */
    private void storeSettings(TalkRoom room) {
        try {
            // Writes the whole room, settings included, for the current session; on failure
            // nothing is announced.
            TalkDAOFactory.updateRoomInfoFull(room, room.messageId, BaseFragment.sessionFlag);
            sendUpdate(1049875, room.messageId, 0, room, null);
        } catch (DaoException e) {
            AppLogger.error(TAG, "storeSettings, " + e.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);

        searchEdit = new EditText(requireContext());
        searchEdit.setSingleLine(true);
        searchEdit.setHint(R.string.search_hint_label);
        root.addView(searchEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(requireContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A height of 0 with weight 1 lets the list take all the height the search box leaves.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        adapter = new TalkRoomListAdapter(requireContext(), layoutManager, itemClickListener, itemLongClickListener, itemClickListener);
        if (isCheckMode()) {
            // One room at a time, but several in type 5 (a schedule's or todo's rooms), whose fixed rooms (ROOM_IDs)
            // can't be picked. The rooms of ROOM_CHECKED_IDs start checked.
            int selectType = getArguments().getInt("ROOM_SELECT_TYPE", 0);
            List<Integer> fixedIds = selectType == 5 ? ids(getArguments().getStringArray("ROOM_IDs")) : null;
            // ROOM_IDs means fixed rooms in type 5 and listed rooms in type 7; for any other type
            // both lists stay null.
            listedIds = selectType == 7 ? ids(getArguments().getStringArray("ROOM_IDs")) : null;
            // A room can be picked unless its messageId is among the fixed ids. With ROOM_IDs
            // {"12","40"} in type 5, rooms 12 and 40 stay unpickable and every other room can be
            // picked.
            adapter.configureSelection(true, selectType != 5, room -> fixedIds == null || !fixedIds.contains(room.messageId));
            adapter.addSelectedIds(ids(getArguments().getStringArray("ROOM_CHECKED_IDs")));
        }
        recyclerView.setAdapter(adapter);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters the full rooms list again from the start, so deleting
                // characters brings rooms back without reloading the database.
                applyFilter();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on other screens, such as a title
        // changed in the modify screen.
        loadRooms();
    }

    /**
     * The stored rooms changed (a talk stored or sent, a room's info, read counts, a room gone, a
     * sync): the list is read again. Updates come on the thread that stored the change.
     */
    @Override
    public void onUpdate(int what, int arg1, int arg2, Object value, Object param) {
        super.onUpdate(what, arg1, arg2, value, param);
        switch (what) {
            case 4:
            case 524301:
            case 1049872:
            case 1049873:
            case 1049875:
            case 1049876:
            case 1049879:
            case 1049880:
            case 1049888:
                // The update may arrive on another thread, so the reload is posted to the UI
                // thread; a detached fragment (no activity) skips it.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::loadRooms);
                }
                break;
            case 1049904:
            case 1049905:
                // A room picked or cleared: the share screen counts the selection for its start button.
                if (getActivity() instanceof com.telvetia.mt.ui.share.ShareTargetSelectorActivity) {
                    com.telvetia.mt.ui.share.ShareTargetSelectorActivity selector =
                            (com.telvetia.mt.ui.share.ShareTargetSelectorActivity) getActivity();
                    selector.runOnUiThread(selector::updateSelectionState);
                }
                break;
            default:
                break;
        }
    }

    /** Reads the rooms of the logged-in user from the local database. */
    private void loadRooms() {
        lifecycleRun(new LifecycleTask<List<TalkRoom>>() {
            @Override
            public List<TalkRoom> execute() {
                try {
                    List<TalkRoom> list = TalkDAOFactory.getRoomList(BaseFragment.sessionFlag, false);
                    for (TalkRoom room : list) {
                        // Display text and date are built once per load, so binding rows does not
                        // have to build them again.
                        room.buildDisplayText(mContext);
                        room.buildFormattedDate(mContext);
                    }
                    return list;
                } catch (DaoException e) {
                    AppLogger.error(TAG, "loadRooms, " + e.getMessage());
                    // On a database failure the list becomes empty, because onResult replaces
                    // rooms with this empty result.
                    return new ArrayList<>();
                }
            }

            @Override
            public void onResult(List<TalkRoom> result) {
                // Before onCreateView has built the adapter there is nothing to show, and the
                // current rooms are kept.
                if (result == null || adapter == null) {
                    return;
                }
                rooms.clear();
                rooms.addAll(result);
                // The sort is read again on each load, so a sort changed elsewhere applies after
                // the next reload.
                sortType = PreferenceStore.getInstance(mContext).getRoomSort();
                applyFilter();
            }
        });
    }

    /** Shows the rooms whose title matches the search text. */
    private void applyFilter() {
        // Without the search box the keyword is empty, and only listedIds narrows the list.
        String keyword = searchEdit == null ? "" : searchEdit.getText().toString().trim();
        List<TalkRoom> shown = new ArrayList<>();
        for (TalkRoom room : rooms) {
            // Both tests must pass. With listedIds [3, 9], room 5 is never shown whatever the
            // keyword; with listedIds null and an empty box, every room is shown.
            if ((listedIds == null || listedIds.contains(room.messageId))
                    && (TextUtils.isEmpty(keyword) || SearchUtils.matches(room.getTitleText(mContext), keyword))) {
                shown.add(room);
            }
        }
        // Sorting by sortType is left to the adapter; shown is passed in load order.
        adapter.updateItems(shown, sortType);
    }

    /** Clears the search and hides the keyboard. */
    public void collapseSearch() {
        if (searchEdit != null) {
            // Clearing the text fires afterTextChanged, which runs applyFilter and restores the
            // unfiltered list.
            searchEdit.setText("");
            KeyboardUtils.hideKeyboard(mContext, searchEdit);
        }
    }

    public boolean isFilterEnabled() {
        // Whitespace-only text counts as no filter, matching the trim in applyFilter.
        return searchEdit != null && searchEdit.getText().toString().trim().length() > 0;
    }

    public boolean isLatestSort() {
        // Reads the adapter's order rather than sortType, and is false before the adapter exists.
        return adapter != null && adapter.getSortOrder() == RoomListUtil.SortType.LATEST;
    }

    /** Number of rooms picked. */
    public int getListCount() {
        return adapter == null ? 0 : adapter.getSelectedItems().size();
    }

    @Nullable
    public TalkRoom getSelectedRoom() {
        return adapter == null ? null : adapter.getSelectedItem();
    }

    /** The rooms checked. */
    public ArrayList<TalkRoom> getRoomList() {
        // A new list is returned, so adding to or removing from it does not change the adapter's
        // selection.
        return adapter == null ? new ArrayList<>() : new ArrayList<>(adapter.getSelectedItems());
    }

    /** Room ids as the callers give them (messageIds as text); null when not given. */
    @Nullable
    private static List<Integer> ids(@Nullable String[] values) {
        // A missing argument stays null, which callers read as "no restriction" or "nothing
        // fixed".
        if (values == null) {
            return null;
        }
        List<Integer> ids = new ArrayList<>();
        for (String value : values) {
            // Each value must be a decimal integer ("12" gives 12); Integer.parseInt throws
            // NumberFormatException otherwise.
            ids.add(Integer.parseInt(value));
        }
        return ids;
    }
}
