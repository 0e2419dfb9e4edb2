/*
 * Lays out grouped offline-inbox messages as an expandable list whose child rows are grids of
 * equal square cells. The first notifyDataSetChanged measures the screen once to fix the column
 * count and cell size, and until then getChildrenCount reports no rows. Each child row stands for
 * columnCount consecutive items of its group, so getChildView maps row and column to an item index
 * and hides cells past the end. Selection is a map from talkId to item. Cell clicks toggle it
 * while select mode is on, and the checkbox binding reads it back. Group keys and items are filled
 * only through the live collections returned by getGroups and getGroupedChildren.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

/**
 * Implements SelectableGroupAdapter so callers can switch select mode and read or prune the
 * selection, which is keyed by talkId.
 */
public class OfflineInboxAdapter2 extends BaseExpandableListAdapter implements SelectableGroupAdapter<TalkMessage> {
    private static final int CELL_GAP_DP = 6;
    private static final int MIN_CELL_WIDTH_DP = 200;
    private static final int MIN_COLUMN_COUNT = 2;
    private static final int ROW_PADDING_DP = 10;
    /**
     * Square cell edge in pixels. It is -1 until notifyDataSetChanged computes the layout, and
     * notifyDataSetChanged uses that value to decide whether to compute it.
     */
    private float cellSize;
    /**
     * Cells per child row, held as a float. It is -1 before the first layout pass, which makes
     * getChildrenCount return 0.
     */
    private float columnCount;
    private Context context;
    /**
     * Group order for the list. Each key should also be a key of itemsByGroup, because
     * getGroupView and getChildView look up the group's list and use its size.
     */
    private List<String> groupKeys;
    private LinkedHashMap<String, List<ListItem<TalkMessage>>> itemsByGroup;
    private View.OnClickListener itemClickListener;
    /**
     * Selected items keyed by the message's talkId, so the same message is selected at most once
     * whatever its position.
     */
    private Map<Integer, ListItem<TalkMessage>> selectedItems;
    private boolean selectionMode;
    private static final String TAG = "c";

    class ChildRowHolder {
        EvenDivisionLayout cellContainer;
        /**
         * Set once fillCells has built the cells, so a recycled row keeps the cells it was first
         * built with.
         */
        boolean bound = false;
        List<View> cells = new ArrayList();

        public ChildRowHolder(View view) {
            this.cellContainer = (EvenDivisionLayout) view.findViewById(R.id.cell_container);
        }
    }

    /**
     * Stored as the tag of each cell view, where the click listener and getChildView both read it
     * back. item is null while the cell is hidden.
     */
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

    /**
     * The click listener is called on every cell click without a null check, so it must not be
     * null.
     */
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

    private static int dpToPx(Context context, int dp) {
        // The result is truncated, so 10dp at density 2.75 gives 27px, not 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // Fits as many cells of the minimum width as the screen allows, never fewer than two per row.
    private Pair<Integer, Float> computeCellLayout() {
        float screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        float rowPadding = dpToPx(this.context, ROW_PADDING_DP);
        float minCellWidth = dpToPx(this.context, MIN_CELL_WIDTH_DP);
        float cellGap = dpToPx(this.context, CELL_GAP_DP);
        AppLogger.error(TAG, "processCellSize, [DP] ROW_LEFT_RIGHT_PADDING : " + rowPadding);
        AppLogger.error(TAG, "processCellSize, [DP] CELL_MINIMUM_WIDTH : " + minCellWidth);
        AppLogger.error(TAG, "processCellSize, [DP] CELL_GAP : " + cellGap);
        AppLogger.error(TAG, "processCellSize, screenWidth : " + screenWidth);
        // Worked example at 1080px wide and density 2.75: padding is 27, the minimum cell is 550
        // and the gap is 16 (6dp gives 16.5, truncated). Available width is then 1026, while two
        // cells plus one gap need 1116.
        float availableWidth = screenWidth - (rowPadding * 2.0f);
        float totalGap = 1.0f * cellGap;
        float totalCellWidth = 2.0f * minCellWidth;
        AppLogger.error(TAG, "processCellSize, no padding screenWidth : " + availableWidth);
        AppLogger.error(TAG, "processCellSize, totalGap : " + totalGap);
        AppLogger.error(TAG, "processCellSize, totalCellWidth : " + totalCellWidth);
        int cellCount;
        // Case 1 applies when two minimum cells do not fit. The row still gets two cells, and they
        // shrink: in the example, (1026 - 16) / 2 gives cells of 505px.
        if (totalCellWidth + totalGap > availableWidth) {
            availableWidth -= totalGap;
            cellCount = MIN_COLUMN_COUNT;
            AppLogger.error(TAG, "processCellSize, [Case 1] cellCount : " + cellCount);
            AppLogger.error(TAG, "processCellSize, [Case 1] totalCellWidth : " + availableWidth);
        } else {
            // Case 2 rounds to the nearest count and then drops only whole minimum widths of
            // overshoot. At 2640px and density 2 (available 2600, cell 400, gap 12), 6.5 rounds to
            // 7. Seven cells and six gaps need 2872, and the overshoot of 272 is less than one
            // cell width, so 7 stays. That gives (2600 - 72) / 7, about 361px per cell.
            int roundedCount = Math.round(availableWidth / minCellWidth);
            float cellsWidth = roundedCount * minCellWidth;
            float gapsWidth = (roundedCount - 1) * cellGap;
            int excessColumns = (int) (((cellsWidth + gapsWidth) - availableWidth) / minCellWidth);
            cellCount = roundedCount;
            if (excessColumns > 0) {
                cellCount -= excessColumns;
            }
            // After this subtraction, availableWidth holds only the width shared by the cells,
            // which the division below splits evenly.
            availableWidth -= cellGap * (cellCount - 1);
            AppLogger.error(TAG, "processCellSize, [Case 2] cellSize : " + cellsWidth);
            AppLogger.error(TAG, "processCellSize, [Case 2] cellGapSize : " + gapsWidth);
            AppLogger.error(TAG, "processCellSize, [Case 2] cellGapCount : " + excessColumns);
            AppLogger.error(TAG, "processCellSize, [Case 2] cellCount : " + cellCount);
            AppLogger.error(TAG, "processCellSize, [Case 2] totalCellWidth : " + availableWidth);
        }
        float cellSize = availableWidth / cellCount;
        AppLogger.error(TAG, "processCellSize, result cellSize : " + availableWidth);
        return Pair.create(cellCount, cellSize);
    }

    /**
     * Builds the row's cells once per row holder: columnCount square views of cellSize pixels,
     * each tagged with its CellViewHolder. It needs the layout to be computed first, since with
     * columnCount at -1 the loop adds no cells.
     */
    private void fillCells(ChildRowHolder childRowHolder) {
        if (!childRowHolder.bound) {
            childRowHolder.cellContainer.setDefaultMargin(false);
            childRowHolder.cellContainer.setPadding(dpToPx(this.context, ROW_PADDING_DP), 0, dpToPx(this.context, ROW_PADDING_DP), 0);
            childRowHolder.cellContainer.removeAllViews();
            childRowHolder.cells.clear();
            for (int i = 0; i < this.columnCount; i++) {
                View inflate = LayoutInflater.from(this.context).inflate(R.layout.row_offline_inbox2_cell, null, false);
                inflate.setLayoutParams(new ViewGroup.LayoutParams(Math.round(this.cellSize), Math.round(this.cellSize)));
                inflate.setTag(new CellViewHolder(inflate));
                // While select mode is on, a click toggles the cell's talkId in selectedItems and
                // sets its checkbox at once. In every mode the click is then passed to the
                // constructor's listener, with the cell view whose tag holds the item.
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CellViewHolder cellViewHolder = (CellViewHolder) view.getTag();
                        if (OfflineInboxAdapter2.this.selectionMode) {
                            if (OfflineInboxAdapter2.this.selectedItems.get(cellViewHolder.item.value.talkId) != null) {
                                OfflineInboxAdapter2.this.selectedItems.remove(cellViewHolder.item.value.talkId);
                                cellViewHolder.checkBox.setChecked(false);
                            } else {
                                OfflineInboxAdapter2.this.selectedItems.put(cellViewHolder.item.value.talkId, cellViewHolder.item);
                                cellViewHolder.checkBox.setChecked(true);
                            }
                        }
                        OfflineInboxAdapter2.this.itemClickListener.onClick(view);
                    }
                });
                childRowHolder.cellContainer.addView(inflate);
                childRowHolder.cells.add(inflate);
            }
            // The cast requires the row container to sit inside a LinearLayout. The row is made
            // one cell tall, with a gap-sized bottom margin between rows.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childRowHolder.cellContainer.getLayoutParams();
            layoutParams.height = (int) this.cellSize;
            layoutParams.bottomMargin = dpToPx(this.context, CELL_GAP_DP);
            childRowHolder.cellContainer.setLayoutParams(layoutParams);
            childRowHolder.bound = true;
        }
    }

    @Override
    public void clearSelection() {
        // Only empties the map. Boxes already checked on screen stay checked until getChildView
        // runs for them again.
        this.selectedItems.clear();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (this.itemsByGroup == null) {
            return 0;
        }
        float columns = this.columnCount;
        if (columns <= 0.0f) {
            return 0;
        }
        List<ListItem<TalkMessage>> list = this.itemsByGroup.get(getGroup(groupPosition));
        if (list != null) {
            return (int) ((list.size() / columns) + (list.size() % columns > 0.0f ? 1 : 0));
        }
        return 0;
    }

    // Each child row holds columnCount cells; the cell index is taken from the row position.
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        View rowView;
        ChildRowHolder childRowHolder;
        if (convertView != null) {
            rowView = convertView;
            childRowHolder = (ChildRowHolder) rowView.getTag();
        } else {
            rowView = LayoutInflater.from(this.context).inflate(R.layout.row_offline_inbox2_row, viewGroup, false);
            childRowHolder = new ChildRowHolder(rowView);
            rowView.setTag(childRowHolder);
        }
        fillCells(childRowHolder);
        // children is the group's full item list, not one row, so the row offset below picks this
        // row's slice.
        List<ListItem<TalkMessage>> children = getChildren(getGroup(groupPosition));
        for (int column = 0; column < this.columnCount; column++) {
            // Because column never reaches columnCount, columnIndex always equals column. The
            // index is column + columnCount * childPosition, so row 2 with 3 columns covers items
            // 6 to 8.
            int columnIndex = column % ((int) this.columnCount);
            int rowOffset = ((int) this.columnCount) * childPosition;
            AppLogger.error(TAG, "getChildView, groupPosition : " + groupPosition + ", childPosition : " + childPosition + ", index : " + (columnIndex + rowOffset));
            final CellViewHolder cellViewHolder = (CellViewHolder) childRowHolder.cells.get(column).getTag();
            // Cells past the group's last item stay in the row but are hidden. Their item is
            // cleared so that a later bind to any item counts as a change.
            if (columnIndex + rowOffset > children.size() - 1) {
                childRowHolder.cells.get(column).setVisibility(View.INVISIBLE);
                cellViewHolder.setItem(null);
            } else {
                childRowHolder.cells.get(column).setVisibility(View.VISIBLE);
                ListItem<TalkMessage> listItem = children.get(columnIndex + rowOffset);
                // Checkbox state is refreshed on every call, even when the cell keeps its item, so
                // select-mode and selection changes show once the list redraws.
                cellViewHolder.checkBox.setVisibility(this.selectionMode ? View.VISIBLE : View.INVISIBLE);
                cellViewHolder.checkBox.setChecked(this.selectedItems.get(listItem.value.talkId) != null);
                // Text and thumbnail are rebound only when the cell holds a different item object.
                // The check compares references, so an equal but new ListItem is still rebound.
                if (cellViewHolder.getItem() != listItem) {
                    cellViewHolder.setItem(listItem);
                    cellViewHolder.setGroupPosition(groupPosition);
                    cellViewHolder.setPosition(columnIndex + rowOffset);
                    final String thumbnailUrl = listItem.value.attachment.getOgtImage();
                    // The URL goes into the view's tag so that the asynchronous callbacks below
                    // only touch the image if the recycled cell still shows this URL.
                    cellViewHolder.thumbnailView.setTag(listItem.value.attachment.getOgtImage());
                    cellViewHolder.titleView.setText(listItem.value.attachment.getOgtTitle());
                    if (!TextUtils.isEmpty(listItem.value.attachment.getOgtDescription())) {
                        cellViewHolder.subtitleView.setText(listItem.value.attachment.getOgtDescription());
                    } else {
                        cellViewHolder.subtitleView.setText(R.string.label_offline_request_contents);
                    }
                    cellViewHolder.timeView.setText(listItem.value.attachment.getOgtSiteName());
                    // An empty or null URL shows the placeholder icon centred on a light
                    // background, and nothing is loaded.
                    if (TextUtils.isEmpty(thumbnailUrl)) {
                        cellViewHolder.thumbnailView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white_smoke));
                        cellViewHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                        cellViewHolder.thumbnailView.setImageResource(R.drawable.btn_file_add);
                    } else {
                        ImageLoader.Companion.createRequest().withUrl(thumbnailUrl).load(new ImageLoader.LoadCallback() {
                            @Override
                            public void onFailure() {
                                if (thumbnailUrl.equals(cellViewHolder.thumbnailView.getTag())) {
                                    cellViewHolder.thumbnailView.setBackgroundColor(ContextCompat.getColor(OfflineInboxAdapter2.this.context, R.color.white_smoke));
                                    cellViewHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                                    cellViewHolder.thumbnailView.setImageResource(R.drawable.btn_file_add);
                                }
                            }

                            @Override
                            public void onSuccess(@NonNull Bitmap bitmap) {
                                if (thumbnailUrl.equals(cellViewHolder.thumbnailView.getTag())) {
                                    cellViewHolder.thumbnailView.setBackgroundColor(Color.WHITE);
                                    cellViewHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    cellViewHolder.thumbnailView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            }
        }
        return rowView;
    }

    @Override
    public List<ListItem<TalkMessage>> getChildren(String groupKey) {
        // Returns the adapter's own list, or null when the key is not in the map.
        return this.itemsByGroup.get(groupKey);
    }

    @Override
    public List<String> getGroups() {
        // Returns the live list, not a copy. Callers change groups through it, and the list view
        // sees those changes only after notifyDataSetChanged.
        return this.groupKeys;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0L;
    }

    @Override
    public ListItem<TalkMessage> getChild(int groupPosition, int childPosition) {
        try {
            // childPosition is used directly as an index into the group's items. Any exception, such
            // as an index out of range, yields null.
            return this.itemsByGroup.get(getGroup(groupPosition)).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getSelectedCount() {
        // Counts distinct selected talkIds.
        return this.selectedItems.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        // Throws if groupPosition is outside groupKeys. getChildrenCount, getChildView and
        // getGroupView all index through it.
        return this.groupKeys.get(groupPosition);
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
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        View headerView;
        GroupViewHolder groupViewHolder;
        if (convertView != null) {
            headerView = convertView;
            groupViewHolder = (GroupViewHolder) headerView.getTag();
        } else {
            headerView = LayoutInflater.from(this.context).inflate(R.layout.row_offline_inbox_header, viewGroup, false);
            groupViewHolder = new GroupViewHolder(headerView);
            headerView.setTag(groupViewHolder);
        }
        ((ExpandableListView) viewGroup).expandGroup(groupPosition);
        groupViewHolder.titleView.setText(getGroup(groupPosition));
        // The count is the number of items in the group, not the number of grid rows: 5 items in 2
        // columns show (5).
        groupViewHolder.countView.setText(String.format("(%d)", getChildren(getGroup(groupPosition)).size()));
        return headerView;
    }

    @Override
    public LinkedHashMap<String, List<ListItem<TalkMessage>>> getGroupedChildren() {
        // Returns the live map, which keeps insertion order because it is a LinkedHashMap.
        return this.itemsByGroup;
    }

    @Override
    public ListItem<TalkMessage> getLastChild() {
        List<String> list = this.groupKeys;
        if (list != null && list.size() != 0 && this.itemsByGroup != null) {
            List<ListItem<TalkMessage>> lastGroupItems = getChildren(list.get(list.size() - 1));
            return lastGroupItems.get(lastGroupItems.size() - 1);
        }
        return null;
    }

    @Override
    public Map<Integer, ListItem<TalkMessage>> getSelectedMap() {
        // Returns the live selection map. Changes made by the caller decide which cells show as
        // checked on the next redraw.
        return this.selectedItems;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isSelectMode() {
        return this.selectionMode;
    }

    @Override
    public void notifyDataSetChanged() {
        // The layout is computed only on the first call, while cellSize still holds -1. Later
        // calls keep the same column count and size, and rows already built keep their cells.
        if (this.cellSize == -1.0f) {
            Pair<Integer, Float> cellLayout = computeCellLayout();
            this.columnCount = cellLayout.first;
            this.cellSize = cellLayout.second;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void removeSelected(List<Integer> talkIds) {
        // Ids not in the selection are ignored by HashMap.remove. Visible checkboxes change only
        // when their cells are redrawn.
        for (Integer talkId : talkIds) {
            this.selectedItems.remove(talkId);
        }
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        // Only stores the flag. Click handling uses the new value at once, while checkbox
        // visibility follows on the next getChildView for each cell.
        this.selectionMode = selectMode;
    }
}
