/*
 * Builds the grid cells for one page of emoticons and forwards each tap to an
 * EmoticonSelectListener with the group, the tapped item and its enabled flag. Each cell is sized
 * from pixel heights handed in by the pager. Message groups show a layout with text and an icon
 * instead of the plain image. Emoticon and sticker groups size cells by the group's type, and any
 * other group sizes them by each item's own type. No holder is kept, so every getView call looks
 * its child views up again.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.emoticon.Emoticon;
import app.emoticon.EmoticonType;
import com.telvetia.mt.R;
import com.telvetia.mt.ui.component.emoticon.items.EmoticonGroup;

import java.util.List;

public class EmoticonGridAdapter extends BaseAdapter {

    private static final String TAG = "a";
    private final Context context;
    private EmoticonGroup group;
    private List<Emoticon> items;
    /**
     * The three widths are applied as the cell's height, while the cell's width is always
     * MATCH_PARENT.
     */
    private final int stickerWidth;
    private final int emoticonWidth;
    private final int messageWidth;
    /**
     * Called from the click handlers without a null check, so it has to be set whenever cells can
     * be tapped.
     */
    private EmoticonSelectListener listener;

    public interface EmoticonSelectListener {

        void onSelected(EmoticonGroup group, Emoticon emoticon, boolean deleteEnabled);
    }

    public EmoticonGridAdapter(Context context,
                               EmoticonGroup group,
                               List<Emoticon> items,
                               int stickerWidth,
                               int emoticonWidth,
                               int messageWidth,
                               EmoticonSelectListener listener) {
        this.context = context;
        this.group = group;
        this.items = items;
        this.stickerWidth = stickerWidth;
        this.emoticonWidth = emoticonWidth;
        this.messageWidth = messageWidth;
        this.listener = listener;
    }

    @Override
    public Emoticon getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Emoticon data = items.get(position);
        View view;
        ImageView imageView;

        if (convertView != null) {
            view = convertView;
        } else {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.view_emoticon_item, null);
        }

        imageView = view.findViewById(R.id.icon_image);
        RelativeLayout messageEmoticonView = view.findViewById(R.id.message_emoticon_layout);
        TextView messageEmoticonText = view.findViewById(R.id.message_emoticon_text);
        ImageView messageEmoticonImageView = view.findViewById(R.id.message_emoticon_image);

        // Both visibilities are reset on every bind, because a recycled cell may last have shown
        // the other layout.
        imageView.setVisibility(View.VISIBLE);
        messageEmoticonView.setVisibility(View.GONE);

        if (group.getType() == EmoticonType.EMOTICON) {
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, emoticonWidth));
        } else if (group.getType() == EmoticonType.STICKER) {
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, stickerWidth));
        } else if (group.getType() == EmoticonType.MESSAGE) {
            // For message groups the cell switches to the text layout and returns early, so the
            // plain image gets no icon and no click listener of its own.
            imageView.setVisibility(View.GONE);
            messageEmoticonView.setVisibility(View.VISIBLE);
            messageEmoticonText.setText(data.getSize());
            messageEmoticonView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, messageWidth));
            messageEmoticonImageView.setBackgroundResource(data.getIconResId());
            messageEmoticonView.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View v) {
                    // The flag follows the item's enabled state, as on the image path.
                    listener.onSelected(group, data, data.isEnabled());
                }
            });

            return view;
        } else {
            // A group of any other type can hold items of several kinds, so the height follows the
            // item's type; anything that is not an emoticon or a message gets the sticker height.
            if (data.getType() == EmoticonType.EMOTICON) {
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, emoticonWidth));
            } else if (data.getType() == EmoticonType.MESSAGE) {
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, messageWidth));
            } else {
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, stickerWidth));
            }
        }

        imageView.setImageResource(data.getSelectedIconResId());
        // A new listener is attached on each bind and replaces the one from the cell's previous
        // item, so a tap always reports the item currently shown.
        imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                listener.onSelected(group, data, data.isEnabled());
            }
        });

        return view;
    }
}
