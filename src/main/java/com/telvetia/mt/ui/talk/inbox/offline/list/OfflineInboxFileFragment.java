/*
 * Shows a date-grouped list of message attachments whose content type is not 3, and opens a viewer
 * when one is tapped. handleItemEvent stamps each incoming attachment with its message's id, time
 * and sender. It turns the creation time into a date key and, on the UI thread, prepends the item
 * to the adapter's group list, the group's children and the flat items list. The click listener
 * reads that flat list by position. It also asks the repository for a total count before starting
 * the viewer. In select mode a tap only notifies the callback, and getItems returns the
 * attachments of the selected entries.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.OfflineInboxExpandableAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.SelectableGroupAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.v2.InboxViewerActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 일반 파일 리스트
 */
public class OfflineInboxFileFragment extends OfflineListFragment {
    /**
     * Created lazily by getAdapter; notifyDataSetChanged reads this field directly, so getAdapter
     * must have run before that call.
     */
    private OfflineInboxExpandableAdapter listAdapter = null;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While selecting, a tap does not open anything; it only tells the callback that the
            // selection may have changed.
            if (getAdapter().isSelectMode()) {
                callback.onItemsChanged();
                return;
            }

            // The adapter's cell views carry their CellViewHolder as the tag; rows whose holder
            // has no item are ignored.
            OfflineInboxExpandableAdapter.CellViewHolder holder = (OfflineInboxExpandableAdapter.CellViewHolder) view.getTag();
            if (holder.getItem() == null) {
                return;
            }


            // The TALK inbox opens the viewer by the item's unique key, so no list position or
            // count is needed on this path.
            if (inboxType == InboxType.TALK) {
                AttachFile item = (AttachFile) holder.getItem().value;
                Intent intent = new Intent(context, InboxViewerActivity.class);
                intent.putExtra("INBOX_TYPE", InboxType.TALK);
                intent.putExtra("GROUP_ID", groupId);
                intent.putExtra("CURR_ITEM", item.getUniqueKey());
                intent.putExtra("FILE_TYPE", fileType);
                startActivity(intent);
                return;
            }

            // The total for this group and file type is passed along with the position so the
            // viewer can page beyond the loaded items.
            final int count = repository.count(groupId, fileType);

            // The position is found by identity in the flat list, newest first; for items [C, B,
            // A], tapping A gives 2, and an item not in the list yields items.size().
            int childPosition = 0;
            for (ListItem item : items) {
                if (item == holder.getItem()) {
                    break;
                }
                childPosition++;
            }

            startActivity(OfflineInboxFileViewerActivity.createIntent(getContext(), inboxType, groupId, fileType, childPosition, count, ((AttachFile) holder.getItem().value).getTid(), false));
        }
    };

    @Override
    protected void handleItemEvent(TalkMessage message) {
        AttachFile file = message.fileInfo;
        if (file == null) {
            return;
        }

        // Content type 3 is left to the message fragment, which keeps only that type, so each
        // attachment lands in exactly one of the two lists.
        if (file != null && file.getContentType() == 3) {
            return;
        }

        // The attachment is stamped with the message's id, time and sender so later clicks and
        // getItems can work from the attachment alone.
        message.fileInfo.setTid(message.talkId);
        message.fileInfo.setDeliveryTime(message.createdTime);
        message.fileInfo.setSenderInfo(message.senderInfo);

        String date = "";
        try {
            // The numeric creation time is parsed as text with compactFormat and reformatted with
            // dateFormat to make the group header; if parsing fails, the message is dropped.
            date = dateFormat.format(compactFormat.parse(message.createdTime + ""));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        final String groupDate = date;
        final ListItem<AttachFile> item = new ListItem<>(message.fileInfo, message.createdTime + "");

        // The model is changed and the UI refreshed on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> groups = getAdapter().getGroups();
                LinkedHashMap<String, List<ListItem>> groupedChildren = getAdapter().getGroupedChildren();

                // A date already present keeps its place; a new date goes to the front, so groups
                // [D2, D1] plus a D3 message become [D3, D2, D1].
                if (!(groups.indexOf(groupDate) != -1)) {
                    groups.add(0, groupDate);
                }

                if (!(groupedChildren.get(groupDate) != null)) {
                    groupedChildren.put(groupDate, new ArrayList<ListItem>());
                }

                List<ListItem> children = groupedChildren.get(groupDate);

                children.add(0, item);
                // The flat list is prepended in step with the group so the click handler's
                // positions count from the newest item.
                items.add(0, item);

                setEmptyVisible(getAdapter().getGroupCount() <= 0);
                getAdapter().notifyDataSetChanged();
                callback.onModeChanged();
            }
        });
    }

    @Override
    protected SelectableGroupAdapter getAdapter() {
        if (listAdapter == null) {
            listAdapter = new OfflineInboxExpandableAdapter(getContext(), itemClickListener, inboxType);
        }
        return listAdapter;
    }

    @Override
    protected void updateEmptyState() {
        ImageView imageView = (ImageView) getView().findViewById(R.id.iv_message_list_no_contents);
        imageView.setImageResource(2131231859);

        TextView textView = (TextView) getView().findViewById(R.id.tv_empty_list);
        textView.setText(R.string.common_file_list_null);
    }

    /**
     * Collects the values of the selected entries that are AttachFile instances, in the order of
     * the map's key set; an empty selection gives an empty list.
     */
    @Override
    public List<AttachFile> getItems() {
        List<AttachFile> selectedItems = new ArrayList<>();

        Map<Integer, ListItem> selectedMap = getAdapter().getSelectedMap();

        for (int tid : selectedMap.keySet()) {

            if (selectedMap.get(tid).value instanceof AttachFile) {
                selectedItems.add((AttachFile) selectedMap.get(tid).value);
            }
        }
        return selectedItems;
    }

    @Override
    public void notifyDataSetChanged() {
        listAdapter.notifyDataSetChanged();
    }
}
