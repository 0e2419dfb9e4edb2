/*
 * Shows date-grouped messages that carry an attachment and opens the link of the one that is
 * tapped. handleItemEvent wraps the whole TalkMessage in a ListItem. On the UI thread it prepends
 * the item to the adapter's groups, the group's children and the flat items list, the same way the
 * file list does. On a tap, the URL comes from the attachment's input URL. If that is empty, it is
 * the first match in the message text for StringUtils3.PATTERNS[1]. getItems always returns an
 * empty list, so no selected link is ever reported as an attachment.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.OfflineInboxAdapter2;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.SelectableGroupAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 링크 리스트
 */
public class OfflineInboxLinkFragment extends OfflineListFragment {
    /**
     * Created lazily by getAdapter; the click listener and notifyDataSetChanged use the field
     * directly.
     */
    private OfflineInboxAdapter2 listAdapter = null;

    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is only handed to the adapter built in getAdapter, so listAdapter is
            // already set when a click arrives.
            if (listAdapter.isSelectMode()) {
                callback.onItemsChanged();
                return;
            }

            OfflineInboxAdapter2.CellViewHolder holder = (OfflineInboxAdapter2.CellViewHolder) view.getTag();
            if (holder.getItem() == null) {
                return;
            }

            // 링크 정보의 Url
            String url = ((TalkMessage) holder.getItem().value).attachment.getOgtInputUrl().trim();

            // 입력이 없다면 메시지에서 Url 검색
            if (TextUtils.isEmpty(url)) {
                // The fallback searches the message text and takes the first match only; with no
                // match, url stays empty and the intent below gets an empty Uri.
                String textMessage = ((TalkMessage) holder.getItem().value).message;
                Pattern URLPattern = Pattern.compile(StringUtils3.PATTERNS[1]);
                Matcher matcher = URLPattern.matcher(textMessage);
                if (matcher.find()) {
                    url = matcher.group();
                }
            }

            // Url 을 여는 인텐트를 실행
            try {
                // Any failure to build or start the view intent, such as no app able to handle the
                // Uri, is caught and shown as a short toast.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "URL 경로가 잘못 되었습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void handleItemEvent(TalkMessage message) {
        // Only messages with an attachment are listed; the attachment's kind is not checked here.
        if (message.attachment == null) {
            return;
        }

        String date = "";
        try {
            date = dateFormat.format(compactFormat.parse(message.createdTime + ""));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        final String groupDate = date;
        // The value is the full TalkMessage, which is why the click listener casts to TalkMessage
        // rather than AttachFile.
        final ListItem<TalkMessage> item = new ListItem<>(message, message.createdTime + "");

        // The lists the adapter reads are changed on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> groups = getAdapter().getGroups();
                LinkedHashMap<String, List<ListItem>> groupedChildren = getAdapter().getGroupedChildren();

                // A new date group is put at the front, and an existing one keeps its position.
                if (!(groups.indexOf(groupDate) != -1)) {
                    groups.add(0, groupDate);
                }

                if (!(groupedChildren.get(groupDate) != null)) {
                    groupedChildren.put(groupDate, new ArrayList<ListItem>());
                }

                List<ListItem> children = groupedChildren.get(groupDate);
                children.add(0, item);
                // The flat list gets the same item at the front, in step with the group's
                // children.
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
            // Unlike the other inbox lists, this adapter is given no inbox type.
            listAdapter = new OfflineInboxAdapter2(getContext(), linkClickListener);
        }
        return listAdapter;
    }

    @Override
    protected void updateEmptyState() {
        ImageView imageView = (ImageView) getView().findViewById(R.id.iv_message_list_no_contents);
        imageView.setImageResource(R.drawable.welcome_empty_icon2);

        TextView textView = (TextView) getView().findViewById(R.id.tv_empty_list);
        textView.setText(R.string.common_link_list_null);
    }

    @Override
    public List<AttachFile> getItems() {
        // A new empty list is returned on each call, whatever is selected.
        return new ArrayList<>();
    }

    @Override
    public void notifyDataSetChanged() {
        listAdapter.notifyDataSetChanged();
    }
}
