/*
 * Adapts a list of SelectableItem to rows that each show an image, whose background reflects the
 * item's selection, and a text label. getView inflates a row only when no recycled view is given,
 * and stores a ViewHolder in the row's tag. The holder's getters look up the child views once and
 * cache them. The list is held by reference, so the caller and the adapter share it.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvetia.mt.dto.database.SelectableItem;

import java.util.ArrayList;

public class ColorLabelAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<SelectableItem> items;

    public ColorLabelAdapter(Context context, ArrayList<SelectableItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public SelectableItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces only the reference and notifies no observers, so a caller that wants the rows
     * redrawn has to trigger that separately.
     */
    public void setItems(ArrayList<SelectableItem> items) {
        this.items = items;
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
        SelectableItem item = items.get(position);
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(2131558782, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled view carries the ViewHolder tagged when it was inflated, so this cast
            // relies on only this adapter supplying the views.
            holder = (ViewHolder) view.getTag();
        }

        // The background is set in both branches so a recycled row never keeps the previous item's
        // selection background.
        if (item.isSelected()) {
            holder.getImageView().setBackgroundResource(item.getSelectedBackgroundResId());
        } else {
            holder.getImageView().setBackgroundResource(item.getBackgroundResId());
        }

        // the text color swaps against the item's own color
        if (item.getTextColorResId() == 2131099745) {
            holder.getTextView().setTextColor(ContextCompat.getColor(context, 2131099681));
        } else {
            holder.getTextView().setTextColor(ContextCompat.getColor(context, 2131099745));
        }

        holder.getTextView().setText(item.getText());

        return view;
    }

    private class ViewHolder {

        private ImageView imageView;
        private TextView textView;
        private View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        /**
         * Found on the first call and cached, so later binds of the same row skip findViewById.
         */
        public ImageView getImageView() {
            if (imageView == null) {
                imageView = (ImageView) rootView.findViewById(2131362137);
            }
            return imageView;
        }

        public TextView getTextView() {
            if (textView == null) {
                textView = (TextView) rootView.findViewById(2131362139);
            }
            return textView;
        }
    }
}
