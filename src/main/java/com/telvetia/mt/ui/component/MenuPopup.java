/*
 * Shows a full-width popup at the bottom of an anchor view's window and lays menu items out in it
 * as a grid of tappable cells. Callers pass the items to setItems, call refresh to rebuild the
 * cells, then call show or showWithListener to display the popup with the content behind it
 * dimmed. The container view is inflated once in the constructor and reused by every refresh. The
 * popup keeps its own list and copies callers' entries into it. Tapping an enabled cell reports
 * its item to the current listener and closes the popup.
 */
package com.telvetia.mt.ui.component;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.talk.menu.AttachMenuItem;

import java.util.ArrayList;
import java.util.List;

import util.DpUtil;

public class MenuPopup {

    private static final String TAG = "s";

    private Context                         context;
    private LayoutInflater                  inflater;
    private View                            anchorView;
    private PopupWindow                     popupWindow;
    /**
     * Inflated once by inflateContainer and used as the PopupWindow's content; layoutItems
     * rebuilds only the row holder inside it.
     */
    private ViewGroup                       container;

    /**
     * Holds a copy of the entries from the last setItems call; cells are built from it only when
     * refresh runs.
     */
    private List<MenuItem> items = new ArrayList<>();

    /**
     * Gets item taps and must be non-null by the time a cell is tapped, because the click handler
     * calls it directly.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {

        void onItemClick(MenuItem menuItem);
    }

    public MenuPopup(Context c, View anchorView, OnItemClickListener listener) {
        this.context = c;
        this.anchorView = anchorView;
        this.listener = listener;

        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The window is focusable, as wide as its parent and as tall as its content.
        this.popupWindow = new PopupWindow(inflateContainer(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        this.popupWindow.setAnimationStyle(R.style.dialog_animation);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Clears the row holder and adds three fresh horizontal rows on every call, so rows that get
     * no cells still sit in the layout.
     */
    private void layoutItems() {
        if (container == null) return;
        final ViewGroup row = container.findViewById(R.id.container_row);
        row.removeAllViews();
        int size = items.size();

        ViewGroup row1 = createRow();
        ViewGroup row2 = createRow();
        ViewGroup row3 = createRow();
        row.addView(row1);
        row.addView(row2);
        row.addView(row3);

        // In portrait the split per row is fixed for one to ten items, filling row1 first. For
        // example, 5 items give 2 cells on row1 and 3 on row2, and 7 items give 3 and 4. Any other
        // count, including zero or more than ten, adds no cells at all.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            switch (size) {
                case 1: { // one
                    row1.addView(createItemView(items.get(0)));
                    break;
                }
                case 2: { // two
                    row1.addView(createItemView(items.get(0)));
                    row1.addView(createItemView(items.get(1)));
                    break;
                }
                case 3: { // three
                    row1.addView(createItemView(items.get(0)));
                    row1.addView(createItemView(items.get(1)));
                    row1.addView(createItemView(items.get(2)));
                    break;
                }
                case 4: { // four
                    row1.addView(createItemView(items.get(0)));
                    row1.addView(createItemView(items.get(1)));
                    row2.addView(createItemView(items.get(2)));
                    row2.addView(createItemView(items.get(3)));
                    break;
                }
                case 5: { // five
                    row1.addView(createItemView(items.get(0)));
                    row1.addView(createItemView(items.get(1)));
                    row2.addView(createItemView(items.get(2)));
                    row2.addView(createItemView(items.get(3)));
                    row2.addView(createItemView(items.get(4)));
                    break;
                }
                case 6: { // six
                    row1.addView(createItemView(items.get(0)));
                    row1.addView(createItemView(items.get(1)));
                    row1.addView(createItemView(items.get(2)));
                    row2.addView(createItemView(items.get(3)));
                    row2.addView(createItemView(items.get(4)));
                    row2.addView(createItemView(items.get(5)));
                    break;
                }
                case 7: { // seven
                    row1.addView(createItemView(items.get(0)));
                    row1.addView(createItemView(items.get(1)));
                    row1.addView(createItemView(items.get(2)));
                    row2.addView(createItemView(items.get(3)));
                    row2.addView(createItemView(items.get(4)));
                    row2.addView(createItemView(items.get(5)));
                    row2.addView(createItemView(items.get(6)));
                    break;
                }
                case 8: { // eight
                    row1.addView(createItemView(items.get(0)));
                    row1.addView(createItemView(items.get(1)));
                    row1.addView(createItemView(items.get(2)));
                    row1.addView(createItemView(items.get(3)));
                    row2.addView(createItemView(items.get(4)));
                    row2.addView(createItemView(items.get(5)));
                    row2.addView(createItemView(items.get(6)));
                    row2.addView(createItemView(items.get(7)));
                    break;
                }
                case 9: { // nine
                    row1.addView(createItemView(items.get(0)));
                    row1.addView(createItemView(items.get(1)));
                    row1.addView(createItemView(items.get(2)));
                    row2.addView(createItemView(items.get(3)));
                    row2.addView(createItemView(items.get(4)));
                    row2.addView(createItemView(items.get(5)));
                    row3.addView(createItemView(items.get(6)));
                    row3.addView(createItemView(items.get(7)));
                    row3.addView(createItemView(items.get(8)));
                    break;
                }
                case 10: { // ten
                    row1.addView(createItemView(items.get(0)));
                    row1.addView(createItemView(items.get(1)));
                    row1.addView(createItemView(items.get(2)));
                    row2.addView(createItemView(items.get(3)));
                    row2.addView(createItemView(items.get(4)));
                    row2.addView(createItemView(items.get(5)));
                    row3.addView(createItemView(items.get(6)));
                    row3.addView(createItemView(items.get(7)));
                    row3.addView(createItemView(items.get(8)));
                    row3.addView(createItemView(items.get(9)));
                    break;
                }
                default:
                    break;
            }
        } else {
            // In landscape every item goes on row1, however many there are, and the cells share
            // its width equally.
            for (MenuItem identifiable : items) {
                row1.addView(createItemView(identifiable));
            }
        }
    }

    /**
     * Inflates only on the first call and returns the same view afterwards; it is inflated without
     * a parent, so the PopupWindow sets its size.
     */
    private View inflateContainer() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (container == null) container = (ViewGroup) li.inflate(R.layout.layout_menu_contatiner, null);
        return container;
    }

    private View createItemView(final MenuItem item) {
        // Width 0 with weight 1 makes the cells of a row split its width equally, so three cells
        // each take a third; the height is fixed at 75 dp converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DpUtil.dpToPx(context, 75));
        params.weight = 1f;

        View v = inflater.inflate(R.layout.layout_menu_item, null);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener runs before the popup is dismissed, so the popup is still showing
                // while the listener runs.
                listener.onItemClick(item);
                dismiss();
            }
        });
        v.setLayoutParams(params);

        View icon = v.findViewById(R.id.iv_icon);
        // getIcon and getName are used as resource ids: a background drawable and a string
        // resource.
        icon.setBackgroundResource(item.getIcon());

        // 첨부패널 아이템 항목명 표시
        TextView name = v.findViewById(R.id.tv_title);
        name.setText(item.getName());

        // Only an AttachMenuItem can turn a cell off; a disabled view does not fire its click
        // listener, so that item can neither be chosen nor close the popup.
        if (item instanceof AttachMenuItem) {
            boolean itemEnabled = ((AttachMenuItem) item).getEnabled();
            if (!itemEnabled) v.setEnabled(false);
        }

        return v;
    }

    /**
     * A plain horizontal LinearLayout with default params; layoutItems stacks three of these in
     * the row holder.
     */
    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(this.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    /**
     * Replaces the stored entries with the contents of the given list; nothing on screen changes
     * until refresh is called.
     */
    public <T extends MenuItem> void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void refresh() {
        layoutItems();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show() {
        showWithListener(null);
    }

    /**
     * A non-null listener replaces the stored one for this tap and later ones; null keeps the
     * listener set before.
     */
    public void showWithListener(OnItemClickListener listener) {
        if (listener != null) this.listener = listener;

        // Places the popup at the bottom of the window that holds the anchor view, with no offset.
        this.popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        android.view.WindowManager wm = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The root view has window layout params only once the popup is attached, so dimming is
        // applied after showAtLocation. FLAG_DIM_BEHIND with 0.4 dims what lies behind on a scale
        // where 0 is no dimming and 1 is fully dark.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) popupWindow.getContentView().getRootView().getLayoutParams();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.4f;
        wm.updateViewLayout(popupWindow.getContentView().getRootView(), lp);
    }
}
