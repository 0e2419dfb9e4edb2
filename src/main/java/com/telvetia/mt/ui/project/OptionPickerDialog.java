/*
 * Shows a grid of six background colors for one project and reports the user's choice to a
 * subclass. The constructor styles the window and builds the item list with at most one entry
 * pre-selected from the project's stored color. It then binds that list to the grid adapter.
 * Tapping a cell moves the single selection and remembers the item. The complete button passes
 * that item to onItemSelected, and the cancel button, the back key or an outside touch call
 * onCancelled; each of these paths ends in dismiss.
 */
package com.telvetia.mt.ui.project;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.SelectableItem;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.talk.adapter.ColorLabelAdapter;

import app.dto.attachment.ProjectItem;

import java.util.ArrayList;

/**
 * background color type picker dialog
 */
public abstract class OptionPickerDialog extends Dialog
    implements View.OnClickListener, DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {

    private static final String TAG = "c";

    private GridView mGvColors = null;

    // color adapter
    private ColorLabelAdapter mAdapter = null;

    private Context mContext;

    /**
     * Backing list handed to the adapter; after populateItems or any tap, at most one entry has
     * its selected flag set.
     */
    private ArrayList<SelectableItem> items;

    /**
     * Last tapped item. It stays null until a cell is tapped, so the complete button can pass null
     * to onItemSelected.
     */
    private SelectableItem selectedItem;

    private TalkRoom selectedProject;

    private ProjectItem projectItem;

    public OptionPickerDialog(Context in_context, ProjectItem parent) {
        super(in_context);

        // Window features have to be requested before setContentView adds content. populateItems
        // must run before initViews because the adapter is built from the list it creates.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.getWindow().setDimAmount((float) 0.7);
        setContentView(R.layout.dialog_simple_option_picker);
        mContext = in_context;
        projectItem = parent;
        populateItems();
        initViews();
    }

    private void populateItems() {
        items = new ArrayList<>();

        items.add(new SelectableItem(mContext.getString(R.string.project_all), R.color.project_background_all, R.drawable.shape_color_all, R.drawable.shape_color_all_selected, false));
        items.add(new SelectableItem(mContext.getString(R.string.project_none), R.color.project_background_none, R.drawable.shape_color_none, R.drawable.shape_color_none_selected, false));
        items.add(new SelectableItem(mContext.getString(R.string.project_blue), R.color.project_background_blue, R.drawable.shape_color_blue, R.drawable.shape_color_blue_selected, false));
        items.add(new SelectableItem(mContext.getString(R.string.project_green), R.color.project_background_green, R.drawable.shape_color_green, R.drawable.shape_color_green_selected, false));
        items.add(new SelectableItem(mContext.getString(R.string.project_red), R.color.project_background_red, R.drawable.shape_color_red, R.drawable.shape_color_red_selected, false));
        // With no stored color the yellow entry starts selected. Otherwise all six entries start
        // unselected and the loop below looks for a match.
        if (TextUtils.isEmpty(projectItem.projectColor)) {
            items.add(new SelectableItem(mContext.getString(R.string.project_yellow), R.color.project_background_yellow, R.drawable.shape_color_yellow, R.drawable.shape_color_yellow_selected, true));
        } else {
            items.add(new SelectableItem(mContext.getString(R.string.project_yellow), R.color.project_background_yellow, R.drawable.shape_color_yellow, R.drawable.shape_color_yellow_selected, false));
            // match the color resource (without its "#ff" prefix) against the stored color code
            for(int colorIndex= 0; colorIndex<items.size(); colorIndex++){
                SelectableItem item = items.get(colorIndex);
                // Example: a color string "#ffaabbcc" becomes "aabbcc" once its first three
                // characters are dropped, and it is compared case-insensitively. The first match
                // is selected and the loop stops; when nothing matches, no cell starts selected.
                if (getContext().getString(item.getColorResId()).substring(3).equalsIgnoreCase(projectItem.projectColor)) {
                    items.get(colorIndex).setSelected(true);
                    break;
                }
            }
        }
    }

    private void initViews() {
        mGvColors = (GridView)findViewById(R.id.gv_colors);
        mAdapter = new ColorLabelAdapter(mContext, items);
        mGvColors.setAdapter(mAdapter);
        mGvColors.setOnItemClickListener(this);

        TextView tvTitle = (TextView)findViewById(R.id.tv_roomCreate_title);
        tvTitle.setText(mContext.getString(R.string.project_dialog_selector));

        findViewById(R.id.btn_complete).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Routes a cancel by back key or outside touch into onCancel, so that path reaches
        // onCancelled just like the cancel button.
        setOnCancelListener(this);
    }

    /**
     * Called by the complete button with the remembered item, which is null if no cell was tapped.
     */
    protected abstract void onItemSelected(TalkRoom room, SelectableItem item);

    protected abstract void onCancelled();

    @Override
    public void onCancel(DialogInterface dialog) {
        onCancelled();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_complete) {
            onItemSelected(selectedProject, selectedItem);
            dismiss();
        } else if (v.getId() == R.id.btn_cancel) {
            onCancelled();
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
        SelectableItem item = items.get(pos);
        if (item == null) {
            return;
        }

        // Sets the flag only on the tapped position and clears it everywhere else, so exactly one
        // entry is selected after any tap.
        for (int i = 0; i < items.size(); i++) {
            if (pos == i) {
                items.get(i).setSelected(true);
                selectedItem = item;
            } else {
                items.get(i).setSelected(false);
            }
        }

        // Gives the same list back to the adapter and notifies it, so the grid redraws from the
        // updated flags.
        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
    }
}
