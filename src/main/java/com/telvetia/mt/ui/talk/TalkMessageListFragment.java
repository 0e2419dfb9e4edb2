/*
 * Shows a paged, newest-first timeline of talk messages across rooms that can be filtered to all,
 * sent or received. loadMessages fetches up to PAGE_SIZE messages older than the lastMessage
 * cursor on a background task, turns them into ProfileInfo rows through buildItems and appends
 * them, and the scroll listener asks for the next page near the end of the list. Events arriving
 * in onUpdate prepend a new message or drop rows by talk id or by room. reloadMessages clears the
 * rows and bumps loadGeneration, so a page requested before the reset is discarded when it
 * arrives. When this fragment is visible, a header holding the title and filter label is handed to
 * the hosting activity.
 */
package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.telvetia.mt.repository.TalkCache;
import com.telvetia.mt.ui.AbstractTMTFragmentV2;
import com.telvetia.mt.ui.ActivityNavigationKt;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.main.ClickHandler;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.talk.adapter.TalkListAdapter;
import com.telvetia.mt.utils.widget.depthlist.WrapContentLinearLayoutManager;
import talk.factory.TalkDAOFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkMessageListFragment extends AbstractTMTFragmentV2 implements Toggleable {
    private static final String TAG = "B1";
    /**
     * Number of messages asked of the DAO per page; a page can come back with fewer rows after
     * de-duplication and the row filters in buildItems.
     */
    private static final int PAGE_SIZE = 30;
    private TalkListAdapter adapter;
    private RecyclerView recyclerView;
    private View headerView = null;
    private TextView titleView;
    private TextView filterView;
    private MessageFilter messageFilter = MessageFilter.ALL;
    /**
     * Paging cursor: the last message of the most recently applied page. Its createdTime is the
     * starting time of the next query, and null starts from fromTime -1.
     */
    private TalkMessage lastMessage = null;
    /**
     * Set once a page comes back empty, which stops the scroll listener from asking for more until
     * a reload clears it.
     */
    private boolean endReached = false;
    /**
     * True while a page load is outstanding, so scrolling cannot start a second concurrent load.
     */
    private boolean loading = false;
    /**
     * Bumped on every reload and view creation; each load captures the value and drops its result
     * if it changed meanwhile.
     */
    private int loadGeneration = 0;
    public enum MessageFilter {
        ALL, SEND, RECEIVE
    }

    public TalkMessageListFragment() {
        super(true);
    }

    @Override
    protected void initViews() {
        loadMessages();
    }

    @Override
    public void onUpdate(int whatFlag, int key, int value, Object obj, Object object) {
        super.onUpdate(whatFlag, key, value, obj, object);
        try {
            // Codes 4 and 1049879 carry a TalkMessage in object, 1049889 an int[] of talk ids, and
            // 1049888 and 1049873 a room id in key; a payload of the wrong type throws, and the
            // catch below only prints it.
            switch (whatFlag) {
                case 4: {
                    handleNewMessage((TalkMessage) object);
                    break;
                }
                case 1049889: {
                    removeMessagesByIds((int[]) object);
                    break;
                }
                // TALK_ROOM_INFO_DELETE
                case 1049888:
                case 1049873: {
                    removeMessagesByRoom(key);
                    break;
                }
                case 1049879: {
                    handleNewMessage((TalkMessage) object);
                    break;
                }
                case 524301: {
                    // reloadMessages clears the adapter and touches views, so it is posted to the
                    // activity's UI thread.
                    getActivity().runOnUiThread(() -> reloadMessages());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the current filter to a single incoming message, then builds its row in the
     * background and inserts it at the top of the list.
     */
    private void handleNewMessage(TalkMessage message) {
        // Skip messages that do not match the current filter
        if (this.messageFilter == MessageFilter.RECEIVE) {
            // Under RECEIVE only categories 100 and 300 pass, and a 300 message whose userId
            // equals sessionFlag is dropped; SEND mirrors this with 200, keeping 300 only from the
            // session user. For example, a category 300 message from user 7 while sessionFlag is 7
            // appears under SEND but not RECEIVE.
            if (message.category != 100 && message.category != 300) {
                return;
            } else if (message.category == 300 && message.userId == BaseFragment.sessionFlag) {
                return;
            }
        }
        if (this.messageFilter == MessageFilter.SEND) {
            if (message.category != 200 && message.category != 300) {
                return;
            } else if (message.category == 300 && message.userId != BaseFragment.sessionFlag) {
                return;
            }
        }
        // Category 300 messages with displayType 100 are never inserted live, whatever the filter.
        if (message.category == 300 && message.displayType == 100) {
            return;
        }

        lifecycleRun(new LifecycleTask<List<ProfileInfo>>() {
            // Uses the adapter's lookup by message object, so a message already listed is not
            // inserted twice.
            private boolean hasMatchingItem(ProfileInfo item) {
                return TalkMessageListFragment.this.adapter.findItem(item.type) != null;
            }

            @Override
            public List<ProfileInfo> execute() {
                try {
                    // May yield an empty list when buildItems skips the message; an exception
                    // turns into null, and onResult ignores both.
                    return buildItems(Collections.singletonList(message));
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onResult(List<ProfileInfo> resultList) {
                if (resultList == null || resultList.isEmpty()) {
                    return;
                }
                resultList.removeIf((item) -> this.hasMatchingItem(item));
                adapter.getItems().addAll(0, resultList);
                // Read before notifyItemRangeInserted so it reflects the old layout; only a user
                // already at the top is scrolled to show the new row, otherwise the current
                // position is kept.
                boolean isAtTop = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
                adapter.notifyItemRangeInserted(0, resultList.size());
                if (isAtTop) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            }
        });
    }

    /**
     * Builds one row per message with a localized time subtitle, a title and a preview taken from
     * the room. Meeting enter and leave system messages (displayType 99) are skipped, as are
     * messages whose room cannot be loaded or has roomType 30. roomCache is local to one call, so
     * each room id is queried once per batch; a lookup that throws or returns null is retried for
     * the next message of that room.
     */
    private List<ProfileInfo> buildItems(List<TalkMessage> source) {
        List<ProfileInfo> items = new ArrayList<>();
        String lang = getResources().getConfiguration().locale.getLanguage();
        SparseArray roomCache = new SparseArray();

        for (TalkMessage message : source) {
            if (message.displayType == 99) {
                if (message.talkData != null
                        && ("TYPE_MEETING_ENTER".equals(message.talkData.getType())
                        || "TYPE_MEETING_LEAVE".equals(message.talkData.getType()))) {
                    continue;
                }
            }
            ProfileInfo item = new ProfileInfo();
            item.type = message;
            item.subtitle = DateUtils.formatDisplayTimeLocalized(message.createdTime + "", getResources().getString(R.string.common_date_form_yymmdd), getResources().getString(R.string.common_date_form_hm), lang);

            TalkRoom room = (TalkRoom) roomCache.get(message.roomId);
            if (room == null) {
                try {
                    room = TalkDAOFactory.getRoomInfoById(message.roomId, BaseFragment.sessionFlag);
                    roomCache.put(message.roomId, room);
                } catch (DaoException e) {
                    e.printStackTrace();
                }
            }
            if (room == null || room.roomType == 30) {
                continue;
            }
            // The cached TalkRoom is the same object for every message of that room in this batch,
            // and these fields are overwritten per message, so title and preview are copied into
            // the item right after buildDisplayText.
            room.messageType = message.contentType;
            room.content = message.message;
            room.subtype = message.category;
            room.colorCode = message.displayType;
            room.displayText = message.displayMessage;
            room.buildDisplayText(getContext());
            item.title = room.getTitleText(context);
            item.imageUrl = room.displayText;
            item.target = room;
            // Caps the preview at 200 characters; a 250-character text keeps its first 200.
            if (item.imageUrl != null && item.imageUrl.length() > 200) {
                item.imageUrl = item.imageUrl.substring(0, 200);
            }
            try {
                short messageType = message.contentType;
                // Marks as selected every row whose contentType is not 0, 1, 2 or 9; for example,
                // 4 is selected, 2 is not.
                if (messageType != 1 && messageType != 2 && messageType != 0 && messageType != 9) {
                    item.selected = true;
                }
                // For contentType 4 system messages of the listed kinds, the sender is looked up
                // with room id -1; a cached room member from TalkCache then takes precedence.
                // Failures here are swallowed, so the row is still added.
                if (messageType == 4 && message.talkData != null) {
                    if ("TALK_DEL".equals(message.talkData.getType())
                            || "TALK_DEL_MGR".equals(message.talkData.getType())
                            || "INVITE".equals(message.talkData.getType())
                            || "LEAVE".equals(message.talkData.getType())
                            || "TYPE_MEMBER_OUT".equals(message.talkData.getType())) {
                        message.senderInfo = TalkDAOFactory.getMemberInfoInRoom(-1, message.userId);
                    }
                    TalkCache cache = TalkCache.Companion.getInstance();
                    if (cache.containsRoom(message.roomId)) {
                        message.senderInfo = cache.getMember(message.roomId, message.userId);
                    }
                }
            } catch (Exception e) {
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Drops the cursor message from the head of a new page. Only the leading run of messages whose
     * createdTime equals the cursor's is checked. For example, with cursor talkId 42 at time T and
     * a page [T/41, T/42, T-5/40], talkId 42 is removed and the scan stops at 40. A null cursor
     * leaves the page untouched.
     */
    private void removeMatchingMessages(List<TalkMessage> source, TalkMessage lastMessage) {
        if (lastMessage == null) {
            return;
        } else {
            List<TalkMessage> removals = new ArrayList<>();
            for (TalkMessage message : source) {
                if (lastMessage.createdTime != message.createdTime) {
                    break;
                }
                if (message.talkId == lastMessage.talkId) {
                    removals.add(message);
                }
            }
            source.removeAll(removals);
        }
    }

    /**
     * Snapshots generation, cursor and filter on the calling thread so the background query and
     * the result check see one consistent state.
     */
    private void loadMessages() {
        this.loading = true;
        final int generation = this.loadGeneration;
        final TalkMessage fromMessage = this.lastMessage;
        final MessageFilter filter = this.messageFilter;
        lifecycleRun(new LifecycleTask<List<ProfileInfo>>() {
            private TalkMessage pageLast = null;
            private boolean pageEnd = false;

            @Override
            public List<ProfileInfo> execute() {
                try {
                    // The DAO filter is 200 for SEND, 100 for RECEIVE and -1 for ALL.
                    int typeFilter = filter == MessageFilter.SEND ? 200 :
                            (filter == MessageFilter.RECEIVE ? 100 : -1);
                    long fromTime = fromMessage != null ? fromMessage.createdTime : -1;
                    List<TalkMessage> messageList = TalkDAOFactory.getMessageListByTime(BaseFragment.sessionFlag, fromTime, typeFilter, PAGE_SIZE);
                    removeMatchingMessages(messageList, fromMessage);
                    // An empty page after de-duplication is the end signal that sets endReached in
                    // onResult.
                    if (messageList.size() == 0) {
                        pageEnd = true;
                    }

                    if (!pageEnd) {
                        // The last element of the page becomes the cursor for the next query,
                        // which starts from its createdTime.
                        pageLast = messageList.get(messageList.size() - 1);
                    }

                    for (TalkMessage message : messageList) {
                        AppLogger.error(TAG, "[TIMELINE]message" + message.message);
                    }
                    return buildItems(messageList);
                } catch (Exception e) {
                    AppLogger.error(TalkMessageListFragment.TAG, "Exception", e);
                    // On failure an empty list is returned with pageEnd unset, so loading is
                    // cleared without marking the end and a later scroll can try again.
                    return new ArrayList<>();
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(List<ProfileInfo> result) {
                // A stale result is dropped without touching loading, because the newer load has
                // already set that flag itself.
                if (generation != loadGeneration) {
                    return;
                }
                loading = false;
                if (pageEnd) {
                    endReached = true;
                }
                if (pageLast != null) {
                    lastMessage = pageLast;
                }
                adapter.getItems().addAll(result);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void reloadMessages() {
        this.endReached = false;
        this.lastMessage = null;
        this.loadGeneration++;
        // The removal is notified before clear() because the count is read from the list itself;
        // after clearing it would be zero.
        adapter.notifyItemRangeRemoved(0, adapter.getItems().size());
        adapter.getItems().clear();
        loadMessages();
    }

    /**
     * execute does no work; the rows are removed in onResult, where the adapter list is changed.
     */
    private void removeMessagesByIds(int[] ids) {
        lifecycleRun(new LifecycleTask<Integer>() {
            @Override
            public Integer execute() {
                return 0;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(Integer count) {
                List<ProfileInfo> removals = new ArrayList<>();
                for (ProfileInfo profileInfo : adapter.getItems()) {
                    for (int id : ids) {
                        // A row is removed if its talkId equals any of the given ids; break stops
                        // after the first hit so a row is added once.
                        if (profileInfo.type.talkId == id) {
                            removals.add(profileInfo);
                            break;
                        }
                    }
                }
                adapter.getItems().removeAll(removals);
                if (removals.size() > 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Removes every row whose message belongs to the given room, notifying only if something was
     * removed.
     */
    private void removeMessagesByRoom(int roomId) {
        lifecycleRun(new LifecycleTask<Integer>() {
            @Override
            public Integer execute() {
                return 0;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(Integer count) {
                List<ProfileInfo> removals = new ArrayList<>();
                for (ProfileInfo profileInfo : adapter.getItems()) {
                    if (profileInfo.type.roomId == roomId) {
                        removals.add(profileInfo);
                    }
                }
                adapter.getItems().removeAll(removals);
                if (removals.size() > 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void showFilterChoices() {
        // The option order ALL, SEND, RECEIVE must match both checkedIndex below and the position
        // mapping in the listener.
        String[] filterOptions = {
                getString(R.string.title_choice_all),
                getString(R.string.talk_filter_send),
                getString(R.string.talk_filter_receive)
        };
        int checkedIndex = 0;
        switch (this.messageFilter) {
            case ALL:
                checkedIndex = 0;
                break;
            case SEND:
                checkedIndex = 1;
                break;
            case RECEIVE:
                checkedIndex = 2;
                break;
            default:
                break;
        }
        dialogManager.showListDialog(filterOptions, false, new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position, Object object) {
                // Position -1 means no option was chosen, so the filter is left as it is.
                if (position == -1) {
                    return;
                }
                MessageFilter selectedFilter = MessageFilter.ALL;
                switch (position) {
                    case 0:
                        selectedFilter = MessageFilter.ALL;
                        break;
                    case 1:
                        selectedFilter = MessageFilter.SEND;
                        break;
                    case 2:
                        selectedFilter = MessageFilter.RECEIVE;
                        break;
                }
                // Choosing the filter already in use causes no reload.
                if (selectedFilter != messageFilter) {
                    messageFilter = selectedFilter;
                    reloadMessages();
                    updateFilterLabels();
                }
            }
        }, null, context.getResources().getString(R.string.title_choice_title), null, checkedIndex);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.error(TAG, "onCreateView");
        // The retained instance keeps its fields across re-creation, which is why the cursor and
        // flags are reset below for the new adapter.
        setRetainInstance(true);

        // The header is built from the fragment's context, not from this view, so it can be handed
        // to the activity before the list is inflated.
        updateTitleLayout();

        View rootView = inflater.inflate(R.layout.talk_list_container, container, false);
        adapter = new TalkListAdapter(getContext(), this.itemClickListener);
        this.lastMessage = null;
        this.endReached = false;
        this.loading = false;
        // Bumping the generation discards any page still in flight for a previous view and
        // adapter.
        this.loadGeneration++;

        recyclerView = rootView.findViewById(R.id.TalkMessageList);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {
                super.onScrolled(recyclerView, deltaX, deltaY);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                AppLogger.error(TalkMessageListFragment.TAG, "FCP : " + firstCompletelyVisible + ", FP :" + firstVisible + ", LCP : " + lastCompletelyVisible + ", LP : " + lastVisible+ ", list count : " + adapter.getItemCount());
                // Load the next page when the list is scrolled close to its end
                if (lastVisible >= adapter.getItemCount() - 11) {
                    if (loading || endReached) {
                        return;
                    }
                    loadMessages();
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
        AppLogger.error(TAG, "onViewCreated : "+ savedInstanceState);
        // Loads the first page only when the adapter holds no rows.
        if (adapter.getItems().isEmpty()) {
            loadMessages();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.error(TAG, "setUserVisibleHint : "+ isVisibleToUser + ", isAdded : " + isAdded());
        updateTitleLayout();
    }

    private void updateTitleLayout() {
        AppLogger.error(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded() );
        // The header is shown only when the activity is a ClickHandler, this fragment and any
        // parent fragment are marked visible, and this fragment is added. It is inflated once and
        // then reused on every visibility change.
        if (getActivity() instanceof ClickHandler && (getParentFragment() == null || getParentFragment().getUserVisibleHint()) && getUserVisibleHint() && isAdded()) {
            ClickHandler clickHandler = (ClickHandler) getActivity();
            if (headerView == null) {
                headerView = LayoutInflater.from(getContext()).inflate(R.layout.talk_message_list_header, null);
                titleView = headerView.findViewById(R.id.titleText);
                filterView = headerView.findViewById(R.id.filterLabel);
                headerView.findViewById(R.id.addButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add button opens the room list in the parent TalkFragment; under any
                        // other parent it does nothing.
                        if (getParentFragment() != null && getParentFragment() instanceof TalkFragment) {
                            ((TalkFragment) getParentFragment()).showRoomList(true);
                        }
                    }
                });
            }
            clickHandler.onViewClick(headerView);
            updateFilterLabels();
        }
    }


    /**
     * Resets to the ALL filter and reloads, but only when a view exists and another filter is
     * active; otherwise the current list is kept.
     */
    public void refreshMessageList() {
        AppLogger.error(TAG, "initRefreshMessageList getView is " + (getView() == null ? "null" : "not null"));
        if (getView() != null && this.messageFilter != MessageFilter.ALL) {
            this.messageFilter = MessageFilter.ALL;
            reloadMessages();
            updateFilterLabels();
        }
    }

    /**
     * Relies on titleView and filterView set in updateTitleLayout, so it must not run before the
     * header has been inflated.
     */
    public void updateFilterLabels() {
        titleView.setText(R.string.common_message);
        switch (this.messageFilter) {
            case ALL:
                filterView.setText(getString(R.string.title_choice_all));
                break;
            case RECEIVE:
                filterView.setText(getString(R.string.talk_filter_receive));
                break;
            case SEND:
                filterView.setText(getString(R.string.talk_filter_send));
                break;
            default:
                break;
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter dialog opens only while this fragment is marked visible and shown.
                if (getUserVisibleHint() && isVisible()) {
                    showFilterChoices();
                }
            }
        };
        titleView.setOnClickListener(listener);
        filterView.setOnClickListener(listener);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each row's tag is its ProfileInfo; the conversation is opened for its target room at
            // the row's talk id.
            ProfileInfo profileInfo = (ProfileInfo) v.getTag();
            startActivity(ActivityNavigationKt.createConversationIntent(context, profileInfo.target, profileInfo.type.talkId));
            getParentFragment();
        }
    };

    /**
     * Opens the parent's room list and always returns true; this cast requires the parent to be a
     * TalkFragment.
     */
    @Override
    public boolean isActive() {
        ((TalkFragment) getParentFragment()).showRoomList(true);
        return true;
    }
}
