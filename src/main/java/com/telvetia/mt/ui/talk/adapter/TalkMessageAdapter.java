/*
 * Binds a talk room's messages to list rows and builds every row's views in code on each getView
 * call; convertView is never reused. The adapter owns the message list and three kinds of row
 * state: checkedList for delete mode, selectedPositions for capture mode, and viewCache, which
 * holds the last view bound at each position. Taps on parts of a row go to the room's
 * clickListener, which tells the parts apart by view id and finds the message through the integer
 * position tag. Taps on the row itself go through onRowClick, which serves select mode and check
 * mode first. Plain add, replace and remove calls don't notify, so their callers must call
 * notifyDataSetChanged; most mode setters, prependMessages, removeItem, removeAll and
 * updateReactions notify themselves.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.push.talk.TalkReaction;
import com.telvetia.mt.service.RtcPreferences;
import com.telvetia.mt.ui.dialog.manager.DialogManager;
import com.telvetia.mt.utils.OnItemActionListener;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.telvetia.mt.utils.img.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.emoticon.Emoticon;
import util.DpUtil;

/**
 * The message rows of a talk room: system notices centred, the user's own messages on the right
 * and the others' on the left with picture and name, then time, unread count and reactions. Views
 * carry their position as tag so the room's click listeners can find the message. In check mode
 * each row gets a check box (delete); in select mode up to MAX_SELECT rows can be picked
 * (capture).
 */
public class TalkMessageAdapter extends BaseAdapter {

    /**
     * Upper bound on selectedPositions, also passed as max in every onCountChanged call.
     */
    public static final int MAX_SELECT = 30;

    /** Told when a row view has been bound. */
    public interface OnItemViewBoundListener {
        void onItemViewBound(int position, View view);
    }

    /** Told when the number of selected rows changes in select mode. */
    public interface OnPaginationListener {
        /**
         * Called with the new number of picks after each pick, unpick or clearSelection.
         */
        void onCountChanged(int count, int max);

        /**
         * Called when a pick is refused because MAX_SELECT rows are already picked; the count
         * stays unchanged.
         */
        void onSelectionLimitExceeded();
    }

    private final Context context;
    private final DialogManager dialogManager;
    private TalkRoom roomInfo;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;
    private final OnItemActionListener linkListener;

    /**
     * Kept in ascending createdTime order, which addSorted relies on when it walks back from the
     * end.
     */
    private final List<TalkMessage> messages = new ArrayList<>();
    /**
     * Holds message objects rather than positions, so checks stay on the right messages when rows
     * are inserted or removed; contains and remove use TalkMessage equality.
     */
    private final List<TalkMessage> checkedList = new ArrayList<>();
    /**
     * Holds positions in tap order, so prependMessages has to shift them to keep them on the same
     * messages.
     */
    private final List<Integer> selectedPositions = new ArrayList<>();
    private final SparseArray<View> viewCache = new SparseArray<>();

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private OnPaginationListener paginationListener;

    private boolean checkMode = false;
    private boolean checkHidden = false;
    private boolean selectMode = false;
    private boolean selectionMode = false;
    private boolean menuShowing = false;
    private boolean autoScrollEnabled = true;
    private String searchKeyword = "";
    private boolean highlightAll = true;
    /**
     * -1 points at no row; it only matters when highlightAll is false.
     */
    private int searchIndex = -1;
    /**
     * This field and the two pending ids below use 0 for "none"; getView never matches them
     * against a talkId of 0.
     */
    private int unreadMarkerId = 0;
    private int pendingShakeId = 0;
    private int pendingHighlightId = 0;
    private boolean darkTheme = false;

    public TalkMessageAdapter(Context context, DialogManager dialogManager, TalkRoom roomInfo,
                              View.OnClickListener clickListener, View.OnLongClickListener longClickListener,
                              OnItemActionListener linkListener) {
        this.context = context;
        this.dialogManager = dialogManager;
        this.roomInfo = roomInfo;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.linkListener = linkListener;
    }

    //==============================================================================================
    // Data
    //==============================================================================================

    @Override
    public int getCount() {
        return messages.size();
    }

    /** Null for a position outside the list. */
    @Override
    public TalkMessage getItem(int position) {
        // Out-of-range positions give null instead of throwing, which getItemId relies on for its
        // fallback.
        if (position < 0 || position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        TalkMessage message = getItem(position);
        // The talkId serves as the row id; without a message the position stands in.
        return message == null ? position : message.talkId;
    }

    /** The list itself; changes show after notifyDataSetChanged. */
    public List<TalkMessage> getMessages() {
        // Edits made through this list bypass checkedList and selectedPositions, and nothing is
        // notified.
        return messages;
    }

    public void setRoomInfo(TalkRoom roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void addMessage(TalkMessage message) {
        messages.add(message);
    }

    public void addAllMessages(List<TalkMessage> list) {
        messages.addAll(list);
    }

    /** Older messages go in front; the list shows them at once (a loaded page). */
    public void prependMessages(List<TalkMessage> list) {
        // Selected positions move by the page size. With picks [0, 4] and 20 older messages
        // prepended, they become [20, 24], so the same messages stay picked.
        messages.addAll(0, list);
        for (int i = 0; i < selectedPositions.size(); i++) {
            selectedPositions.set(i, selectedPositions.get(i) + list.size());
        }
        notifyDataSetChanged();
    }

    /** Inserts the message after the last one delivered no later than it. */
    public void addSorted(TalkMessage message) {
        int index = messages.size();
        // Walks back past every message delivered later than the new one. With times [10, 20, 30]
        // a new 20 stops at index 2, after the existing 20, so equal times keep arrival order; on
        // an empty list the index is 0.
        while (index > 0 && messages.get(index - 1).createdTime > message.createdTime) {
            index--;
        }
        messages.add(index, message);
    }

    public void replaceMessage(int index, TalkMessage message) {
        // An index outside the list is ignored silently.
        if (index >= 0 && index < messages.size()) {
            messages.set(index, message);
        }
    }

    public void removeAt(int index) {
        if (index >= 0 && index < messages.size()) {
            TalkMessage removed = messages.remove(index);
            // A removed message also loses its check, so delete mode never keeps a message that is
            // no longer shown.
            checkedList.remove(removed);
        }
    }

    public void removeMessage(int index) {
        // Same as removeAt; the caller notifies.
        removeAt(index);
    }

    public void removeItem(int index) {
        removeAt(index);
        notifyDataSetChanged();
    }

    /** Removes the rows at the given positions. */
    public void removeAll(List<Integer> positions) {
        List<Integer> sorted = new ArrayList<>(positions);
        // Removing from the highest position down keeps the lower positions valid: [2, 5] removes
        // 5 first, then 2.
        Collections.sort(sorted, Collections.reverseOrder());
        for (Integer position : sorted) {
            removeAt(position);
        }
        notifyDataSetChanged();
    }

    /** Removes the messages delivered before the time; returns how many. */
    public int removeBefore(long deliveryTime) {
        int count = 0;
        // Counting down lets removeAt shift only rows already visited. The test is strict: with
        // times [10, 20, 30] and 20, only the first message is removed.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).createdTime < deliveryTime) {
                removeAt(i);
                count++;
            }
        }
        return count;
    }

    /** Removes the messages delivered at or before the time; returns how many. */
    public int removeOnOrBefore(long deliveryTime) {
        int count = 0;
        for (int i = messages.size() - 1; i >= 0; i--) {
            // Unlike removeBefore, an equal time is removed too: [10, 20, 30, 40] at 30 removes
            // three and returns 3.
            if (messages.get(i).createdTime <= deliveryTime) {
                removeAt(i);
                count++;
            }
        }
        return count;
    }

    public void clearMessages() {
        messages.clear();
        checkedList.clear();
        selectedPositions.clear();
        // The position-keyed state is emptied together with the list, so no stale pick or cached
        // view points into the new messages.
        viewCache.clear();
    }

    public TalkMessage findMessageById(int talkId) {
        // Linear search; the first match wins and null means none is loaded.
        for (TalkMessage message : messages) {
            if (message.talkId == talkId) {
                return message;
            }
        }
        return null;
    }

    /** The message carrying the bookmark. */
    public TalkMessage findMessageByIndex(int bookmarkId) {
        for (TalkMessage message : messages) {
            // Compares linkId, not talkId.
            if (message.linkId == bookmarkId) {
                return message;
            }
        }
        return null;
    }

    /** Takes the reaction counts and the user's own reaction of a message. */
    public void updateReactions(int talkId, TalkReaction reaction) {
        TalkMessage message = findMessageById(talkId);
        // An unknown message or a null reaction changes nothing and triggers no redraw.
        if (message == null || reaction == null) {
            return;
        }
        // Each count goes into the field reactionText reads at the same place (ok into likeCount
        // through angry into pinCount), and the user's own reaction goes into fileName.
        message.likeCount = reaction.getOk();
        message.replyCount = reaction.getLike();
        message.readCount = reaction.getLove();
        message.shareCount = reaction.getHaha();
        message.bookmarkCount = reaction.getSad();
        message.pinCount = reaction.getAngry();
        message.fileName = reaction.getReaction();
        notifyDataSetChanged();
    }

    //==============================================================================================
    // Modes
    //==============================================================================================

    public boolean isCheckMode() {
        return checkMode;
    }

    /** Delete mode: every row gets a check box. */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        // Leaving check mode drops every check; entering it keeps any already made.
        if (!checkMode) {
            checkedList.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isCheckHidden() {
        return checkHidden;
    }

    /** Read-only list (retrieve): no check boxes and no input bar. */
    public void setCheckHidden(boolean checkHidden) {
        this.checkHidden = checkHidden;
        notifyDataSetChanged();
    }

    /** Capture mode: rows are picked by tapping, up to MAX_SELECT. */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving capture mode drops every pick, but the pagination listener is not told.
        if (!selectMode) {
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    /** While set, the row taps that open content are off. */
    public void setSelectionMode(boolean selectionMode) {
        // No redraw is needed, because onRowClick reads this flag at tap time.
        this.selectionMode = selectionMode;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void setMenuShowing(boolean menuShowing) {
        this.menuShowing = menuShowing;
    }

    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        this.autoScrollEnabled = autoScrollEnabled;
    }

    public List<TalkMessage> getCheckedList() {
        return checkedList;
    }

    /** Picked positions in list order. */
    public List<Integer> getSelectedPositions() {
        // A sorted copy: picks are stored in tap order, and callers cannot change the adapter's
        // picks through it.
        List<Integer> list = new ArrayList<>(selectedPositions);
        Collections.sort(list);
        return list;
    }

    public void clearSelection() {
        selectedPositions.clear();
        if (paginationListener != null) {
            // The listener hears 0 even if nothing was picked before.
            paginationListener.onCountChanged(0, MAX_SELECT);
        }
        notifyDataSetChanged();
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setPaginationListener(OnPaginationListener listener) {
        this.paginationListener = listener;
    }

    public void setSearchKeyword(String keyword) {
        // Null is stored as empty, which turns keyword highlighting off in buildContent.
        this.searchKeyword = keyword == null ? "" : keyword;
    }

    public void setHighlightAll(boolean highlightAll) {
        // True highlights the keyword in every text row; false highlights only the row at
        // searchIndex. Takes effect at the next redraw.
        this.highlightAll = highlightAll;
    }

    public void setSearchIndex(int searchIndex) {
        this.searchIndex = searchIndex;
    }

    /** Message above which the "unread from here" line is shown. */
    public void setUnreadMarkerId(int talkId) {
        this.unreadMarkerId = talkId;
    }

    /** The row of this message shakes once when it is next bound. */
    public void setPendingShakeId(int talkId) {
        // One-shot: getView resets the id to 0 after starting the animation, so later redraws
        // don't replay it.
        this.pendingShakeId = talkId;
    }

    /** The row of this message blinks once when it is next bound. */
    public void setPendingHighlightId(int talkId) {
        // If the same message is also pending a shake, the shake wins and this stays pending.
        this.pendingHighlightId = talkId;
    }

    /** Dark room backgrounds get light text. */
    public void setTheme(RtcPreferences.RoomTheme theme) {
        // A null theme counts as light.
        this.darkTheme = theme != null && theme.isDark();
        notifyDataSetChanged();
    }

    /** Row views by position, as last bound. */
    public SparseArray<View> getViewCache() {
        // The three accessors return the same live SparseArray, not a copy.
        return viewCache;
    }

    public SparseArray<View> getItemViews() {
        return viewCache;
    }

    public SparseArray<View> getChildViews() {
        return viewCache;
    }

    public static View.OnClickListener getClickListener(TalkMessageAdapter adapter) {
        return adapter.clickListener;
    }

    //==============================================================================================
    // Rows
    //==============================================================================================

    private boolean isMine(TalkMessage message) {
        // Category 200 marks the user's own messages; only these are drawn on the right.
        return message.category == 200;
    }

    private boolean isSystem(TalkMessage message) {
        // Any one of the three markers makes a centred notice; getView tests this before anything
        // else, so a notice never becomes a bubble.
        return message.category == 300 || message.contentType == 4 || message.displayType == 99;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TalkMessage message = messages.get(position);
        // A fresh row on every call, so a recycled view never carries another message's views,
        // checks or tint.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = DpUtil.dpToPx(context, 6);
        // 12dp at the sides and 6dp above and below.
        row.setPadding(pad * 2, pad, pad * 2, pad);
        row.setTag(position);

        // The unread line goes above the message whose talkId is the marker, inside the same row.
        if (unreadMarkerId != 0 && message.talkId == unreadMarkerId) {
            TextView marker = newText(R.string.label_folder_unread, 12);
            marker.setGravity(Gravity.CENTER);
            row.addView(marker);
        }

        if (isSystem(message)) {
            TextView notice = newText(0, 12);
            // The prepared displayMessage is preferred; the raw message is used when it is empty.
            notice.setText(TextUtils.isEmpty(message.displayMessage) ? message.message : message.displayMessage);
            notice.setGravity(Gravity.CENTER);
            if (message.displayType == 51) {
                // A meeting's start or close notice: the room opens the meeting or its document from it.
                notice.setId(R.id.meeting_layout);
                notice.setTag(position);
                notice.setOnClickListener(clickListener);
            }
            row.addView(notice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            row.addView(buildMessageLine(position, message, row));
        }

        // Position and message are captured at bind time; a tap after the list has changed without
        // a redraw still uses them.
        row.setOnClickListener(v -> onRowClick(position, message, row));
        // No long press in check or select mode, so picking never opens the message menu.
        if (longClickListener != null && !checkMode && !selectMode) {
            row.setOnLongClickListener(longClickListener);
        }
        if (selectMode && selectedPositions.contains(position)) {
            // Picked rows are tinted; the tint goes away when a redraw finds the position
            // unpicked.
            row.setBackgroundColor(0x332196F3);
        }

        // Both animations need a non-zero talkId. The shake plays 2 cycles and the highlight 4.
        if (message.talkId != 0 && message.talkId == pendingShakeId) {
            pendingShakeId = 0;
            blink(row, 2);
        } else if (message.talkId != 0 && message.talkId == pendingHighlightId) {
            pendingHighlightId = 0;
            blink(row, 4);
        }
        // Stores the view last bound at each position; positions not bound since keep their older
        // views.
        viewCache.put(position, row);
        return row;
    }

    private View buildMessageLine(int position, TalkMessage message, LinearLayout row) {
        boolean mine = isMine(message);
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(mine ? Gravity.END : Gravity.START);

        if (checkMode) {
            CheckBox check = new CheckBox(context);
            check.setId(R.id.chk);
            // The box starts from checkedList, so a check survives the row being rebuilt.
            check.setChecked(checkedList.contains(message));
            check.setOnCheckedChangeListener((button, isChecked) -> {
                // Checking adds the message only once, and unchecking removes it; the outer
                // listener hears every change.
                if (isChecked && !checkedList.contains(message)) {
                    checkedList.add(message);
                } else if (!isChecked) {
                    checkedList.remove(message);
                }
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(button, isChecked);
                }
            });
            line.addView(check);
        }

        LinearLayout meta = new LinearLayout(context);
        meta.setOrientation(LinearLayout.VERTICAL);
        meta.setGravity(Gravity.BOTTOM | (mine ? Gravity.END : Gravity.START));
        int unread = message.getUnreadTotal();
        // The unread count is shown only when positive.
        if (unread > 0) {
            TextView unreadText = newText(0, 11);
            unreadText.setText(String.valueOf(unread));
            unreadText.setTextColor(ContextCompat.getColor(context, R.color.orange));
            meta.addView(unreadText);
        }
        TextView timeText = newText(0, 11);
        timeText.setText(message.timeText);
        meta.addView(timeText);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        int side = DpUtil.dpToPx(context, 6);
        body.setPadding(side, 0, side, 0);
        // The message bubble: a long press opens the message menu (MessageLongClickListener reads
        // the position from the tag and knows the bubble by its id).
        body.setId(mine ? R.id.talk_msg_content_22 : R.id.talk_msg_content_8);
        body.setTag(position);
        if (longClickListener != null && !checkMode && !selectMode) {
            body.setOnLongClickListener(longClickListener);
        }

        if (!mine) {
            ImageView sender = new ImageView(context);
            sender.setId(R.id.sender_image);
            int size = DpUtil.dpToPx(context, 36);
            sender.setTag(position);
            sender.setOnClickListener(clickListener);
            // The placeholder stays when the room is anonymous or there is no picture URL.
            loadImage(sender, senderPicture(message), R.drawable.profile_default);
            line.addView(sender, new LinearLayout.LayoutParams(size, size));

            TextView name = newText(0, 12);
            name.setId(R.id.sender_position);
            name.setTag(position);
            name.setText(senderName(message));
            name.setOnClickListener(clickListener);
            body.addView(name);
        }
        body.addView(buildContent(position, message, mine));
        if (mine && message.kind == 204 && (message.fileInfo != null || message.fileList != null)) {
            // A file on its way up: the room cancels its upload from here.
            TextView cancel = newText(0, 12);
            cancel.setId(R.id.cancel);
            cancel.setTag(position);
            cancel.setText(R.string.cancel);
            cancel.setOnClickListener(clickListener);
            body.addView(cancel);
        }

        // Reactions show only when at least one of the six counts is positive.
        if (hasReactions(message)) {
            TextView reactions = newText(0, 12);
            reactions.setId(R.id.reaction_layout);
            reactions.setTag(position);
            reactions.setText(reactionText(message));
            reactions.setOnClickListener(clickListener);
            body.addView(reactions);
        }

        // The time column always sits on the inner side: left of the user's own bubble, right of
        // the others'.
        if (mine) {
            line.addView(meta);
            line.addView(body);
        } else {
            line.addView(body);
            line.addView(meta);
        }
        // The line is the talk's bubble (talk_bubble) in a frame of its own, which a capture lays
        // out again at the image's width.
        line.setId(R.id.talk_bubble);
        RelativeLayout frame = new RelativeLayout(context);
        frame.addView(line, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    private View buildContent(int position, TalkMessage message, boolean mine) {
        AttachFile file = message.fileInfo;
        // A document meeting is checked before contentType, so its content type never decides how
        // it is drawn.
        if (message.displayType == 50) {
            // A document meeting's talk: the room opens the meeting from it.
            TextView meeting = newText(0, 15);
            meeting.setId(R.id.meeting_layout);
            meeting.setTag(position);
            meeting.setText(TextUtils.isEmpty(message.printMessage) ? message.message : message.printMessage);
            meeting.setOnClickListener(clickListener);
            if (longClickListener != null) {
                meeting.setOnLongClickListener(longClickListener);
            }
            styleBubble(meeting, mine);
            return meeting;
        }
        switch (message.contentType) {
            case 5:
            case 6:
            case 12: {
                // Prefers fileInfo, then the first of fileList; with neither, only the placeholder
                // is shown.
                AttachFile shown = file != null ? file
                        : (message.fileList != null && !message.fileList.isEmpty() ? message.fileList.get(0) : null);
                ImageView image = new ImageView(context);
                // A bundle (12) shows its first picture, which the room opens in its viewer as the bundle's picture.
                image.setId(message.contentType == 12 ? R.id.talk_file_thumb_image : mine ? R.id.media_thumb_right : R.id.media_thumb_left);
                image.setAdjustViewBounds(true);
                image.setMaxHeight(DpUtil.dpToPx(context, 200));
                image.setTag(position);
                // The attachment goes under a second tag key, so the click handler gets the file
                // while the plain tag keeps the position.
                image.setTag(R.id.txt_cmnt, shown);
                image.setOnClickListener(clickListener);
                if (longClickListener != null) {
                    image.setOnLongClickListener(longClickListener);
                }
                // The thumbnail is preferred; the download URL stands in when it is empty.
                String url = shown == null ? null
                        : (!TextUtils.isEmpty(shown.getOriginThumb()) ? shown.getOriginThumb() : shown.getPcDownUrl());
                loadImage(image, url, R.drawable.attach_file_image);
                return image;
            }
            case 3: {
                ImageView image = new ImageView(context);
                image.setTag(position);
                image.setOnClickListener(clickListener);
                bindEmoticonImage(image, message);
                return image;
            }
            case 7:
            case 8: {
                TextView fileText = newText(0, 14);
                fileText.setId(R.id.talk_file_image);
                fileText.setTag(position);
                fileText.setTag(R.id.txt_cmnt, file);
                // Without an attachment, the message's printMessage is shown in place of a file
                // name.
                fileText.setText(file != null ? file.getOriginFileName() : message.printMessage);
                fileText.setTypeface(fileText.getTypeface(), Typeface.BOLD);
                fileText.setOnClickListener(clickListener);
                if (longClickListener != null) {
                    fileText.setOnLongClickListener(longClickListener);
                }
                styleBubble(fileText, mine);
                return fileText;
            }
            default: {
                TextView text = newText(0, 15);
                text.setId(mine ? R.id.down_txt : R.id.up_txt);
                text.setTag(position);
                // printMessage is preferred over message; null becomes empty before parsing.
                String body = TextUtils.isEmpty(message.printMessage) ? message.message : message.printMessage;
                // Links are parsed in the sender or receiver mode of the row's side, and taps on
                // them go to linkListener.
                Spannable spannable = TalkMessageUtil.Companion.parseMessageWithLinks(context,
                        mine ? TalkMessageUtil.MODE_SENDER : TalkMessageUtil.MODE_RECEIVER,
                        body == null ? "" : body, linkListener, null);
                // Example: keyword "abc", highlightAll false and searchIndex 7 highlight only row
                // 7; an empty keyword highlights no row.
                if (!TextUtils.isEmpty(searchKeyword) && (highlightAll || searchIndex == position)) {
                    text.setText(StringUtils3.highlightKeyword(context, spannable, searchKeyword,
                            Color.BLACK, ContextCompat.getColor(context, R.color.orange)));
                } else {
                    text.setText(spannable);
                }
                // Without the movement method links can't be tapped, so in check or select mode a
                // tap reaches the row instead.
                if (!checkMode && !selectMode) {
                    text.setMovementMethod(LinkMovementMethod.getInstance());
                }
                text.setOnClickListener(clickListener);
                if (longClickListener != null) {
                    text.setOnLongClickListener(longClickListener);
                }
                styleBubble(text, mine);
                // Types 1 and 2 with an attachment show the emoticon above the text.
                if ((message.contentType == 1 || message.contentType == 2) && file != null) {
                    LinearLayout box = new LinearLayout(context);
                    box.setOrientation(LinearLayout.VERTICAL);
                    ImageView emoticon = new ImageView(context);
                    emoticon.setTag(position);
                    bindEmoticonImage(emoticon, message);
                    box.addView(emoticon);
                    box.addView(text);
                    return box;
                }
                return text;
            }
        }
    }

    /** The emoticon of a message: its drawable id travels in the attachment's thumb field. */
    private void bindEmoticonImage(ImageView image, TalkMessage message) {
        int resId = 0;
        if (message.fileInfo != null) {
            try {
                // The thumb field must hold a decimal resource id; a null or non-numeric value
                // makes parseInt throw, which leaves 0 and shows the default.
                resId = Integer.parseInt(message.fileInfo.getOriginThumb());
            } catch (NumberFormatException e) {
                resId = 0;
            }
        }
        image.setImageResource(resId != 0 ? resId : R.drawable.emoticon_default);
    }

    /** Redraws an emoticon row after its GIF was tapped. */
    public static void bindEmoticonItem(TalkMessageAdapter adapter, View view, ImageView imageView,
                                        Emoticon emoticon, TalkMessage message, int position) {
        if (emoticon != null) {
            // An emoticon passed in wins; otherwise the message's stored one is drawn again.
            imageView.setImageResource(emoticon.getIconResId());
        } else {
            adapter.bindEmoticonImage(imageView, message);
        }
        view.setTag(position);
    }

    private void onRowClick(int position, TalkMessage message, View row) {
        if (selectMode) {
            // Boxing matters: remove(Integer) removes the value 5, whereas remove(int) would
            // remove the item at index 5.
            Integer boxed = position;
            if (selectedPositions.contains(boxed)) {
                selectedPositions.remove(boxed);
            } else if (selectedPositions.size() >= MAX_SELECT) {
                if (paginationListener != null) {
                    paginationListener.onSelectionLimitExceeded();
                }
                return;
            } else {
                selectedPositions.add(boxed);
            }
            if (paginationListener != null) {
                paginationListener.onCountChanged(selectedPositions.size(), MAX_SELECT);
            }
            // The redraw updates the tint of every row.
            notifyDataSetChanged();
            return;
        }
        if (checkMode) {
            // Toggling the box fires its listener, which updates checkedList; a notice row has no
            // box and nothing happens.
            CheckBox check = row.findViewById(R.id.chk);
            if (check != null) {
                check.setChecked(!check.isChecked());
            }
            return;
        }
        // The row itself goes to the room, and its tag holds the position.
        if (!selectionMode && clickListener != null) {
            clickListener.onClick(row);
        }
    }

    private boolean hasReactions(TalkMessage m) {
        return m.likeCount + m.replyCount + m.readCount + m.shareCount + m.bookmarkCount + m.pinCount > 0;
    }

    /** Counts in the order ok, like, love, haha, sad, angry. */
    private String reactionText(TalkMessage m) {
        // Each positive count adds a mark, a space, the count and two spaces; trim drops the
        // trailing pair. A count of 3 in the first slot and 1 in the third gives two entries in
        // that order.
        StringBuilder sb = new StringBuilder();
        appendReaction(sb, "\uD83D\uDC4C", m.likeCount);
        appendReaction(sb, "\uD83D\uDC4D", m.replyCount);
        appendReaction(sb, "\u2764", m.readCount);
        appendReaction(sb, "\uD83D\uDE06", m.shareCount);
        appendReaction(sb, "\uD83D\uDE22", m.bookmarkCount);
        appendReaction(sb, "\uD83D\uDE21", m.pinCount);
        return sb.toString().trim();
    }

    private void appendReaction(StringBuilder sb, String mark, int count) {
        if (count > 0) {
            sb.append(mark).append(' ').append(count).append("  ");
        }
    }

    private String senderName(TalkMessage message) {
        // Anonymous rooms show no names at all, not even the stored senderName.
        if (roomInfo != null && roomInfo.isAnonymous()) {
            return "";
        }
        // The live sender profile is preferred; the name stored with the message is used when it
        // has no display name.
        if (message.senderInfo != null && !TextUtils.isEmpty(message.senderInfo.getDisplayName())) {
            return message.senderInfo.getDisplayName();
        }
        return message.senderName;
    }

    private String senderPicture(TalkMessage message) {
        // Null makes loadImage keep the default profile picture.
        if (roomInfo != null && roomInfo.isAnonymous()) {
            return null;
        }
        if (message.senderInfo != null && !TextUtils.isEmpty(message.senderInfo.getPictureUrl())) {
            return message.senderInfo.getPictureUrl();
        }
        return message.senderImage;
    }

    private TextView newText(int textRes, int sp) {
        TextView view = new TextView(context);
        // A textRes of 0 means "no text yet"; callers set the text themselves.
        if (textRes != 0) {
            view.setText(textRes);
        }
        view.setTextSize(sp);
        view.setTextColor(darkTheme ? Color.WHITE : Color.BLACK);
        return view;
    }

    private void styleBubble(TextView view, boolean mine) {
        int pad = DpUtil.dpToPx(context, 8);
        view.setPadding(pad, pad, pad, pad);
        // Bubbles always use black text on fixed light backgrounds, overriding the theme colour
        // newText set.
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(mine ? 0xFFFFE27A : Color.WHITE);
    }

    private void loadImage(ImageView image, String url, int placeholder) {
        // The placeholder is set first, so it stays when the URL is empty or the load fails.
        image.setImageResource(placeholder);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The URL is remembered on the view, and a bitmap is applied only if the view still
        // expects that URL when the load finishes.
        image.setTag(R.id.imageview, url);
        ImageLoader.Companion.with(url).load(new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess(@NotNull Bitmap bitmap) {
                if (url.equals(image.getTag(R.id.imageview))) {
                    image.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void blink(View view, int cycles) {
        Animation blink = AnimationUtils.loadAnimation(context, R.anim.test);
        // CycleInterpolator repeats the animation's change the given number of times within one
        // run.
        blink.setInterpolator(new CycleInterpolator(cycles));
        view.startAnimation(blink);
    }
}
