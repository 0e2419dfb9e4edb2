/*
 * Array adapter for the room info menu: setItems or setEntries replaces the contents, and getView
 * binds each RoomInfoMenuItem into a recycled row with an icon, a name and a second label. The
 * name comes from the entry's labelResId, while the icon and the second label are chosen per enum
 * case in getView. The child views are found lazily and cached in a ViewHolder stored as the row's
 * tag.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetia.mt.ui.talk.menu.RoomInfoMenuItem;

import java.util.List;

/**
 * Menu rows for RoomInfoMenuItem entries. getView inflates its own layout, so the simple_list_item_2 given
 * to super is never used for rows.
 */
public class TalkMenuAdapter extends ArrayAdapter<RoomInfoMenuItem> {

    /**
     * Obtained once from the constructor's context and used for every row inflation.
     */
    private final LayoutInflater inflater;

    public TalkMenuAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_2);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Delegates to setItems with the same behaviour.
     */
    public void setEntries(List<RoomInfoMenuItem> list) {
        setItems(list);
    }

    public void setItems(List<RoomInfoMenuItem> list) {
        // Clearing first makes the call a full replacement, and a null list leaves the menu empty.
        // clear and add go through ArrayAdapter, which notifies observers by default.
        clear();
        if (list != null) {
            for (RoomInfoMenuItem menu : list) {
                add(menu);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            // Inflated against the parent without attaching, so the parent's layout params apply
            // and the list view does the adding.
            view = inflater.inflate(2131558788, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        RoomInfoMenuItem item = getItem(position);
        // The name comes from the enum entry's label.
        holder.getNameView().setText(item.labelResId);

        // Each listed case sets both the icon and the second label, then returns. Any other entry
        // falls to default, which keeps whatever icon and label a recycled row already had.
        switch (item) {
            case NOTICE_LIST:
                holder.getIconView().setImageResource(2131232399);
                holder.getLabelView().setText(2131952492);
                return view;
            case ROOM_NAME_MODIFY:
                holder.getIconView().setImageResource(2131232403);
                holder.getLabelView().setText(2131953240);
                return view;
            case ROOM_MEMBER_INFO:
                holder.getIconView().setImageResource(2131232326);
                holder.getLabelView().setText(2131952516);
                return view;
            case TALK_TIME_MACHINE:
                holder.getIconView().setImageResource(2131232325);
                holder.getLabelView().setText(2131953332);
                return view;
            case TALK_DELETE:
                holder.getIconView().setImageResource(2131231587);
                holder.getLabelView().setText(2131953219);
                return view;
            case TALK_RETRIEVE:
                holder.getIconView().setImageResource(2131231939);
                holder.getLabelView().setText(2131953221);
                return view;
            case ROOM_EXIT:
                holder.getIconView().setImageResource(2131231639);
                holder.getLabelView().setText(2131953140);
                return view;
            default:
                return view;
        }
    }

    public class ViewHolder {

        /**
         * Each getter calls findViewById while its field is still null and reuses the view after
         * that.
         */
        private ImageView iconView = null;
        private TextView nameView = null;
        private TextView labelView = null;
        private ImageView secondaryImageView = null;
        private View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        public ImageView getSecondaryImageView() {
            if (secondaryImageView == null) {
                secondaryImageView = (ImageView) rootView.findViewById(2131363044);
            }
            return secondaryImageView;
        }

        public ImageView getIconView() {
            if (iconView == null) {
                iconView = (ImageView) rootView.findViewById(2131362720);
            }
            return iconView;
        }

        public TextView getLabelView() {
            if (labelView == null) {
                labelView = (TextView) rootView.findViewById(2131362654);
            }
            return labelView;
        }

        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) rootView.findViewById(2131362655);
            }
            return nameView;
        }
    }
}
