/*
 * Shows a grid of six selectable label items for a talk room and reports the choice through two
 * abstract callbacks, onConfirmed and onCancelled, which subclasses implement. The constructor
 * sets up the window, builds the items from the room's settings and then wires the grid and
 * buttons, so items exist before the adapter receives them. Tapping an item makes it the only
 * selected one. Confirm passes the room and that item; Cancel, or a cancel of the dialog such as
 * the back key, calls onCancelled; each path then dismisses the dialog.
 */
package com.telvetia.mt.ui.talk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.RoomSettings;
import com.telvetia.mt.dto.database.SelectableItem;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.talk.adapter.ColorLabelAdapter;

import java.util.ArrayList;

public abstract class TalkOptionsDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
    private static final String TAG = "Q0";

    private Context context = null;
    private TalkRoom room;
    /**
     * Set only by onItemClick. The item preselected in initItems does not fill it, so confirming
     * without a tap passes null.
     */
    private SelectableItem selectedItem;
    private GridView gridView = null;
    private ColorLabelAdapter adapter = null;

    private ArrayList<SelectableItem> items;

    public TalkOptionsDialog(Context context, TalkRoom room) {
        super(context);

        // Window features must be requested before setContentView below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Transparent window background, with the screen behind dimmed to 70%.
        getWindow().setDimAmount(0.7f);

        setContentView(2131558781);
        this.context = context;
        this.room = room;

        initItems();
        initViews();
    }

    protected abstract void onConfirmed(TalkRoom roomInfo, SelectableItem selectedItem);

    protected abstract void onCancelled();

    private void initItems() {
        items = new ArrayList<>();
        items.add(new SelectableItem(context.getString(2131953213), 2131099739, 2131230926,
                2131230927, false));
        items.add(new SelectableItem(context.getString(2131953216), 2131099744, 2131230932,
                2131230933, false));
        items.add(new SelectableItem(context.getString(2131953211), 2131099699, 2131230923,
                2131230924, false));
        items.add(new SelectableItem(context.getString(2131953210), 2131099683, 2131230921,
                2131230922, false));
        items.add(new SelectableItem(context.getString(2131953214), 2131099691, 2131230928,
                2131230929, false));
        // With a color setting, the sixth item starts unselected and the first item whose color
        // resource equals the room's is marked; if none matches, nothing starts selected. Without
        // one, the sixth item starts selected.
        RoomSettings settings = room.settings;
        if (settings.isColor()) {
            items.add(new SelectableItem(context.getString(2131953215), 2131099745, 2131230930,
                    2131230931, false));
            for (int i = 0; i < items.size(); i++) {
                SelectableItem item = items.get(i);
                if (settings.getColorResource() == item.getColorResId()) {
                    items.get(i).setSelected(true);
                    break;
                }
            }
        } else {
            SelectableItem item = new SelectableItem(context.getString(2131953215), 2131099745, 2131230930,
                    2131230931, true);
            items.add(item);
        }
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.grid);
        adapter = new ColorLabelAdapter(context, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        this.setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached through the cancel listener set in initViews, so a cancel reports onCancelled
        // before the dialog closes.
        onCancelled();

        this.dismiss();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnConfirm) {
            onConfirmed(room, selectedItem);
            this.dismiss();
        } else if (view.getId() == R.id.btnCancel) {
            onCancelled();
            this.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectableItem item = items.get(position);

        // Guards a null entry; positions come from the grid, which shows this same items list.
        if (item == null) {
            return;
        }

        // Keeps exactly one item selected: the tapped position is set and every other item is
        // cleared.
        for (int i = 0; i < items.size(); i++) {
            if (position == i) {
                items.get(i).setSelected(true);
                selectedItem = item;
            } else {
                items.get(i).setSelected(false);
            }
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

    }
}
