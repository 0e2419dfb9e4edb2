/*
 * Lists talk messages as ProfileInfo rows, each pointing to its room, and opens that room at the
 * message when a row is tapped. Pages of PAGE_SIZE messages are fetched with lastMessage's
 * createdTime as the cursor, first on start and again when scrolling nears the end of the list;
 * loading and reachedEnd keep fetches from overlapping or running past the end. onUpdate events
 * insert new messages at the top, remove rows by room or by talk id, or reset and reload the whole
 * list. While visible, the fragment also hands a title bar view to a ClickHandler activity.
 */
package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.ProfileInfo;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.AbstractTMTFragmentV2;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.main.ClickHandler;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.talk.adapter.TalkListAdapter;
import com.telvetia.mt.utils.widget.depthlist.WrapContentLinearLayoutManager;

import talk.factory.TalkDAOFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkMessageListFragment2 extends AbstractTMTFragmentV2 implements Toggleable {
    private static final String TAG = "F";
    /**
     * Rows requested per fetch; it also sets how close to the end scrolling must come before the
     * next fetch starts.
     */
    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private TalkListAdapter adapter;
    /**
     * The list the adapter is built on; each change to it here is followed by a matching notify
     * call on adapter.
     */
    private List<ProfileInfo> messages = new ArrayList<>();

    /**
     * Paging cursor: the last message of the latest non-empty page. Its createdTime starts the
     * next query, and -1 is sent while it is null.
     */
    private TalkMessage lastMessage = null;
    /**
     * Set once a page comes back empty after the overlap is removed; scroll-triggered loads then
     * stop until reloadMessages clears it.
     */
    private boolean reachedEnd = false;
    /**
     * True from the start of loadMessages until its onResult, so scrolling does not start a second
     * fetch in between.
     */
    private boolean loading = false;

    public TalkMessageListFragment2() {
        super(true);
    }

    @Override
    protected void initViews() {
        loadMessages();
    }

    @Override
    public void onUpdate(int messageID, int param1, int param2, Object message, Object returnMessage) {
        // Routes model events by messageID. Each case trusts its payload type, and any exception,
        // a failed cast included, is printed and the event is dropped.
        super.onUpdate(messageID, param1, param2, message, returnMessage);
        try {
            switch (messageID) {
                // This case and 1049879 both carry the new TalkMessage in returnMessage;
                // onNewMessage decides whether it becomes a row.
                case 4 -> {
                    TalkMessage talkMessage = (TalkMessage) returnMessage;
                    onNewMessage(talkMessage);
                }
                // param1 carries the room id; every row of that room is removed.
                case 1049888, 1049873 -> {
                    int roomId = param1;
                    removeMessagesByRoomId(roomId);
                }
                case 1049879 -> {
                    TalkMessage newMessage = (TalkMessage) returnMessage;
                    onNewMessage(newMessage);
                }
                // returnMessage is an int array of talk ids whose rows are removed.
                case 1049889 -> {
                    int[] talkIds = (int[]) returnMessage;
                    removeMessagesByIds(talkIds);
                }
                case 524301 -> {
                    // Reloading changes the adapter and the RecyclerView, so it is posted to the
                    // UI thread; getActivity() must be non-null when this event arrives.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadMessages();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.error(TAG, "onCreateView");
        // Keeps this instance, and with it messages and the paging fields, across configuration
        // changes; only the view is rebuilt.
        setRetainInstance(true);
        // Also called from setUserVisibleHint, so the title bar is refreshed whenever the fragment
        // becomes visible.
        updateTitleLayout();

        View rootView = inflater.inflate(2131558793, container, false);

        // Built on the existing messages list, so a rebuilt view shows the rows already loaded.
        adapter = new TalkListAdapter(getContext(), messages, itemClickListener);
        recyclerView = rootView.findViewById(R.id.contactList);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                AppLogger.error(TAG, "FCP : " + firstVisibleItem + ", FP :" + firstVisiblePosition + ", LCP : "
                        + lastVisibleItem + ", LP : " + lastVisiblePosition + ", list count : "
                        + adapter.getItemCount());

                // 목록 끝에 가까워지면 다음 페이지를 불러온다
                if (lastVisiblePosition >= adapter.getItemCount() - (PAGE_SIZE + 1)) {
                    // Example: with 30 rows the threshold is 30 - 11 = 19, so once position 19 is
                    // even partly visible the next page is requested, unless a fetch is running or
                    // the end was reached.
                    if (!loading && !reachedEnd) {
                        loadMessages();
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.error(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.error(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLogger.error(TAG, "onDetach");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLogger.error(TAG, "onViewCreated : " + savedInstanceState);
        // A retained instance that already has rows keeps them and its paging position instead of
        // fetching again when its view is recreated.
        if (messages != null && !messages.isEmpty()) {
            return;
        }

        loadMessages();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.error(TAG, "setUserVisibleHint : " + isVisibleToUser + ", isAdded : " + isAdded());
        updateTitleLayout();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row view's tag must hold its ProfileInfo. target is the room resolved in
            // toMessageItems; a row whose room lookup failed has none, and tapping it does nothing.
            ProfileInfo info = (ProfileInfo) view.getTag();
            if (info.target == null) {
                return;
            }
            Intent intent = new Intent(context, TalkConversationActivity.class);
            // CLEAR_TOP finishes activities stacked above an existing TalkConversationActivity; if
            // that instance is kept rather than recreated, its onNewIntent passes these extras to
            // the room fragment.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("IS_MYTALK", info.target.isMyTalk());
            intent.putExtra("ROOM_INFO", info.target);
            // Lets the opened room find this row's message by its talk id.
            intent.putExtra("FIND_MESSAGE_TID", info.type.talkId);
            startActivity(intent);
        }
    };

    private void onNewMessage(final TalkMessage msg) {
        // Live messages become rows only for display types 50 and 51. A type-51 meeting start is
        // rejected here as well, so no background task is started for it.
        if (msg.displayType == 50 || msg.displayType == 51) {
            if (msg.displayType == 51 && "TYPE_MEETING_START".equals(msg.talkData.getType())) {
                return;
            }

            lifecycleRun(new LifecycleTask<List<ProfileInfo>>() {
                @Override
                public List<ProfileInfo> execute() {
                    try {
                        // Any exception yields null, and onResult then adds nothing, so the
                        // message simply does not appear.
                        return toMessageItems(Collections.singletonList(msg));
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                public void onResult(List<ProfileInfo> list) {
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    messages.addAll(0, list);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    boolean needToScroll;
                    // Measured before the insert: only a user already at the top is scrolled to
                    // the new row, and one reading further down keeps their place.
                    needToScroll = (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);

                    adapter.notifyItemRangeInserted(0, list.size());
                    if (needToScroll) {
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }
                }
            });
        }
    }

    /**
     * Builds display rows. Rooms are cached per call by roomId, so each room is read once per
     * batch. A failed room lookup is not cached: that row gets a null target (a tap on it opens
     * nothing) and the next message of the room retries the lookup.
     */
    private List<ProfileInfo> toMessageItems(List<TalkMessage> list) {
        List<ProfileInfo> profileInfoList = new ArrayList<>();
        String systemLanguage = getResources().getConfiguration().locale.getLanguage();

        SparseArray<TalkRoom> rooms = new SparseArray<>();

        for (TalkMessage msg : list) {
            // 회의 입장/퇴장 알림은 목록에 넣지 않는다
            if (msg.displayType == 99 && msg.talkData != null) {
                if ("TYPE_MEETING_ENTER".equals(msg.talkData.getType()) ||
                        "TYPE_MEETING_LEAVE".equals(msg.talkData.getType())) {
                    continue;
                }
            }

            // Type-51 meeting starts are skipped too. This test reads talkData without a null
            // check, so type-51 messages must carry it.
            if (msg.displayType == 51 && "TYPE_MEETING_START".equals(msg.talkData.getType())) {
                continue;
            }

            ProfileInfo item = new ProfileInfo();
            item.type = msg;
            // The createdTime is passed as a string, together with two format strings and the
            // device language.
            item.subtitle = DateUtils.formatDisplayTimeLocalized(msg.createdTime + "", getResources().getString(2131951672)
                    , getResources().getString(2131952567), systemLanguage);

            TalkRoom room = rooms.get(msg.roomId);
            if (room == null) {
                try {
                    room = TalkDAOFactory.getRoomInfoById(msg.roomId, BaseFragment.sessionFlag);
                    rooms.put(msg.roomId, room);
                } catch (DaoException e) {
                    e.printStackTrace();
                }
            }
            item.target = room;

            // Type 50 takes its title from the quote, or empty without one, and one of two image
            // strings picked by whether category is 200. Type 51 uses the meeting title and
            // displayMessage. Other types leave title and imageUrl unset here.
            if (msg.displayType == 50) {
                item.title = msg.quote != null ? msg.quote.title : "";
                item.imageUrl = msg.category == 200 ? context.getString(2131952349)
                        : context.getString(2131952346);
            } else if (msg.displayType == 51) {
                item.title = msg.talkData.getMeetingTitle();
                item.imageUrl = msg.displayMessage;
            }

            profileInfoList.add(item);
        }

        return profileInfoList;
    }

    /**
     * Drops leading messages of target that repeat the cursor. It scans from the start while
     * createdTime equals the criteria's, collects those with the criteria's talkId, and stops at
     * the first different time. Example: cursor (t=500, id=7) on page [(500,7),(500,8),(400,7)]
     * leaves [(500,8),(400,7)]. A null criteria, as on the first page, changes nothing.
     */
    private void removeSameRoomMessages(List<TalkMessage> target, TalkMessage criteria) {
        if (criteria == null) {
            return;
        }
        List<TalkMessage> sameRoom = new ArrayList<>();
        for (TalkMessage message : target) {
            if (criteria.createdTime != message.createdTime) {
                break;
            }
            if (message.talkId == criteria.talkId) {
                sameRoom.add(message);
            }
        }

        target.removeAll(sameRoom);
    }

    private void loadMessages() {
        // Cleared again in onResult, whether the fetch succeeded or failed.
        loading = true;

        lifecycleRun(new LifecycleTask<List<ProfileInfo>>() {
            @Override
            public List<ProfileInfo> execute() {
                try {
                    // The first page sends -1 as its cursor; later pages continue from the last
                    // message of the previous page.
                    long createdTime = lastMessage != null ? lastMessage.createdTime : -1L;
                    List<TalkMessage> messages = TalkDAOFactory.getMessageListAfter(BaseFragment.sessionFlag,
                            createdTime,
                            PAGE_SIZE);

                    removeSameRoomMessages(messages, lastMessage);

                    // Emptiness is judged after the overlap is removed, so a page holding only the
                    // repeated cursor message also ends paging.
                    if (messages.size() == 0) {
                        reachedEnd = true;
                    }

                    // lastMessage moves only when the page has rows. It is taken before
                    // toMessageItems filters, so skipped meeting notices still advance the cursor.
                    if (!reachedEnd) {
                        lastMessage = messages.get(messages.size() - 1);
                    }

                    return toMessageItems(messages);
                } catch (DaoException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onResult(List<ProfileInfo> list) {
                loading = false;
                if (list == null) {
                    AppLogger.error(TAG, "loadMessageList, list is null");
                    return;
                }
                AppLogger.error(TAG, "loadMessageList, list size : " + list.size());
                messages.addAll(list);
                // Appended rows go after the current ones; the whole list is refreshed and shown
                // rows are rebound as well.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void reloadMessages() {
        // Resets paging so the next fetch starts again from cursor -1.
        reachedEnd = false;
        lastMessage = null;

        // Notified with the old size before clearing, so the count matches the rows being removed.
        adapter.notifyItemRangeRemoved(0, messages.size());
        messages.clear();
        loadMessages();
    }

    private void removeMessagesByIds(final int[] ids) {
        // execute does no work; the removal is done in onResult, where the list and the adapter
        // are changed.
        lifecycleRun(new LifecycleTask<Integer>() {
            @Override
            public Integer execute() {
                return 0;
            }

            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onResult(Integer result) {
                List<ProfileInfo> toBeRemoved = new ArrayList<>();
                for (ProfileInfo info : messages) {
                    // Each row is checked against the ids until its first match. Rows are
                    // collected first and removed afterwards, because removing from messages while
                    // iterating it would throw ConcurrentModificationException.
                    for (int id : ids) {
                        if (info.type.talkId == id) {
                            toBeRemoved.add(info);
                            break;
                        }
                    }
                }
                messages.removeAll(toBeRemoved);
                // The adapter is refreshed only when at least one row was removed.
                if (toBeRemoved.size() > 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void removeMessagesByRoomId(final int roomId) {
        lifecycleRun(new LifecycleTask<Integer>() {
            @Override
            public Integer execute() {
                return 0;
            }

            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onResult(Integer result) {
                List<ProfileInfo> toBeRemoved = new ArrayList<>();
                for (ProfileInfo info : messages) {
                    // info.type is the TalkMessage stored by toMessageItems, so its roomId names
                    // the row's room.
                    if (info.type.roomId == roomId) {
                        toBeRemoved.add(info);
                    }
                }
                messages.removeAll(toBeRemoved);
                if (toBeRemoved.size() > 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Hands this fragment's title bar to the host only when the host is a ClickHandler, the parent
     * (if any) and this fragment are both marked visible, and the fragment is added.
     */
    private void updateTitleLayout() {
        AppLogger.error(TAG, "updateTitleLayout, getUserVisibleHint: " + this.getUserVisibleHint() + ", isAdded : " + this.isAdded());
        if (getActivity() instanceof ClickHandler) {
            if (getParentFragment() != null && !getParentFragment().getUserVisibleHint()) {
                // parent fragment가 보이지 않는 경우
                return;
            } else if (!getUserVisibleHint()) {
                // Fragment가 보이지 않는 경우
                return;
            } else if (!isAdded()) {
                return;
            }
            ClickHandler clickHandler = (ClickHandler) getActivity();
            // A fresh title view is inflated on every call and passed to the activity through
            // onViewClick.
            View view = LayoutInflater.from(getContext()).inflate(2131558800, null);
            clickHandler.onViewClick(view);

            View button = view.findViewById(R.id.toggle_button);
            // The toggle asks a TalkFragment parent to show its title; with no parent, or a parent
            // of another type, it does nothing.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getParentFragment() != null) {
                        if (getParentFragment() instanceof TalkFragment) {
                            ((TalkFragment) getParentFragment()).setTitleVisible(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requires the parent to be a TalkFragment. The parent's title is made visible and true is
     * always returned.
     */
    @Override
    public boolean isActive() {
        ((TalkFragment) getParentFragment()).setTitleVisible(true);
        return true;
    }
}
