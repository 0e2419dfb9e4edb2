package com.telvetia.mt.ui.talk.inbox.offline.list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.utils.img.ImageLoader;
import com.telvetia.mt.utils.widget.EvenDivisionLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfflineInboxAdapter2 extends BaseExpandableListAdapter implements SelectableGroupAdapter<TalkMessage> {
    private static final int CELL_GAP_DP = 6;
    private static final int MIN_CELL_WIDTH_DP = 200;
    private static final int MIN_COLUMN_COUNT = 2;
    private static final int ROW_PADDING_DP = 10;
    private float cellSize;
    private float columnCount;
    private Context context;
    private List<String> groupKeys;
    private LinkedHashMap<String, List<ListItem<TalkMessage>>> itemsByGroup;
    private View.OnClickListener itemClickListener;
    /**
     * Keys are talkIds. removeSelected and the click handler use the same key.
     */
    private Map<Integer, ListItem<TalkMessage>> selectedItems;
    private boolean selectionMode;
    private static final String TAG = "c";

    class ChildRowHolder {
        EvenDivisionLayout cellContainer;
        boolean bound = false;
        List<View> cells = new ArrayList();

        public ChildRowHolder(View view) {
            this.cellContainer = (EvenDivisionLayout) view.findViewById(R.id.cell_container);
        }
    }

    public class CellViewHolder {
        View container;
        int groupPosition;
        ListItem<TalkMessage> item;
        TextView titleView;
        int position;
        TextView subtitleView;
        TextView timeView;
        ImageView thumbnailView;
        View itemView;
        CheckBox checkBox;

        public CellViewHolder(View view) {
            this.itemView = view;
            this.container = view.findViewById(R.id.container);
            this.thumbnailView = (ImageView) view.findViewById(R.id.iv_thumbnail);
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);
            this.timeView = (TextView) view.findViewById(R.id.tv_time);
            this.checkBox = (CheckBox) view.findViewById(R.id.id_check_box);
        }

        public int getPosition() {
            return this.position;
        }

        public int getGroupPosition() {
            return this.groupPosition;
        }

        public ListItem<TalkMessage> getItem() {
            return this.item;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public void setItem(ListItem<TalkMessage> item) {
            this.item = item;
        }
    }

    class GroupViewHolder {
        TextView countView;
        TextView titleView;

        public GroupViewHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.id_tv_header_title);
            this.countView = (TextView) view.findViewById(R.id.id_tv_header_count);
        }
    }

    public OfflineInboxAdapter2(Context context, View.OnClickListener onClickListener) {
        this.cellSize = -1.0f;
        this.columnCount = -1.0f;
        this.selectedItems = new HashMap();
        this.selectionMode = false;
        this.groupKeys = new ArrayList();
        this.itemsByGroup = new LinkedHashMap<>();
        this.context = context;
        this.itemClickListener = onClickListener;
    }

    private static int dpToPx(Context context, int i) {
        // Unit 1 is dip. The result is truncated, so 10dp at density 2.75 gives 27px, not 28.
        return (int) TypedValue.applyDimension(1, i, context.getResources().getDisplayMetrics());
    }

    // Fits as many cells of the minimum width as the screen allows, never fewer than two per row.
    private Pair<Integer, Float> computeCellLayout() {
        float f = this.context.getResources().getDisplayMetrics().widthPixels;
        float dpToPx = dpToPx(this.context, 10);
        float dpToPx2 = dpToPx(this.context, 200);
        float dpToPx3 = dpToPx(this.context, 6);
        AppLogger.error(TAG, "processCellSize, [DP] ROW_LEFT_RIGHT_PADDING : " + dpToPx);
        AppLogger.error(TAG, "processCellSize, [DP] CELL_MINIMUM_WIDTH : " + dpToPx2);
        AppLogger.error(TAG, "processCellSize, [DP] CELL_GAP : " + dpToPx3);
        AppLogger.error(TAG, "processCellSize, screenWidth : " + f);
        float f2 = f - (dpToPx * 2.0f);
        float f3 = 1.0f * dpToPx3;
        float f4 = 2.0f * dpToPx2;
        AppLogger.error(TAG, "processCellSize, no padding screenWidth : " + f2);
        AppLogger.error(TAG, "processCellSize, totalGap : " + f3);
        AppLogger.error(TAG, "processCellSize, totalCellWidth : " + f4);
        int i2;
        // When two minimum cells plus one gap do not fit, the count is pinned at two and the cells
        // shrink to share what is left.
        if (f4 + f3 > f2) {
            f2 -= f3;
            i2 = 2;
            AppLogger.error(TAG, "processCellSize, [Case 1] cellCount : " + i2);
            AppLogger.error(TAG, "processCellSize, [Case 1] totalCellWidth : " + f2);
        } else {
            // Rounding, not flooring, picks the column count. With 1dp = 1px and a 1080px screen,
            // 1060px remains: 5.3 rounds to 5, and 5 * 200 + 4 * 6 = 1024 fits. With 1100px
            // remaining, 5.5 rounds to 6, and 6 * 200 + 5 * 6 = 1230 overflows by 130px.
            int round = Math.round(f2 / dpToPx2);
            float f5 = round * dpToPx2;
            float f6 = (round - 1) * dpToPx3;
            // Columns are dropped only per whole minimum width of overflow. So 130 / 200 truncates
            // to 0 and six columns stay, each (1100 - 30) / 6 ≈ 178px, below the 200dp minimum.
            int i4 = (int) (((f5 + f6) - f2) / dpToPx2);
            i2 = round;
            if (i4 > 0) {
                i2 -= i4;
            }
            // Removes one gap between each pair of columns, so the division below yields the width
            // of a single cell. For 1060px and 5 columns: (1060 - 24) / 5 = 207.2px.
            f2 -= dpToPx3 * (i2 - 1);
            AppLogger.error(TAG, "processCellSize, [Case 2] cellSize : " + f5);
            AppLogger.error(TAG, "processCellSize, [Case 2] cellGapSize : " + f6);
            AppLogger.error(TAG, "processCellSize, [Case 2] cellGapCount : " + i4);
            AppLogger.error(TAG, "processCellSize, [Case 2] cellCount : " + i2);
            AppLogger.error(TAG, "processCellSize, [Case 2] totalCellWidth : " + f2);
        }
        float f7 = f2 / i2;
        AppLogger.error(TAG, "processCellSize, result cellSize : " + f2);
        return Pair.create(Integer.valueOf(i2), Float.valueOf(f7));
    }

    private void fillCells(ChildRowHolder childRowHolder) {
        // Cells are built once per row view, using the column count current at that time. Recycled
        // rows keep their existing cells, and only their contents are rebound.
        if (!childRowHolder.bound) {
            childRowHolder.cellContainer.setDefaultMargin(false);
            childRowHolder.cellContainer.setPadding(dpToPx(this.context, 10), 0, dpToPx(this.context, 10), 0);
            childRowHolder.cellContainer.removeAllViews();
            childRowHolder.cells.clear();
            for (int i = 0; i < this.columnCount; i++) {
                View inflate = LayoutInflater.from(this.context).inflate(R.layout.row_offline_inbox2_cell, (ViewGroup) null, false);
                // Cells are square, cellSize by cellSize. The row's height is set to the same
                // value below.
                inflate.setLayoutParams(new ViewGroup.LayoutParams(Math.round(this.cellSize), Math.round(this.cellSize)));
                inflate.setTag(new CellViewHolder(inflate));
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CellViewHolder cellViewHolder2 = (CellViewHolder) view.getTag();
                        if (OfflineInboxAdapter2.this.selectionMode) {
                            // Selection is keyed by talkId, so two items sharing a talkId toggle
                            // together. The outer listener is called on every click, in selection
                            // mode or not.
                            if (OfflineInboxAdapter2.this.selectedItems.get(cellViewHolder2.item.value.talkId) != null) {
                                OfflineInboxAdapter2.this.selectedItems.remove(Integer.valueOf(cellViewHolder2.item.value.talkId));
                                cellViewHolder2.checkBox.setChecked(false);
                            } else {
                                OfflineInboxAdapter2.this.selectedItems.put(cellViewHolder2.item.value.talkId, cellViewHolder2.item);
                                cellViewHolder2.checkBox.setChecked(true);
                            }
                        }
                        OfflineInboxAdapter2.this.itemClickListener.onClick(view);
                    }
                });
                childRowHolder.cellContainer.addView(inflate);
                childRowHolder.cells.add(inflate);
            }
            // The cast requires the row layout to place cell_container inside a LinearLayout. The
            // bottom margin supplies the 6dp vertical gap between rows.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childRowHolder.cellContainer.getLayoutParams();
            layoutParams.height = (int) this.cellSize;
            layoutParams.bottomMargin = dpToPx(this.context, 6);
            childRowHolder.cellContainer.setLayoutParams(layoutParams);
            childRowHolder.bound = true;
        }
    }

    @Override
    public void clearSelection() {
        this.selectedItems.clear();
    }

    @Override
    public int getChildrenCount(int i) {
        if (this.itemsByGroup == null) {
            return 0;
        }
        float f = this.columnCount;
        if (f <= 0.0f) {
            return 0;
        }
        List<ListItem<TalkMessage>> list = this.itemsByGroup.get(getGroup(i));
        if (list != null) {
            // Ceiling division turns the items of a group into rows. For 7 items and 3 columns: 7
            // / 3 = 2.33, plus 1 for the remainder, gives 3 rows. For 6 items it gives exactly 2.
            return (int) ((list.size() / f) + (list.size() % f > 0.0f ? 1 : 0));
        }
        return 0;
    }

    // Each child row holds columnCount cells; the cell index is taken from the row position.
    @Override
    public View getChildView(int i, int i2, boolean z, View view, ViewGroup viewGroup) {
        View view2;
        ChildRowHolder childRowHolder;
        if (view != null) {
            view2 = view;
            childRowHolder = (ChildRowHolder) view2.getTag();
        } else {
            view2 = LayoutInflater.from(this.context).inflate(R.layout.row_offline_inbox2_row, viewGroup, false);
            childRowHolder = new ChildRowHolder(view2);
            view2.setTag(childRowHolder);
        }
        fillCells(childRowHolder);
        List<ListItem<TalkMessage>> children = getChildren(getGroup(i));
        for (int i3 = 0; i3 < this.columnCount; i3++) {
            // The modulo returns the column itself, so the index is column + columnCount * row.
            // With 3 columns, row 2 column 1 maps to item 7.
            int i5 = i3 % ((int) this.columnCount);
            int i6 = ((int) this.columnCount) * i2;
            AppLogger.error(TAG, "getChildView, groupPosition : " + i + ", childPosition : " + i2 + ", index : " + (i5 + i6));
            final CellViewHolder cellViewHolder2 = (CellViewHolder) childRowHolder.cells.get(i3).getTag();
            // Cells past the end of the group are hidden with INVISIBLE, not GONE, so the last row
            // keeps its column positions. Clearing the item forces a full rebind when the cell is
            // reused.
            if (i5 + i6 > children.size() - 1) {
                childRowHolder.cells.get(i3).setVisibility(4);
                cellViewHolder2.setItem(null);
            } else {
                childRowHolder.cells.get(i3).setVisibility(0);
                ListItem<TalkMessage> listItem = children.get(i5 + i6);
                CheckBox checkBox = cellViewHolder2.checkBox;
                int i7 = this.selectionMode ? 0 : 4;
                checkBox.setVisibility(i7);
                // The checkbox is refreshed on every bind, even when the item is unchanged, so
                // selection changes show without rebinding the content.
                cellViewHolder2.checkBox.setChecked(this.selectedItems.get(listItem.value.talkId) != null);
                // Content and thumbnail are bound only when the cell shows a different item. This
                // avoids reloading the image on each redraw.
                if (cellViewHolder2.getItem() != listItem) {
                    cellViewHolder2.setItem(listItem);
                    cellViewHolder2.setGroupPosition(i);
                    cellViewHolder2.setPosition(i5 + i6);
                    final String thumbnailUrl = listItem.value.attachment.getOgtImage();
                    // The URL stored as the tag lets the load callbacks tell whether the cell
                    // still shows this item. A late result for a recycled cell is then discarded.
                    cellViewHolder2.thumbnailView.setTag(listItem.value.attachment.getOgtImage());
                    cellViewHolder2.titleView.setText(listItem.value.attachment.getOgtTitle());
                    if (!TextUtils.isEmpty(listItem.value.attachment.getOgtDescription())) {
                        cellViewHolder2.subtitleView.setText(listItem.value.attachment.getOgtDescription());
                    } else {
                        cellViewHolder2.subtitleView.setText(R.string.label_offline_request_contents);
                    }
                    cellViewHolder2.timeView.setText(listItem.value.attachment.getOgtSiteName());
                    if (TextUtils.isEmpty(thumbnailUrl)) {
                        cellViewHolder2.thumbnailView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white_smoke));
                        cellViewHolder2.thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                        cellViewHolder2.thumbnailView.setImageResource(R.drawable.btn_file_add);
                    } else {
                        ImageLoader.Companion.createRequest().withUrl(thumbnailUrl).load(new ImageLoader.LoadCallback() {
                            @Override
                            public void onFailure() {
                                if (thumbnailUrl.equals(cellViewHolder2.thumbnailView.getTag())) {
                                    cellViewHolder2.thumbnailView.setBackgroundColor(ContextCompat.getColor(OfflineInboxAdapter2.this.context, R.color.white_smoke));
                                    cellViewHolder2.thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                                    cellViewHolder2.thumbnailView.setImageResource(R.drawable.btn_file_add);
                                }
                            }

                            @Override
                            public void onSuccess(@NonNull Bitmap bitmap) {
                                if (thumbnailUrl.equals(cellViewHolder2.thumbnailView.getTag())) {
                                    cellViewHolder2.thumbnailView.setBackgroundColor(-1);
                                    cellViewHolder2.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    cellViewHolder2.thumbnailView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            }
        }
        return view2;
    }

    @Override
    public List<ListItem<TalkMessage>> getChildren(String str) {
        return this.itemsByGroup.get(str);
    }

    @Override
    public List<String> getGroups() {
        return this.groupKeys;
    }

    @Override
    public long getChildId(int i, int i2) {
        return 0L;
    }

    @Override
    public ListItem<TalkMessage> getChild(int i, int i2) {
        try {
            // i2 is used directly as an index into the group's items. Any exception, such as an
            // index out of range, yields null.
            return this.itemsByGroup.get(getGroup(i)).get(i2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    @Override
    public String getGroup(int i) {
        return this.groupKeys.get(i);
    }

    @Override
    public int getGroupCount() {
        List<String> list = this.groupKeys;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public View getGroupView(int i, boolean z, View view, ViewGroup viewGroup) {
        View view2;
        GroupViewHolder groupViewHolder;
        if (view != null) {
            view2 = view;
            groupViewHolder = (GroupViewHolder) view2.getTag();
        } else {
            view2 = LayoutInflater.from(this.context).inflate(R.layout.row_offline_inbox_header, viewGroup, false);
            groupViewHolder = new GroupViewHolder(view2);
            view2.setTag(groupViewHolder);
        }
        ((ExpandableListView) viewGroup).expandGroup(i);
        groupViewHolder.titleView.setText(getGroup(i));
        // The count shows items in the group, not grid rows.
        groupViewHolder.countView.setText(String.format("(%d)", Integer.valueOf(getChildren(getGroup(i)).size())));
        return view2;
    }

    @Override
    public LinkedHashMap<String, List<ListItem<TalkMessage>>> getGroupedChildren() {
        return this.itemsByGroup;
    }

    @Override
    public ListItem<TalkMessage> getLastChild() {
        List<String> list = this.groupKeys;
        // Returns null when there are no groups. Otherwise it returns the final item of the last
        // group.
        if (list != null && list.size() != 0 && this.itemsByGroup != null) {
            List<String> list2 = this.groupKeys;
            List<ListItem<TalkMessage>> list3 = getChildren(list2.get(list2.size() - 1));
            return list3.get(list3.size() - 1);
        }
        return null;
    }

    @Override
    public Map<Integer, ListItem<TalkMessage>> getSelectedMap() {
        // This returns the live map, so changes made through it alter the adapter's selection.
        return this.selectedItems;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        return true;
    }

    @Override
    public boolean isSelectMode() {
        return this.selectionMode;
    }

    @Override
    public void notifyDataSetChanged() {
        // The -1 sentinel means the grid is computed only on the first notify. The column count
        // and cell size are then kept for the adapter's lifetime. Until then columnCount stays -1,
        // so every group reports zero rows.
        if (this.cellSize == -1.0f) {
            Pair<Integer, Float> computeCellLayout = computeCellLayout();
            this.columnCount = computeCellLayout.first.intValue();
            this.cellSize = computeCellLayout.second.floatValue();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void removeSelected(List<Integer> list) {
        for (Integer num : list) {
            this.selectedItems.remove(num);
        }
    }

    @Override
    public void setSelectMode(boolean z) {
        // Checkbox visibility follows this flag only when cells are next bound, so the views must
        // be refreshed after a change.
        this.selectionMode = z;
    }
}
