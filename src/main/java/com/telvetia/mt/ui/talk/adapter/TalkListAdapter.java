/*
 * RecyclerView adapter for the conversation list, with one row per ProfileInfo whose type field
 * holds a TalkMessage. onBindViewHolder builds the preview from imageUrl, bolding it unless
 * selected is set, and formats it according to the message's contentType. It picks a group icon
 * for rooms found in TalkCache and otherwise the sender's picture. findItem and getItems let
 * callers find and change the same list the adapter shows.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.emoticon.EmoticonManager;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.utils.MessageTextUtils;
import com.telvetia.mt.dto.ProfileInfo;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.repository.TalkCache;
import com.telvetia.mt.utils.TalkMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class TalkListAdapter extends RecyclerView.Adapter<TalkListAdapter.TalkListViewHolder> {

    private static final String TAG = "H";

    /**
     * Starts empty so the two-argument constructor gives a working adapter with no rows.
     */
    private List<ProfileInfo> items = new ArrayList<>();

    private Context context;

    private View.OnClickListener clickListener;

    private EmoticonManager emojiParser;

    class TalkListViewHolder extends RecyclerView.ViewHolder {

        /** 채팅방 RowView 전체 */
        View rootView;

        /** 채팅방 이름 */
        TextView nameText;

        /** 읽지 않은 메시지 표시 */
        TextView badgeText;

        /** 채팅 메시지 미리보기 */
        TextView messageText;

        /** 채팅 메시지 수신 시간 */
        TextView timeText;

        /** 채팅방 아이콘 */
        ImageView iconView;

        public TalkListViewHolder(View view) {
            super(view);
            this.rootView = view.findViewById(R.id.chat_row_layout);
            this.nameText = view.findViewById(R.id.chat_name);
            this.badgeText = view.findViewById(R.id.unread_count);
            this.messageText = view.findViewById(R.id.chat_message);
            this.timeText = view.findViewById(R.id.chat_time);
            this.iconView = view.findViewById(R.id.chat_icon);
        }
    }

    public TalkListAdapter(Context context, View.OnClickListener click) {
        this.emojiParser = EmoticonManager.getInstance();
        this.context = context;
        this.clickListener = click;
    }

    /** Shows the caller's list, which stays shared with the caller. */
    public TalkListAdapter(Context context, List<ProfileInfo> items, View.OnClickListener click) {
        this(context, click);
        this.items = items;
    }

    /**
     * A linear scan that must match both createdTime and talkId; the first match wins, and null
     * means no row holds that message.
     */
    public ProfileInfo findItem(TalkMessage message) {
        for (ProfileInfo item : items) {
            TalkMessage itemMessage = item.type;
            if (itemMessage.createdTime == message.createdTime
                    && itemMessage.talkId == message.talkId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made through it appear only after the caller notifies the
     * adapter.
     */
    public List<ProfileInfo> getItems() {
        return items;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull TalkListViewHolder holder, int position) {
        ProfileInfo profile;
        TalkMessage message;

        try {
            profile = items.get(position);
            message = profile.type;
        } catch (Exception e) {
            // A bad position leaves the holder's previous content in place.
            return;
        }

        // A null or empty imageUrl becomes "", so a selected row shows "()" and never "(null)".
        String item = TextUtils.isEmpty(profile.imageUrl) ? "" : profile.imageUrl;

        // A selected row has its preview wrapped, so "Hi" shows as "(Hi)" in normal weight; other
        // rows are bolded on top of the current typeface.
        if (profile.selected) {
            item = "(" + item + ")";
            holder.messageText.setTypeface(null, Typeface.NORMAL);
        } else {
            holder.messageText.setTypeface(holder.messageText.getTypeface(), Typeface.BOLD);
        }

        // Type 4 parses the preview into emoticon spans, and type 8 ignores the preview and shows
        // the file count from fileCount in parentheses. Every other type normalizes the preview
        // and runs it through link parsing.
        if (message.contentType == 4) {
            // emoticon message
            holder.messageText.setText(emojiParser.spannableFromText(context, item));
        } else if (message.contentType == 8) {
            // file message
            holder.messageText.setText(
                    "(" + context.getString(R.string.file_count_info, message.fileCount) + ")");
        } else {
            String normalizedText = MessageTextUtils.normalize(item);
            holder.messageText.setText(TalkMessageUtil.Companion.parseMessageWithLinks(context,
                    0,
                    normalizedText,
                    null,
                    null));
        }

        holder.timeText.setText(profile.subtitle);
        // The badge is cleared on every bind, so a recycled row never shows an old unread count.
        holder.badgeText.setText("");
        holder.nameText.setText(profile.title);

        // Rooms present in TalkCache get the group icon; other rows use the sender's picture when
        // senderInfo has a non-empty URL, and otherwise the default profile image.
        if (TalkCache.Companion.getInstance().containsRoom(message.roomId)) {
            ImageUtilKt.updateRowImageAsync(holder.iconView, null, R.drawable.ic_group);
        } else {
            if (message.senderInfo != null && !TextUtils.isEmpty(message.senderInfo.getPictureUrl())) {
                ImageUtilKt.updateRowImageAsync(holder.iconView, message.senderInfo.getPictureUrl(), R.drawable.profile_default);
            } else {
                ImageUtilKt.updateRowImageAsync(holder.iconView, null, R.drawable.profile_default);
            }
        }

        // The tag hands the ProfileInfo to the click listener, which is checked for null only when
        // the row is tapped.
        holder.rootView.setTag(profile);
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @NonNull
    @Override
    public TalkListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.talk_conversation_item, parent, false);

        return new TalkListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        if (items != null) {
            return items.size();
        }

        return 0;
    }
}
