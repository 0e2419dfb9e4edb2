/*
 * Shows project files in an expandable list where each child row is a grid line of square cells,
 * so a group of N files takes ceil(N / columns) rows. The column count and cell size come from the
 * screen width and are computed once, on the first notifyDataSetChanged. Until then
 * getChildrenCount reports no rows. getChildView fills each recycled row once with cells through
 * buildCells, then binds files into the cells by index, hiding cells past the end of the group.
 * Group names and the name-to-items map are handed out as live references for callers to fill, and
 * the selection map and select-mode flag are exposed to callers the same way.
 */
package com.telvetia.mt.ui.project.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import app.dto.attachment.ProjectFile;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.SelectableGroupAdapter;
import com.telvetia.mt.utils.img.ImageLoader;
import com.telvetia.mt.utils.widget.EvenDivisionLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <li>패키지명 : com.telvetia.mt.ui.project.adapter</li>
 * <li>타입명 : GridListAdapter</li>
 * <li>설명 : 프로젝트 파일 함 그리드 리스트 어댑터 클래스</li>
 */
public class GridListAdapter extends BaseExpandableListAdapter implements SelectableGroupAdapter<ProjectFile> {

    /**
     * Log tag used by the touch listener and by calculateCellSize.
     */
    private static final String TAG = "e";

    private Context context;

    private View.OnClickListener itemClickListener;

    /**
     * Group names in display order: a name's index is its groupPosition, and each name is the key
     * of its items in groupedItems. getGroups returns this same list, so changes made by callers
     * show after notifyDataSetChanged.
     */
    private List<String> groupNames = new ArrayList<>();

    /**
     * Files per group name, returned as this same map by getGroupedChildren. The list for a group
     * holds files, not rows, and getChildView slices it into rows of columns cells.
     */
    private LinkedHashMap<String, List<ListItem<ProjectFile>>> groupedItems = new LinkedHashMap<>();

    /**
     * -1 means not yet computed. notifyDataSetChanged sets cellSize (pixel width and height of one
     * square cell) and columns once, and after that they stay fixed. columns is a float, so the
     * division in getChildrenCount is floating-point.
     */
    private float cellSize = -1;
    private float columns = -1;

    /**
     * Selected files keyed by Integer. This class only clears the map or removes keys from it;
     * entries come in through the map that getSelectedMap returns.
     */
    private Map<Integer, ListItem<ProjectFile>> checkedItems = new HashMap<>();

    /**
     * Written by setSelectMode and read back by isSelectMode.
     */
    private boolean multiSelect = false;

    /**
     * 그리드 리스트 어댑터를 생성한다.
     *
     * @param context           컨텍스트
     * @param itemClickListener 아이템 클릭 리스너
     */
    public GridListAdapter(Context context, View.OnClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    // 그룹에 속한 자식 리스트를 반환한다.
    @Override
    public List<ListItem<ProjectFile>> getChildren(String group) {
        // Returns null for a name that has no entry in groupedItems.
        return groupedItems.get(group);
    }

    // 그룹 리스트를 반환한다.
    @Override
    public List<String> getGroups() {
        return groupNames;
    }

    // 그룹의 아이템을 반환한다.
    @Override
    public String getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    // 다중선택 모드로 설정한다.
    @Override
    public void setSelectMode(boolean enabled) {
        multiSelect = enabled;
    }

    // 자식 아이템의 ID를 반환한다.
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, in line with hasStableIds returning false.
        return 0;
    }

    // 자식 아이템의 뷰를 반환한다.
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 컨버트하는 뷰가 Null일 경우 새로운 Row를 만들고 구성해 주어야 한다.
        RowHolder holder;
        // A new row is inflated only when there is no recycled view; the holder is kept in the
        // view tag so that reuse skips the inflate and the cell building.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.project_file_row, parent, false);

            holder = new RowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        // Row의 셀을 만들고 크기를 적용한다.
        buildCells(holder);

        // 리스트 그룹의 아이템을 가져온다.
        List<ListItem<ProjectFile>> items = getChildren(getGroup(groupPosition));

        // 셀을 설정하기 시작한다.
        for (int i = 0; i < columns; i++) {
            // 현재 설정하려는 셀의 아이템 인덱스
            int index = i % (int) columns + (int) columns * childPosition;

            // Because i is below columns, i % columns is just i, so index = i + columns *
            // childPosition. For example, with 3 columns row 2 covers files 6, 7 and 8. In a group
            // of 7 files only cell 0 of that row is shown. Each cell view's tag is the CellHolder
            // set in buildCells.
            final CellHolder cellHolder = (CellHolder) holder.cells.get(i).getTag();

            // 그룹 리스트의 사이즈보다 현재 설정하려는 인덱스값이 더 크면 숨긴다.
            if (index > items.size() - 1) {
                // INVISIBLE, unlike GONE, keeps the cell's space, so the visible cells of a short
                // last row stay lined up with full rows. Clearing the item makes the next bind of
                // this cell rebind in full.
                holder.cells.get(i).setVisibility(View.INVISIBLE);

                cellHolder.setItem(null);
            } else {
                holder.cells.get(i).setVisibility(View.VISIBLE);

                // 아이템을 가져오고
                final ListItem<ProjectFile> item = items.get(index);

                // Comparing references skips the rebind when the cell already shows this exact
                // file, so scrolling back does not restart its thumbnail load. The positions are
                // updated only here, together with the item.
                if (cellHolder.getItem() != item) {
                    cellHolder.setItem(item);
                    cellHolder.setGroupPosition(groupPosition);
                    cellHolder.setChildPosition(index);
                    // Resets state left by the file this cell showed before. Clearing the
                    // thumbnail tag makes any pending image load for that file drop its result.
                    cellHolder.thumbnail.setVisibility(View.VISIBLE);
                    cellHolder.overlay.setVisibility(View.INVISIBLE);
                    cellHolder.checkBox.setVisibility(View.GONE);
                    cellHolder.thumbnail.setTag(null);

                    // 각 타입에 따라서 이미지의 가변적인 값들을 설정한다.
                    switch (item.value.type) {
                        // Type 1 shows the modify-file icon centred on a fixed background colour.
                        case 1:
                            cellHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                            cellHolder.thumbnail.setImageResource(R.drawable.icon_modify_file);
                            cellHolder.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.color_cccccc));
                            break;

                        // Type 2 shows the folder icon with the same centred style and background
                        // as type 1.
                        case 2:
                            cellHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                            cellHolder.thumbnail.setImageResource(R.drawable.icon_folder);
                            cellHolder.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.color_cccccc));
                            break;

                        // Type 0 restores the layout's own scale type and background, shows a
                        // placeholder and loads the thumbnail asynchronously. Any other type value
                        // gets only the resets above.
                        case 0:
                            String url = item.value.thumbnail;
                            // The URL in the tag marks which load is current for this ImageView.
                            cellHolder.thumbnail.setTag(item.value.thumbnail);
                            cellHolder.thumbnail.setScaleType(cellHolder.thumbnailScaleType);
                            // newDrawable makes a fresh copy of the background captured from the
                            // inflated layout for each bind, undoing the solid colour that types 1
                            // and 2 set.
                            cellHolder.thumbnail.setBackground(cellHolder.thumbnailBackground != null ? cellHolder.thumbnailBackground.newDrawable() : null);
                            cellHolder.thumbnail.setImageResource(R.drawable.icon_viewer_empty);
                            ImageLoader.Companion.with(url)
                                    .load(new ImageLoader.LoadCallback() {
                                        @Override
                                        public void onSuccess(@NonNull Bitmap bitmap) {
                                            // The callback can arrive after the cell has been
                                            // rebound to another file, so the bitmap is applied
                                            // only if the tag still equals this URL. A null URL
                                            // never gets a bitmap.
                                            if (url != null && url.equals(cellHolder.thumbnail.getTag())) {
                                                cellHolder.thumbnail.setImageBitmap(bitmap);
                                            }
                                        }

                                        @Override
                                        public void onFailure() {
                                            // Do nothing.
                                        }
                                    });
                            break;
                    }
                }
            }
        }

        return convertView;
    }

    // 자식 아이템의 개수를 반환한다.
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupedItems == null)
            return 0;

        // columns stays -1 until notifyDataSetChanged has run. Reporting zero rows keeps
        // getChildView from running before the grid size is known.
        if (columns <= 0) {

            return 0;
        }

        List<ListItem<ProjectFile>> group = groupedItems.get(getGroup(groupPosition));

        if (group != null) {
            // Computes ceil(size / columns). With 7 files and 3 columns this is 2.333 + 1 = 3.333,
            // truncated to 3 rows. With 6 files it is 2.0 + 0 = 2.
            return (int) (group.size() / columns + (group.size() % columns > 0 ? 1 : 0));
        }

        return 0;
    }

    // 그룹 아이템의 개수를 반환한다.
    @Override
    public int getGroupCount() {
        if (groupNames != null)
            return groupNames.size();

        return 0;
    }

    // 그룹 아이템의 ID를 반환한다.
    @Override
    public long getGroupId(int groupPosition) {
        // The position serves as the id, which holds only while the group order stays the same.
        return groupPosition;
    }


    @SuppressLint("DefaultLocale")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Null인 경우에만 Layout 초기화 진행
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.project_file_header, parent, false);

            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        // Expands the group on every bind, so a group never stays collapsed. The parent must be an
        // ExpandableListView or the cast throws.
        mExpandableListView.expandGroup(groupPosition);

        holder.groupTitle.setText(getGroup(groupPosition));
        // The count is the number of files in the group, not the number of grid rows.
        holder.groupCount.setText(String.format("(%d)", getChildren(getGroup(groupPosition)).size()));

        return convertView;
    }

    // 그룹 아이템의 마지막을 반환한다.
    @Override
    public ListItem<ProjectFile> getLastChild() {

        // Returns null when there are no groups. Otherwise it returns the last file of the last
        // group in groupNames order.
        if (groupNames == null || groupNames.size() == 0) {
            return null;
        }

        if (groupedItems == null) {
            return null;
        }

        List<ListItem<ProjectFile>> group = getChildren(groupNames.get(groupNames.size() - 1));
        ListItem<ProjectFile> last = group.get(group.size() - 1);

        return last;
    }

    // 선택된 아이템의 맵을 반환한다.
    @Override
    public Map<Integer, ListItem<ProjectFile>> getSelectedMap() {
        // Returns the live selection map, not a copy.
        return checkedItems;
    }

    // 안정된 ID를 가지고 있는 데이터 집합인지 확인한다.
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public LinkedHashMap<String, List<ListItem<ProjectFile>>> getGroupedChildren() {
        return groupedItems;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {

        // Cell Size를 계산 한다.
        if (cellSize == -1) {
            Pair<Integer, Float> pair = calculateCellSize();
            columns = pair.first;
            cellSize = pair.second;
        }

        // The super call notifies the observers, which makes the list rebuild its rows with the
        // now-known grid size.
        super.notifyDataSetChanged();
    }

    // 자식 아이템을 반환한다.
    @Override
    public ListItem<ProjectFile> getChild(int groupPosition, int childPosition) {
        ListItem<ProjectFile> item = null;
        try {
            // Any exception, such as a missing group or an index out of range, is printed and the
            // result is null. Here childPosition indexes the group's file list directly.
            item = groupedItems.get(getGroup(groupPosition)).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Fills a row once with columns cells, each cellSize pixels square. The built flag stops a
     * recycled row from being rebuilt, so this relies on columns and cellSize already being set.
     */
    private void buildCells(RowHolder holder) {

        // Row가 아직 구성되지 않았을 경우 Cell 추가 및 뷰 변경을 시작한다.
        if (!holder.built) {
            holder.row.setDefaultMargin(false);
            // The left and right padding matches the two PADDING_DP amounts that calculateCellSize
            // subtracts from the screen width.
            holder.row.setPadding(dpToPx(context, PADDING_DP), 0, dpToPx(context, PADDING_DP), 0);
            holder.row.removeAllViews();
            holder.row.removeAllViewsInLayout();
            // Clearing the cells together with the row's children keeps cells index i equal to
            // column i.
            holder.cells.clear();

            for (int i = 0; i < columns; i++) {
                // 레이아웃에 정의되어 있는 Cell을 가져와서 추가한다.
                View view = LayoutInflater.from(context).inflate(R.layout.project_file_cell, null, false);
                View.OnClickListener mClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CellHolder tag = (CellHolder) view.getTag();
                        // Passes on the cell view itself, whose tag is the CellHolder carrying the
                        // file and its positions.
                        itemClickListener.onClick(view);
                    }
                };

                View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        CellHolder tag = (CellHolder) view.getTag();

                        if (tag.getItem() != null) {
                            Log.e(TAG, tag.getItem().value.name);
                        }

                        // Returning false leaves the event unconsumed, so the click listener still
                        // fires.
                        return false;
                    }
                };

                // 새로운 Cell Layout 객체를 생성한다.
                view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(cellSize), Math.round(cellSize)));

                // 현재 뷰에 설정된 Cell 홀더를 추가한다.
                view.setTag(new CellHolder(view));
                view.setOnClickListener(mClickListener);
                view.setOnTouchListener(onTouchListener);

                // 현재 뷰를 ROW에 추가하고 cell 리스트에 추가한다.
                holder.row.addView(view);
                // The order of cells is the column order that getChildView indexes by i.
                holder.cells.add(view);
            }

            // 작업이 모두 완료 되면 Row의 높이를 업데이트 해준다.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.row.getLayoutParams();
            // The row height equals one cell. The bottom margin of CELL_GAP_DP forms the vertical
            // gap between rows. The cast needs the row's layout params to be
            // LinearLayout.LayoutParams.
            params.height = (int) cellSize;
            params.bottomMargin = dpToPx(context, CELL_GAP_DP);
            holder.row.setLayoutParams(params);

            // Set last, so a row is marked built only after all its cells and its size are in
            // place.
            holder.built = true;
        }

    }

    /**
     * Holds a grid row and the cells built into it; it is stored as the row view's tag.
     */
    class RowHolder {

        EvenDivisionLayout row;

        boolean built = false;

        /**
         * Cell views in column order; after building, it holds exactly columns entries.
         */
        List<View> cells = new ArrayList<>();

        public RowHolder(View view) {
            row = view.findViewById(R.id.layout_item);
        }
    }

    /**
     * Binding state of one cell, kept as the cell view's tag. It is public so that the item click
     * listener can read the file and its positions from the clicked view.
     */
    public class CellHolder {

        View itemView;

        int groupPosition = 0;

        /**
         * Holds the file's index within its group, as set by getChildView, not the row position.
         */
        int childPosition = 0;

        ListItem<ProjectFile> item;

        ImageView thumbnail;
        ImageView typeIcon;

        /**
         * The scale type and background are captured from the freshly inflated layout, before any
         * bind changes them, so that type 0 binds can restore them.
         */
        ImageView.ScaleType thumbnailScaleType;
        Drawable.ConstantState thumbnailBackground;

        View overlay;

        TextView nameText;

        CheckBox checkBox;

        public CellHolder(View view) {
            itemView = view;
            thumbnail = view.findViewById(R.id.image_cell_thumbnail);
            thumbnailScaleType = thumbnail.getScaleType();
            Drawable background = thumbnail.getBackground();
            // Only the ConstantState is kept, so that each bind can make a new Drawable rather
            // than share one instance.
            thumbnailBackground = background != null ? background.getConstantState() : null;
            typeIcon = view.findViewById(R.id.image_type_thumbnail);
            overlay = view.findViewById(R.id.layout_type_overlay);
            nameText = view.findViewById(R.id.text_name);
            checkBox = view.findViewById(R.id.check_box);
        }

        public int getChildPosition() {
            return childPosition;
        }

        public int getGroupPosition() {
            return groupPosition;
        }

        public ListItem<ProjectFile> getItem() {
            return item;
        }

        public void setChildPosition(int childPosition) {
            this.childPosition = childPosition;
        }

        public void setGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public void setItem(ListItem<ProjectFile> item) {
            this.item = item;
        }
    }

    /**
     * Holds the title and count views of a group header; it is stored as the header view's tag.
     */
    class GroupHolder {
        TextView groupTitle;
        TextView groupCount;

        public GroupHolder(View view) {
            groupTitle = view.findViewById(R.id.text_group_title);
            groupCount = view.findViewById(R.id.text_group_count);
        }
    }

    // 셀 사이의 간격(dp)
    private static final int CELL_GAP_DP = 4;

    // 한줄에 좌우 여백은 고정값이다.
    private static final int PADDING_DP = 10;


    // 최저 Cell width 는 120 Dp 이다.
    private static final int MIN_CELL_WIDTH_DP = 120;

    // 그리드 형태에서 Cell 개수가 혹시나 계산이 정상적이지 않을 경우 fallback 가능한 고정값
    private static final int FALLBACK_CELL_COUNT = 3;

    /**
     * Converts dp to pixels and truncates. For example, at density 2.625, 10 dp gives 26.25, which
     * becomes 26 px.
     */
    private static int dpToPx(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    // 화면 너비에 맞는 한 줄의 셀 개수와 셀 크기를 계산한다.
    private Pair<Integer, Float> calculateCellSize() {

        // Returns the number of columns and the pixel width of one cell. Example at density 3 and
        // 1080 px: padding 30, minimum cell 360, gap 12. Usable width is 1020, and 3 × 360 + 24 >
        // 1020, so 3 columns of (1020 − 24) / 3 = 332 px. Example at density 2 and 1440 px: usable
        // width is 1400, round(1400 / 240) = 6, and 6 × 240 + 5 × 8 = 1480 overshoots by 80. The
        // overshoot is ceil(80 / 240) = 1, so the result is 5 columns of (1400 − 32) / 5 = 273.6
        // px.
        int cellCount;
        float cellSize = 0;

        float cellGapSize;

        int cellGapCount;

        // Uses the display width at the time of the call, which includes no parent padding except
        // the row padding subtracted below.
        float windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        float ROW_LEFT_RIGHT_PADDING = dpToPx(context, PADDING_DP);
        float CELL_MINIMUM_WIDTH = dpToPx(context, MIN_CELL_WIDTH_DP);
        float CELL_GAP = dpToPx(context, CELL_GAP_DP);

        AppLogger.error(TAG, "processCellSize, [DP] ROW_LEFT_RIGHT_PADDING : " + ROW_LEFT_RIGHT_PADDING);
        AppLogger.error(TAG, "processCellSize, [DP] CELL_MINIMUM_WIDTH : " + CELL_MINIMUM_WIDTH);
        AppLogger.error(TAG, "processCellSize, [DP] CELL_GAP : " + CELL_GAP);
        AppLogger.error(TAG, "processCellSize, screenWidth : " + windowWidth);

        windowWidth = windowWidth - (ROW_LEFT_RIGHT_PADDING * 2);
        float totalGap = (CELL_GAP * 2); // 2개의 여백이면 3개의 그리드가 정상적인 배치이므로.
        float totalCellWidth = (CELL_MINIMUM_WIDTH * FALLBACK_CELL_COUNT);

        AppLogger.error(TAG, "processCellSize, no padding screenWidth : " + windowWidth);
        AppLogger.error(TAG, "processCellSize, totalGap : " + totalGap);
        AppLogger.error(TAG, "processCellSize, totalCellWidth : " + totalCellWidth);

        // If even three minimum-width cells and their gaps do not fit, three columns are kept
        // anyway and each cell shrinks below the minimum width.
        if (totalCellWidth + totalGap > windowWidth) {
            // Fallback으로 사용할 cell count는 3가 되어야 한다.
            // 남은 너비에서 여백을 제외한 값을 셀 전체 너비로 사용한다.
            cellCount = FALLBACK_CELL_COUNT;
            totalCellWidth = windowWidth - totalGap;

            AppLogger.error(TAG, "processCellSize, [Case 1] cellCount : " + FALLBACK_CELL_COUNT);
            AppLogger.error(TAG, "processCellSize, [Case 1] totalCellWidth : " + totalCellWidth);
        } else {
            // Math.round may pick one column too many. The overshoot check below removes as many
            // columns as the excess width covers, counted in minimum cell widths and rounded up.
            cellCount = Math.round(windowWidth / CELL_MINIMUM_WIDTH);
            cellSize = (cellCount * CELL_MINIMUM_WIDTH);
            cellGapSize = ((cellCount - 1) * CELL_GAP);

            // 사실 cell의 총 넓이는 windowWidth보다 작아야 한다.
            cellGapCount = (int) Math.ceil((cellSize + cellGapSize - windowWidth) / CELL_MINIMUM_WIDTH);

            if (cellGapCount > 0) {
                cellCount -= cellGapCount;
            }

            // Whatever width the gaps between the chosen columns leave over is shared out evenly
            // among the cells, so each cell is at least the minimum width.
            totalCellWidth = (windowWidth - (CELL_GAP * (cellCount - 1)));

            AppLogger.error(TAG, "processCellSize, [Case 2] cellSize : " + cellSize);
            AppLogger.error(TAG, "processCellSize, [Case 2] cellGapSize : " + cellGapSize);
            AppLogger.error(TAG, "processCellSize, [Case 2] cellGapCount : " + cellGapCount);
            AppLogger.error(TAG, "processCellSize, [Case 2] cellCount : " + cellCount);
            AppLogger.error(TAG, "processCellSize, [Case 2] totalCellWidth : " + totalCellWidth);
        }

        // 셀 하나의 크기를 구한다.
        cellSize = totalCellWidth / (float) cellCount;

        AppLogger.error(TAG, "processCellSize, result cellSize : " + totalCellWidth);

        // The first value is the column count and the second is the cell width in pixels, which
        // notifyDataSetChanged stores in columns and cellSize.
        return Pair.create(cellCount, cellSize);
    }

    // 선택이 된 아이템을 맵에서 제거한다.
    @Override
    public void clearSelection() {
        // Empties only the selection map; the groups and files stay the same.
        checkedItems.clear();
    }

    // 다중선택 모드인지 반환한다.
    @Override
    public boolean isSelectMode() {
        return multiSelect;
    }

    // 선택이 된 아이템들을 맵에서 제거한다.
    @Override
    public void removeSelected(List<Integer> selected) {
        Iterator<Integer> iterator = selected.iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            // Removes each given key from the selection; keys that are not present are ignored.
            checkedItems.remove(id);
        }
    }

    // 선택이 된 ListItem의 아이템 개수를 반환한다.
    @Override
    public int getSelectedCount() {
        return checkedItems.size();
    }

}
