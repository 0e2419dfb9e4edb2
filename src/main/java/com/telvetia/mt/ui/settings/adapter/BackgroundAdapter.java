/*
 * Supplies grid cells for an array of RoomTheme backgrounds; each cell is painted with its theme's
 * colour resource, and only the cell at the selected position shows a check mark. setItems stores
 * the array and the selected index together, and getCount and getView read both. An
 * ImageViewHolder kept as the cell's tag caches the two image lookups, so recycled cells skip
 * them.
 */
package com.telvetia.mt.ui.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvetia.mt.R;
import com.telvetia.mt.service.RtcPreferences;

public class BackgroundAdapter extends BaseAdapter {
    private static final String TAG = "b";

    private int selectedIndex;
    private RtcPreferences.RoomTheme[] items = null;
    private Context context = null;

    public BackgroundAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RtcPreferences.RoomTheme getItem(int position) {
        return items[position];
    }

    /**
     * Stores the array as given, replacing any earlier array and selection; getCount reports 0
     * while the array is null.
     */
    public void setItems(RtcPreferences.RoomTheme[] items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return (items != null) ? items.length : 0;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as item ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;

        RtcPreferences.RoomTheme item = getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_background_theme, null);

            holder = new ImageViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (ImageViewHolder)convertView.getTag();
        }

        holder.getBackgroundView().setBackgroundResource(item.getColorRes());
        // Visibility is set in both branches because recycled cells keep their earlier state; with
        // selectedIndex 2, only the third cell shows the check.
        if (selectedIndex == position) {
            holder.getSelectedView().setVisibility(View.VISIBLE);
        } else {
            holder.getSelectedView().setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ImageViewHolder {
        private View itemView = null;
        private ImageView backgroundView = null;
        private ImageView selectedView = null;

        public ImageViewHolder(View view) {
            itemView = view;
        }

        public ImageView getBackgroundView() {
            // Each lookup runs once per holder, and later binds reuse the result.
            if (backgroundView == null) {
                backgroundView = (ImageView)itemView.findViewById(R.id.imgThumbnail);
            }
            return backgroundView;
        }

        public ImageView getSelectedView() {
            if (selectedView == null) {
                selectedView = (ImageView)itemView.findViewById(R.id.imgChecked);
            }
            return selectedView;
        }
    }
}
