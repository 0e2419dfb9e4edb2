/*
 * Shows a list of path strings, one row per entry, all built from the same layout resource, and
 * replaces a "/All/" marker with a localized label at display time. getView reuses recycled rows
 * through a ViewHolder stored as each row's tag. The holder looks up its TextView only on first
 * use, so each row view does that lookup once no matter how often it is rebound.
 */
package com.telvetia.mt.ui.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvetia.mt.R;

import java.util.List;

public class PathAdapter extends ArrayAdapter<String> {
	private final LayoutInflater inflater;
	/**
	 * getView reads rows from this reference, which is the same list passed to the superclass
	 * constructor.
	 */
	private List<String> items;
	private Context context;

	public PathAdapter(Context context, List<String> items) {
		super(context, 2131558734, items);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; setting the holder as the tag
		// is what lets the else branch recover it later.
		if (convertView == null) {
			convertView = inflater.inflate(2131558734, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String path = items.get(position);
		// Replace the "/All/" root marker with its localized label
		if(path.indexOf("/All/", 0) > -1) {
			// Every occurrence is replaced, slashes included, so "/All/Docs" becomes the label
			// directly followed by "Docs", and "/All/a/All/b" gets the label twice.
			path = path.replace("/All/", context.getResources().getString(2131952754));
		} 
		viewHolder.getTextView().setText(path);
		
		return convertView;
	}

	public class ViewHolder {
		private View itemView;
		private TextView textView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
		
		public final TextView getTextView() {
			// Cached after the first lookup, so findViewById runs once for each row view.
			if(this.textView == null) {
				this.textView = (TextView)this.itemView.findViewById(R.id.textView1);
			}
			return this.textView;
		}
	}
}
