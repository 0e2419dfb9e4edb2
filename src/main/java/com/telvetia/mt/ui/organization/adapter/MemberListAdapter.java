/*
 * Shows a list of GroupCompany entries, one row per entry with the company icon and the entry's
 * name. replaceItems clears the adapter and then adds the new entries one by one. Rows are
 * inflated from favorite_group_list_item, and their views are cached in a ViewHolder stored as the
 * row's tag.
 */
package com.telvetia.mt.ui.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.dto.GroupCompany;

import java.util.List;

public class MemberListAdapter extends ArrayAdapter<GroupCompany> {
    private final LayoutInflater inflater;

    /**
     * Looks up the icon and text views on first access and keeps them for reuse.
     */
    public class ViewHolder {
        private View root;
        // layout 관련
        private ImageView title = null;
        private TextView label = null;

        public ViewHolder(View root) {
            this.root = root;
        }

        public ImageView getIcon() {
            if (title == null)
                title = root.findViewById(R.id.icon);
            return title;
        }

        public TextView getTitle() {
            if (label == null)
                label = root.findViewById(R.id.text);
            return label;
        }
    }

    public MemberListAdapter(Context context) {
        // Rows come from the layout that getView inflates rather than from the resource passed
        // here.
        super(context, android.R.layout.simple_list_item_2);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<GroupCompany> data) {
        replaceItems(data);
    }

    public void replaceItems(List<GroupCompany> data) {
        clear();
        // A null list leaves the adapter empty, since clear has already run.
        if (data == null) {
            return;
        }
        for (GroupCompany item : data) {
            add(item);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        if (convertView == null) {
            // Inflated with parent for layout params but not attached; the holder is saved as the
            // tag for later reuse.
            view = inflater.inflate(R.layout.favorite_group_list_item, parent,
                    false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        GroupCompany group_company = getItem(position);

        holder.getIcon().setBackgroundResource(R.drawable.company_icon);
        holder.getTitle().setText(group_company.getName());

        return view;
    }
}
