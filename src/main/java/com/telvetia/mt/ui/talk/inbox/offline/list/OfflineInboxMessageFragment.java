/*
 * Shows date-grouped attachments of content type 3 (the file list takes all other types), each
 * with a menu button. For the LETTER inbox that button offers save, view and forwarding of the
 * attachment itself. Other inboxes get a menu that forwards by message id and can delete after a
 * confirmation. Items arrive through handleItemEvent, which prepends them to the adapter's groups,
 * the group's children and the flat items list on the UI thread. Tapping a row opens a viewer, by
 * unique key for TALK and by flat-list position otherwise. onUpdate adds a centered custom toast
 * for command 1049879 when the room is the user's own talk room.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.R;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.OfflineInboxAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.SelectableGroupAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.v2.InboxViewerActivity;
import com.telvetia.mt.ui.talk.menu.MessageMenuItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfflineInboxMessageFragment extends OfflineListFragment {
    private static final String TAG = "c";
    /**
     * Created lazily by getAdapter with a menu listener chosen by inbox type; notifyDataSetChanged
     * reads the field directly, so getAdapter must run first.
     */
    private OfflineInboxAdapter listAdapter;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getAdapter().isSelectMode()) {
                callback.onItemsChanged();
                return;
            }

            // The repository count is read before the holder is checked, so it is queried even for
            // taps that are then ignored.
            final int count = repository.count(groupId, fileType);

            OfflineInboxAdapter.ChildViewHolder holder = (OfflineInboxAdapter.ChildViewHolder) view.getTag();
            if (holder.getItem() == null) {
                return;
            }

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

            // The position is found by identity in the flat list, newest first, so the third item
            // shown across all groups gives 2.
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

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The menu button's tag is the AttachFile itself, not a view holder.
            final AttachFile attach = (AttachFile) view.getTag();

            final List<MessageMenuItem> menuItems = new ArrayList<>();

            // Saving to the user's own talk room is offered only while the callback is not in a
            // selecting state.
            if (!callback.isSelecting()) {
                menuItems.add(MessageMenuItem.MY_TALK);
            }

            menuItems.add(MessageMenuItem.MESSAGE_VIEW);
            menuItems.add(MessageMenuItem.FORWARD_MEMBER);
            menuItems.add(MessageMenuItem.FORWARD_ROOM);
            menuItems.add(MessageMenuItem.DELETE);

            // The labels are built in the same order as menuItems, so the dialog's position
            // indexes straight back into it; while selecting, position 0 is MESSAGE_VIEW,
            // otherwise it is MY_TALK.
            String[] strItems = new String[menuItems.size()];
            for (int i = 0; i < menuItems.size(); i++) {
                strItems[i] = getString(menuItems.get(i).labelResId);
            }

            dialogManager.showListDialog(strItems, false, new ListDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(View target, int position, Object item) {
                    // An invalid position means no row was chosen, so nothing is done.
                    if (position == ListView.INVALID_POSITION) {
                        return;
                    }

                    // The id-based forward calls take a list, so the single message id is wrapped
                    // in a one-element list.
                    final ArrayList<Integer> tids = new ArrayList<>();
                    tids.add(attach.getTid());

                    switch (menuItems.get(position)) {
                        case MY_TALK:
                            model.saveToMyTalk(attach);
                            break;
                        case MESSAGE_VIEW:
                            model.viewMessage(groupId, attach.getTid());
                            break;
                        case FORWARD_MEMBER:
                            model.forwardMessagesToMember(groupId, tids);
                            break;
                        case FORWARD_ROOM:
                            model.forwardMessagesToRoom(groupId, tids);
                            break;
                        case DELETE:
                            // Deletion goes through a confirmation dialog rather than running
                            // directly.
                            confirmDelete(attach);
                            break;

                    }
                }
            }, getString(R.string.common_talk_content), context.getResources().getString(R.string.community_writing_cancel));
        }
    };

    private View.OnClickListener letterMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final AttachFile attach = (AttachFile) view.getTag();

            final List<MessageMenuItem> menuItems = new ArrayList<>();

            // The letter menu always starts with MY_TALK and has no DELETE entry.
            menuItems.add(MessageMenuItem.MY_TALK);

            menuItems.add(MessageMenuItem.LETTER_VIEW);
            menuItems.add(MessageMenuItem.FORWARD_MEMBER);
            menuItems.add(MessageMenuItem.FORWARD_ROOM);

            String[] strItems = new String[menuItems.size()];
            for (int i = 0; i < menuItems.size(); i++) {
                strItems[i] = getString(menuItems.get(i).labelResId);
            }

            dialogManager.showListDialog(strItems, false, new ListDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(View target, int position, Object item) {
                    if (position == ListView.INVALID_POSITION) {
                        return;
                    }

                    switch (menuItems.get(position)) {
                        case MY_TALK:
                            model.saveToMyTalk(attach);
                            break;
                        case LETTER_VIEW:
                            model.viewMessage(groupId, attach.getTid());
                            break;
                        case FORWARD_MEMBER:
                            // Letter forwarding passes the attachment object, while the other menu
                            // forwards by message id.
                            model.forwardFileToMember(groupId, attach);
                            break;
                        case FORWARD_ROOM:
                            model.forwardFileToRoom(groupId, attach);
                            break;
                    }
                }
            }, getString(R.string.common_talk_content), context.getResources().getString(R.string.community_writing_cancel));
        }
    };

    /**
     * Builds a one-element id list and hands it to deleteItems when the dismiss listener given to
     * showConfirmDialog fires.
     */
    private void confirmDelete(final AttachFile attach) {
        dialogManager.showConfirmDialog(
                getString(R.string.tion_inbox_delete_confirm),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        final ArrayList<Integer> tids = new ArrayList<>();
                        tids.add(attach.getTid());
                        deleteItems(tids);
                    }
                });
    }

    @Override
    public void onUpdate(final int cmd, int arg1, int arg2, Object obj, Object extObj) {
        // The base class handles the update first; this override only adds the toast below.
        super.onUpdate(cmd, arg1, arg2, obj, extObj);
        switch (cmd) {
            case 1049879:
                // The toast is shown only when extObj is non-null and an activity is attached; obj
                // is then cast to TalkRoom on the UI thread.
                if (extObj != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TalkRoom room = (TalkRoom) obj;

                            if (room.isMyTalk()) {
                                // The toast is skipped when there is no callback or the callback
                                // reports being busy.
                                if (callback != null && !callback.isBusy()) {
                                    Toast toast = new Toast(context);

                                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View view = inflater.inflate(R.layout.toast_delete_message, null);

                                    toast.setView(view);
                                    // The custom layout is centered vertically with no offset.
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                        }
                    });
                }

                break;
        }
    }

    @Override
    protected void handleItemEvent(TalkMessage message) {
        AttachFile file = message.fileInfo;
        // This is the complement of the file list's filter: only attachments of content type 3 are
        // kept here.
        if (file == null || file.getContentType() != 3) {
            return;
        }
        // The attachment is stamped with the message's id, time and sender; the menu actions later
        // read its id through getTid.
        message.fileInfo.setTid(message.talkId);
        message.fileInfo.setDeliveryTime(message.createdTime);
        message.fileInfo.setSenderInfo(message.senderInfo);

        String date = "";
        try {
            // The creation time is parsed with compactFormat and reformatted with dateFormat as
            // the group key; if parsing fails, the message is not added.
            date = dateFormat.format(compactFormat.parse(message.createdTime + ""));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        final String groupDate = date;
        final ListItem<AttachFile> item = new ListItem<>(message.fileInfo, message.createdTime + "");

        // The model and adapter changes and the empty-state update run on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> groups = getAdapter().getGroups();
                LinkedHashMap<String, List<ListItem>> groupedChildren = getAdapter().getGroupedChildren();

                // A new date is added at the front, and an existing date group keeps its position.
                if (!(groups.indexOf(groupDate) != -1)) {
                    groups.add(0, groupDate);
                }

                if (!(groupedChildren.get(groupDate) != null)) {
                    groupedChildren.put(groupDate, new ArrayList<ListItem>());
                }

                List<ListItem> children = groupedChildren.get(groupDate);

                children.add(0, item);
                // The flat list is prepended in step so the click handler's positions match the
                // newest-first order.
                items.add(0, item);

                // The empty view follows the group count before the adapter is refreshed, and the
                // callback is then told the mode may have changed.
                setEmptyVisible(getAdapter().getGroupCount() <= 0);
                getAdapter().notifyDataSetChanged();
                callback.onModeChanged();
            }
        });
    }

    @Override
    protected SelectableGroupAdapter getAdapter() {
        if (listAdapter == null) {
            // Only the menu listener differs: LETTER gets the letter menu, and every other inbox
            // type gets the general one.
            if (inboxType == InboxType.LETTER) {
                listAdapter = new OfflineInboxAdapter(getContext(), itemClickListener, letterMenuClickListener, inboxType);
            } else {
                listAdapter = new OfflineInboxAdapter(getContext(), itemClickListener, moreClickListener, inboxType);
            }
        }
        return listAdapter;
    }

    @Override
    protected void updateEmptyState() {
        // getView must be non-null, so this can run only once the fragment's view exists.
        ImageView imageView = (ImageView) getView().findViewById(R.id.iv_message_list_no_contents);
        imageView.setImageResource(2131231690);

        TextView textView = (TextView) getView().findViewById(R.id.tv_empty_list);
        textView.setText(R.string.common_talk_content_null);
    }

    @Override
    public List<AttachFile> getItems() {
        List<AttachFile> selectedItems = new ArrayList<>();
        // Returns the selected entries whose values are AttachFile instances, in the order of the
        // map's key set.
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
        // Uses the field directly, so it requires getAdapter to have created the adapter already.
        listAdapter.notifyDataSetChanged();
    }
}
