/*
 * Shows an inbox's attachments or talk summaries as an expandable list grouped by day, asking the
 * repository for thirty entries per page and removing entries when they are deleted. When fileType
 * is 3 it reads talk summaries, otherwise it reads attachments; each entry goes under a yyyy-MM-dd
 * header in the adapter's group list and map, and is also appended to items. A page request starts
 * from initViews, from scrolling near the bottom, or after a draw in which the list does not yet
 * fill the view; loading and lastItem allow one request at a time and stop requests at the end.
 * Deletions made here, or reported through onUpdate, go through removeItemsAsync, which edits the
 * adapter on the main thread before its callback refreshes the adapter and tells the host.
 * Subclasses supply the adapter, the empty-state hook and the handling of single-message events.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.SelectableGroupAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.model.OfflineHandler;
import com.telvetia.mt.ui.talk.inbox.offline.model.repository.OfflineInboxRepository;
import com.telvetia.mt.utils.AsyncTaskRunner;
import com.telvetia.mt.utils.ResultCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class OfflineListFragment extends BaseFragment implements OfflineListContract.ListActions {
    private static final String LOG_TAG = "a";

    /**
     * Group whose entries are listed, read from the GROUP_ID argument; onUpdate also compares it
     * with arg1 of item events.
     */
    protected int groupId;
    protected InboxType inboxType;
    /**
     * Content kind, taken from FILE_TYPE with a default of 1; the value 3 sends paging to the
     * talk-summary query instead of the attachment query.
     */
    protected int fileType = 1;
    protected OfflineInboxRepository repository;
    protected OfflineHandler model;
    protected OfflineListContract.HostCallbacks callback;

    /**
     * Delivery times arrive as digits in compactFormat's pattern; parsing them and formatting the
     * result again keeps only the day, and that day string becomes the group header key.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    /**
     * loading is true while a page request is pending, and lastItem is true once no further page
     * is expected; tryLoadMore checks both.
     */
    private boolean loading = false;
    private boolean lastItem = false;

    /**
     * Flat list of every ListItem added across pages, in arrival order, kept beside the adapter's
     * grouped children; onUpdate scans it to find entries to remove.
     */
    protected List<ListItem> items = new ArrayList<>();

    /**
     * Ids passed to deleteItems; onUpdate skips removal notices for these ids, and deleteItems
     * removes those entries itself.
     */
    protected List<Integer> deletingIds = new ArrayList<>();

    /**
     * The adapter's last child is the paging cursor: its key, the time string stored with it,
     * tells the repository where the next page starts.
     */
    private void tryLoadMore() {
        if (!loading && !lastItem) {
            loadFromServer(getAdapter().getLastChild());
        }
    }

    /**
     * A null lastItem means the first page, which is requested with an empty key.
     */
    private void loadFromServer(ListItem lastItem) {
        if (fileType == 3) {
            loadFromDatabase(lastItem);
        } else {
            // Set before the request so that scroll and pre-draw triggers cannot start a second
            // request while this one is pending.
            loading = true;
            String lastKey = lastItem != null ? lastItem.key : "";
            repository.loadMessages(groupId, fileType, lastKey, 30, new ResultCallback<List<AttachFile>>() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onSuccess(List<AttachFile> result) {
                    // The adapter's group list and map are edited in place; pages are appended and
                    // LinkedHashMap keeps insertion order, so headers stay in the order in which
                    // their first entry arrived.
                    List<String> groups = getAdapter().getGroups();

                    LinkedHashMap<String, List<ListItem>> groupedChildren = getAdapter().getGroupedChildren();
                    if (inboxType == InboxType.TALK) {
                        // Consecutive attachments of the same talk collapse into the first one
                        AttachFile latest = null;
                        Iterator<AttachFile> items = result.iterator();
                        while (items.hasNext()) {
                            AttachFile attachFile = items.next();

                            // Example: tids 5, 5, 7 in that order keep the first 5, now with
                            // message type 12, and the 7; only neighbours are compared, so 5, 7, 5
                            // keeps all three.
                            if (latest != null && latest.getTid() == attachFile.getTid()) {
                                latest.setMessageType(12);
                                // Iterator.remove deletes the current element during the walk
                                // without a ConcurrentModificationException.
                                items.remove();
                            } else {
                                latest = attachFile;
                            }
                        }
                    }

                    for (AttachFile item : result) {
                        AppLogger.error(LOG_TAG, "onSuccess, item : " + item.getOriginFileName() + ", date : " + item.getDeliveryTime());
                        String date = "";
                        try {
                            // The 17-digit delivery time is parsed with compactFormat and
                            // formatted back as its yyyy-MM-dd day, which names the group; an
                            // entry whose value does not parse is skipped and appears in no group.
                            date = dateFormat.format(compactFormat.parse("" + item.getDeliveryTime()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            continue;
                        }

                        // A header is added only once, so entries from a day that is already shown
                        // join its existing group.
                        if (groups.indexOf(date) == -1) {
                            groups.add(date);
                        }

                        if (groupedChildren.get(date) == null) {
                            groupedChildren.put(date, new ArrayList<ListItem>());
                        }

                        List<ListItem> children = groupedChildren.get(date);
                        // The key stores the delivery time as text; the last child's key is later
                        // sent back as the paging cursor.
                        ListItem data = new ListItem(item, "" + item.getDeliveryTime());
                        children.add(data);
                        items.add(data);
                    }

                    // A non-empty page refreshes the adapter; an empty page means there is nothing
                    // more to load.
                    if (result.size() > 0) {
                        getAdapter().notifyDataSetChanged();
                    } else {
                        OfflineListFragment.this.lastItem = true;
                    }
                    // Inboxes that are not talk inboxes load one page only, whatever its size.
                    if (inboxType != InboxType.TALK) OfflineListFragment.this.lastItem = true;
                    loading = false;
                    // The response can arrive after the view is gone; the paging flags are updated
                    // before this check so they stay consistent even then.
                    if (getView() == null) return;

                    // Shown only when no group exists at all, for example when the first page came
                    // back empty or none of its entries parsed.
                    if (groups.size() == 0) {
                        setEmptyVisible(true);
                    }

                    final ExpandableListView listView = getView().findViewById(R.id.list);
                    // Runs once after the next layout: the listener removes itself first, and
                    // returning false cancels that drawing pass, so the frame is drawn on a
                    // following pass.
                    listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            listView.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (listView.getChildCount() > 0) {
                                View lastView = listView.getChildAt(listView.getChildCount() - 1);
                                AppLogger.error(LOG_TAG, "onPreDraw, last view bottom : " + lastView.getBottom() + ", listview height : " + listView.getHeight());
                                // The list does not fill the screen yet, so load the next page
                                if (lastView.getBottom() < listView.getHeight()) {
                                    tryLoadMore();
                                }
                            }
                            return false;
                        }
                    });
                }

                @Override
                public void onError(int errorCode) {
                }
            });
        }
    }

    /**
     * Same paging and grouping as loadFromServer, but over talk summaries keyed by createdTime; it
     * is used when fileType is 3, and consecutive entries are not collapsed here.
     */
    private void loadFromDatabase(final ListItem lastItem) {
        loading = true;
        // The cursor is the createdTime text that was stored as the last loaded summary's key.
        String lastId = lastItem != null ? "" + lastItem.key : "";
        repository.loadSummaries(groupId, lastId, 30, new ResultCallback<List<TalkMessage>>() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onSuccess(List<TalkMessage> result) {
                // New formatters are made for each response and shadow the fields; they use the
                // same pattern pair, so the grouping matches the attachment path.
                DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                DateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

                List<String> groups = getAdapter().getGroups();

                LinkedHashMap<String, List<ListItem>> groupedChildren = getAdapter().getGroupedChildren();

                for (TalkMessage item : result) {
                    AppLogger.error(LOG_TAG, "onSuccess, item : " + item.senderPosition + ", date : " + item.createdTime);
                    String date = "";
                    try {
                        date = dataFormat.format(compactFormat.parse("" + item.createdTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        continue;
                    }

                    if (groups.indexOf(date) == -1) {
                        groups.add(date);
                    }

                    if (groupedChildren.get(date) == null) {
                        groupedChildren.put(date, new ArrayList<ListItem>());
                    }

                    List<ListItem> children = groupedChildren.get(date);
                    ListItem data = new ListItem(item, "" + item.createdTime);
                    children.add(data);
                    items.add(data);
                }

                if (result.size() > 0) {
                    getAdapter().notifyDataSetChanged();
                } else {
                    OfflineListFragment.this.lastItem = true;
                }
                // As in loadFromServer, inboxes that are not talk inboxes stop after one page.
                if (inboxType != InboxType.TALK) OfflineListFragment.this.lastItem = true;
                loading = false;
                if (getView() == null) return;

                if (groups.size() == 0) {
                    setEmptyVisible(true);
                }

                final ExpandableListView listView = getView().findViewById(R.id.list);
                listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        listView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (listView.getChildCount() > 0) {
                            View lastView = listView.getChildAt(listView.getChildCount() - 1);
                            AppLogger.error(LOG_TAG, "onPreDraw, last view bottom : " + lastView.getBottom() + ", listview height : " + listView.getHeight());
                            if (lastView.getBottom() < listView.getHeight()) {
                                tryLoadMore();
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    /**
     * Posted to the main thread, where the list draws and pages are added, and edits the adapter's
     * group map and header list in place. Callers refresh the adapter in resultCallback.
     */
    private void removeItemsAsync(final List<Integer> ids, final ResultCallback<Boolean> resultCallback) {
        final AsyncTaskRunner.ResultSupplier<Boolean> removal = new AsyncTaskRunner.ResultSupplier<Boolean>() {
            @Override
            public Boolean call() {
                // Walks every group; an item's id is the attachment's tid or the summary's talkId,
                // and items of other types stay where they are.
                LinkedHashMap<String, List<ListItem>> groupedChildren = getAdapter().getGroupedChildren();

                List<String> emptyKeys = new ArrayList<>();
                List<Integer> removingIds = new ArrayList<>();
                for (String key : groupedChildren.keySet()) {
                    List<ListItem> children = groupedChildren.get(key);
                    List<ListItem> removedItems = new ArrayList<>();
                    for (ListItem item : children) {
                        int id = -1;
                        if (item.value instanceof AttachFile) {
                            id = ((AttachFile) item.value).getTid();
                        } else if (item.value instanceof TalkMessage) {
                            id = ((TalkMessage) item.value).talkId;
                        } else {
                            continue;
                        }

                        // Every item carrying a matched id is removed. Matched ids are taken out
                        // of the caller's list once all groups are checked.
                        for (int removeId : ids) {
                            if (removeId == id) {
                                removedItems.add(item);
                                removingIds.add(removeId);
                                break;
                            }
                        }
                    }
                    // Removal waits until the inner loop ends, so the children list is not changed
                    // while it is being iterated.
                    children.removeAll(removedItems);
                    // A group left with no children is dropped from both the header list and the
                    // map, so no empty day header remains.
                    if (children.size() == 0) {
                        emptyKeys.add(key);
                    }
                }

                getAdapter().getGroups().removeAll(emptyKeys);
                // Example: for ids [4, 9] where only 4 is present, the caller's list holds [9]
                // after the call.
                ids.removeAll(removingIds);
                for (String emptyKey : emptyKeys) {
                    groupedChildren.remove(emptyKey);
                }

                return true;
            }
        };

        // The supplier runs inside the posted Runnable, so both the edits and the callback happen
        // on the main thread after the current message is handled.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onSuccess(removal.call());
            }
        });
    }


    @Override
    protected void initViews() {
        try {
            setEmptyVisible(false);
            // Starts the first page; if this throws synchronously, the empty placeholder is shown
            // instead.
            loadFromServer(null);
        } catch (Exception e) {
            e.printStackTrace();
            setEmptyVisible(true);
        }
    }

    @Override
    public void onUpdate(int what, int arg1, int arg2, Object obj, Object extra) {
        super.onUpdate(what, arg1, arg2, obj, extra);
        // Two event kinds are handled: code 1049889 carries an int array of removed ids in extra,
        // and code 4 carries a talk message with a group id in arg1.
        if (what == 1049889) {
            // The event needs a payload and an attached activity; otherwise it is ignored.
            if (extra != null && activity != null) {
                AppLogger.error(LOG_TAG, "update, Thread : " + Thread.currentThread().getName());
                try {
                    // A payload of another type throws ClassCastException, which the catch below
                    // logs.
                    final int[] ids = (int[]) extra;

                    final ArrayList<Integer> removeIds = new ArrayList<>();
                    final List<ListItem> removeItems = new ArrayList<>();

                    StringBuilder names = new StringBuilder();

                    // Scans the flat items list rather than the groups; each matched item is
                    // collected once, even if its id appears more than once in the payload.
                    for (ListItem item : items) {
                        int id = -1;
                        if (item.value instanceof AttachFile) {
                            id = ((AttachFile) item.value).getTid();
                        } else if (item.value instanceof TalkMessage) {
                            id = ((TalkMessage) item.value).talkId;
                        } else {
                            continue;
                        }

                        for (int removeId : ids) {
                            // Ids that this fragment is already deleting are skipped, so only
                            // removals made elsewhere are handled here.
                            if (deletingIds.indexOf(removeId) == -1 && id == removeId) {
                                removeIds.add(id);
                                removeItems.add(item);
                                // names holds the sender name of the first removed item.
                                if (TextUtils.isEmpty(names)) {
                                    if (item.value instanceof AttachFile) {
                                        names.append(((AttachFile) item.value).getSenderInfo().getName());
                                    } else {
                                        names.append(((TalkMessage) item.value).senderInfo.getName());
                                    }
                                }
                                break;
                            }
                        }
                    }

                    // Cloned before the call because removeItemsAsync takes matched ids out of
                    // removeIds; the adapter's selection is pruned from this untouched copy.
                    final ArrayList<Integer> completeIds = (ArrayList<Integer>) removeIds.clone();
                    if (removeIds.size() > 0) {
                        removeItemsAsync(removeIds, new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                // removeItemsAsync does not touch the flat list, so it is pruned
                                // here.
                                items.removeAll(removeItems);
                                getAdapter().removeSelected(completeIds);
                                getAdapter().notifyDataSetChanged();

                                callback.onItemsChanged();

                                if (getAdapter().getGroupCount() == 0) {
                                    setEmptyVisible(true);
                                }

                                // The toast names the sender of the first removed item and appears
                                // only when this fragment is the visible page and the host is not
                                // busy.
                                if (getUserVisibleHint() && !callback.isBusy())
                                    Toast.makeText(getContext(),
                                            String.format(getString(R.string.dialog_delete_inbox), names),
                                            Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(int errorCode) {
                            }
                        });
                    }
                } catch (Exception e) {
                    if (AppLogger.isLogcatEnabled()) {
                        e.printStackTrace();
                    } else {
                        AppLogger.error(LOG_TAG, e.getMessage());
                    }
                }
            }
        } else if (what == 4) {
            TalkRoom roomDto = (TalkRoom) obj;
            TalkMessage dto = (TalkMessage) extra;
            // Only events for this group, or events whose arg1 is -888, are passed to the
            // subclass.
            if (arg1 == -888 || groupId == arg1)
                handleItemEvent(dto);
        }
    }

    @Override
    public List<Integer> getSelectedIds() {
        List<Integer> ids = new ArrayList<>();
        Map<Integer, ListItem> selectedMap = getAdapter().getSelectedMap();
        for (int key : selectedMap.keySet()) {
            if (selectedMap.get(key).value instanceof AttachFile) {
                ids.add(((AttachFile) selectedMap.get(key).value).getTid());
            } else if (selectedMap.get(key).value instanceof TalkMessage) {
                ids.add(((TalkMessage) selectedMap.get(key).value).talkId);
            }
        }
        return ids;
    }

    /**
     * Ids are recorded in deletingIds first so that onUpdate ignores removal notices for them; the
     * list the model returns is what gets removed from the adapter.
     */
    protected void deleteItems(final List<Integer> ids) {
        deletingIds.addAll(ids);

        model.deleteMessages(groupId, ids, new ResultCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> result) {
                removeItemsAsync(result, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // After a delete the whole selection is cleared, rather than pruned by id
                        // as in onUpdate.
                        getAdapter().clearSelection();

                        getAdapter().notifyDataSetChanged();

                        if (getAdapter().getGroupCount() == 0) {
                            setEmptyVisible(true);
                        }

                        // The host is told last, after the adapter and the empty state are up to
                        // date.
                        callback.onItemsChanged();
                    }

                    @Override
                    public void onError(int errorCode) {

                    }
                });
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    @Override
    public void deleteSelected() {
        deleteItems(getSelectedIds());
    }

    protected void setEmptyVisible(boolean emptyVisible) {
        // Needs the fragment's view; the subclass hook updateEmptyState runs after each change.
        getView().findViewById(R.id.empty_placeholder).setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
        updateEmptyState();
    }

    @Override
    public int getCount() {
        // Counts the selected entries, not the loaded ones.
        return (getAdapter().getSelectedCount());
    }

    @Override
    public void resetSelection() {
        getAdapter().clearSelection();
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setAllSelected(boolean selected) {
        // The flag sets the adapter's select mode; any earlier selection is cleared in either
        // case.
        getAdapter().setSelectMode(selected);
        getAdapter().clearSelection();
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement HostCallbacks; otherwise this cast throws
        // ClassCastException.
        callback = (OfflineListContract.HostCallbacks) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox_list, container, false);

        // Arguments must carry GROUP_ID and INBOX_TYPE, while FILE_TYPE falls back to 1; the
        // repository comes from the handler built for the inbox type.
        groupId = getArguments().getInt("GROUP_ID");
        inboxType = (InboxType) getArguments().getSerializable("INBOX_TYPE");
        model = OfflineHandler.create(getContext(), inboxType);
        repository = model.getRepository();
        fileType = getArguments().getInt("FILE_TYPE", 1);

        ExpandableListView listView = view.findViewById(R.id.list);
        // Returning true consumes group clicks, so tapping a day header never collapses or expands
        // it.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        listView.setAdapter((ExpandableListAdapter) getAdapter());

        View footer = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, null, false);
        // The footer counts as a row in the totalItemCount that onScroll receives.
        listView.addFooterView(footer);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                AppLogger.error(LOG_TAG, "onScroll, ------------------------------- isLoading : " + loading + ", isLastItem : " + lastItem);
                AppLogger.error(LOG_TAG, "onScroll, firstVisibleItem : " + firstVisibleItem);
                AppLogger.error(LOG_TAG, "onScroll, visibleItemCount : " + visibleItemCount);
                AppLogger.error(LOG_TAG, "onScroll, totalItemCount : " + totalItemCount);
                // When both are zero nothing is laid out yet, so no page is requested.
                if (firstVisibleItem == 0 && visibleItemCount == 0) {
                } else if ((firstVisibleItem + visibleItemCount) > (totalItemCount - 2)) {
                    tryLoadMore();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews runs here rather than in onCreateView because setEmptyVisible reads getView,
        // which is set only after onCreateView returns.
        initViews();
    }

    /**
     * Must return the same adapter on every call; paging, grouping and deletion all read and edit
     * its state.
     */
    protected abstract SelectableGroupAdapter getAdapter();

    /**
     * Called from setEmptyVisible after the placeholder's visibility is set.
     */
    protected abstract void updateEmptyState();

    /**
     * Receives talk messages from onUpdate events for this group, or from events whose arg1 is
     * -888.
     */
    protected abstract void handleItemEvent(TalkMessage dto);
}
