/*
 * Adapts a string array to list rows that can show a radio mark for one selected row, a highlight
 * for one fixed row, and a divider under every row but the last. The selected position changes
 * through setSelectedPosition, which triggers a redraw, while the highlight position is fixed at
 * construction. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.telvetia.mt.ui.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvetia.mt.R;

public class ChoiceAdapter extends BaseAdapter {

    /**
     * -1 means no row is selected; positions start at 0, so no row matches it.
     */
    private int selectedPosition = -1;
    /**
     * Also -1 unless the four-argument constructor sets it, so by default no row is highlighted.
     */
    private int highlightPosition = -1;
    private final Context context;
    private final String[] items;
    private boolean showRadio = false;

    public ChoiceAdapter(Context context, String[] items, boolean showRadio) {
        this.context = context;
        this.items = items;
        this.showRadio = showRadio;
    }

    public ChoiceAdapter(Context context, String[] items, boolean showRadio, int highlight) {
        this.context = context;
        this.items = items;
        this.showRadio = showRadio;
        this.highlightPosition = highlight;
    }

    public int getSelectedPosition() {

        return this.selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {

        this.selectedPosition = selectedPosition;
        // Redraws the visible rows so the radio marks follow the new selection.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dialog_list_choice_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The radio uses the selected state rather than the checked state. Both branches set it
        // because a recycled row may carry the previous row's state.
        if(showRadio) {
            holder.getRadioButton().setVisibility(View.VISIBLE);

            if(getSelectedPosition() == position) {
                holder.getRadioButton().setSelected(true);
            } else {
                holder.getRadioButton().setSelected(false);
            }
        }

        // The last row hides its divider: with 3 items, position 2 gives 3 == 2 + 1.
        if(items.length == position + 1) {
            holder.getDivider().setVisibility(View.GONE);
        } else {
            holder.getDivider().setVisibility(View.VISIBLE);
        }

        holder.getTextView().setText(items[position]);

        // Set in both directions, since a recycled view may have been the highlighted row.
        if(highlightPosition == position) {
            holder.getHighlightView().setVisibility(View.VISIBLE);
        } else {
            holder.getHighlightView().setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {

        private View rootView;
        private TextView textView;
        private RadioButton radioButton;
        private LinearLayout divider;
        private View highlightView;

        /**
         * The highlight view is found at once; the other views are looked up on first use and then
         * cached.
         */
        public ViewHolder(View convertView) {

            this.rootView = convertView;
            highlightView = rootView.findViewById(R.id.highlight);
        }

        public TextView getTextView() {
            if(textView == null) {
                textView = (TextView) rootView.findViewById(R.id.item_text);
            }
            return textView;
        }

        public RadioButton getRadioButton() {
            if(radioButton == null) {
                radioButton = (RadioButton) rootView.findViewById(R.id.radio_button);
            }
            return radioButton;
        }

        public LinearLayout getDivider() {
            if(divider == null) {
                divider = (LinearLayout) rootView.findViewById(R.id.divider);
            }
            return divider;
        }

        public View getHighlightView() {
            return highlightView;
        }
    }
}
