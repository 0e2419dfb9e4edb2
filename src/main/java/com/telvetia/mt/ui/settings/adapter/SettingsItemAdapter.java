/*
 * Lists settings menu entries as rows with an icon, two text lines and an optional badge. setItems
 * forwards to replaceItems, which rebuilds the ArrayAdapter's contents. getView binds each
 * MenuEntry through a ViewHolder cached as the row tag. findItemById searches the current contents
 * by id.
 */
package com.telvetia.mt.ui.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetia.mt.R;

import menu.MenuEntry;

import java.util.List;

public class SettingsItemAdapter extends ArrayAdapter<MenuEntry> {
    private final LayoutInflater inflater;

    public SettingsItemAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_2);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<MenuEntry> items) {
        replaceItems(items);
    }

    /**
     * Linear scan that returns the first entry with a matching id; when none matches it returns a
     * new default MenuEntry, so callers never receive null.
     */
    public MenuEntry findItemById(int id) {
        MenuEntry item = null;

        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).id == id) {
                item = getItem(i);
                break;
            }
        }

        if (item == null) {
            item = new MenuEntry();
        }

        return item;
    }

    public void replaceItems(List<MenuEntry> items) {
        // Clears before adding, so a null list leaves the adapter empty and a repeated call does
        // not append to the earlier contents.
        clear();
        if (items != null) {
            for (MenuEntry item : items) {
                add(item);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            // Inflates against parent without attaching, so the row takes layout parameters suited
            // to the list.
            convertView = inflater.inflate(R.layout.line_icon_text_badge, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        MenuEntry entry = (MenuEntry)getItem(position);

        holder.getIconView().setImageResource(entry.iconResId);
        holder.getPrimaryText().setText(entry.title);
        holder.getSecondaryText().setText(entry.subtitle);

        // Badge visibility is set in both branches because recycled rows keep their last state.
        if (entry.showBadge) {
            holder.getBadgeView().setVisibility(View.VISIBLE);
        } else {
            holder.getBadgeView().setVisibility(View.GONE);
        }

        // The extra button is hidden on every row, whatever the entry.
        holder.getExtraButton().setVisibility(View.GONE);

        return convertView;
    }

    public class ViewHolder {
        private View itemView = null;
        private ImageView iconView = null;
        private ImageView badgeView = null;
        private TextView primaryText = null;
        private TextView secondaryText = null;
        private ImageButton extraButton = null;

        public ViewHolder(View view) {
            itemView = view;
        }

        /**
         * Each getter looks its view up on first use and returns the cached view after that.
         */
        public ImageView getIconView() {
            if (iconView == null) {
                iconView = (ImageView)itemView.findViewById(R.id.icon_status);
            }
            return iconView;
        }

        public ImageView getBadgeView() {
            if (badgeView == null) {
                badgeView = (ImageView)itemView.findViewById(R.id.icon_badge);
            }
            return badgeView;
        }

        /**
         * Returns the ImageButton as its ImageView supertype.
         */
        public ImageView getExtraButton() {
            if (extraButton == null) {
                extraButton = (ImageButton)itemView.findViewById(R.id.btn_settings_extra);
            }
            return extraButton;
        }

        public TextView getSecondaryText() {
            if (secondaryText == null) {
                secondaryText = (TextView)itemView.findViewById(R.id.text_secondary);
            }
            return secondaryText;
        }

        public TextView getPrimaryText() {
            if (primaryText == null) {
                primaryText = (TextView)itemView.findViewById(R.id.text_primary);
            }
            return primaryText;
        }
    }
}
