/*
 * Shows offline inbox attachments as an expandable list whose groups stay expanded and whose child
 * rows are strips of square thumbnail cells. notifyDataSetChanged works out, once, how many
 * columns fit the screen and how large each cell is. getChildrenCount turns each group's item
 * count into a row count, and getChildView maps every row and column back to an item index in that
 * group. Each row's cells are inflated once by fillRow and then rebound, with thumbnails loaded
 * asynchronously and matched to their cell through a tag. In select mode, a tap toggles the item
 * in a map keyed by index value for LETTER mode and by tid otherwise.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.utils.img.ImageLoader;
import com.telvetia.mt.utils.widget.EvenDivisionLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfflineInboxExpandableAdapter extends BaseExpandableListAdapter implements SelectableGroupAdapter<AttachFile> {
    private static final String TAG = "d";
    /**
     * Horizontal padding of each row. computeCellSize subtracts it from both sides of the screen
     * width, and fillRow applies the same 10 dp as a literal value.
     */
    private static final int ROW_PADDING_DP = 10;
    /**
     * Smallest width in dp that computeCellSize allows for a cell when it decides how many columns
     * fit.
     */
    private static final int CELL_MIN_WIDTH_DP = 120;
    private static final int CELL_GAP_DP = 4;
    /**
     * Column count kept when three minimum-width cells plus their two gaps are wider than the
     * padded screen.
     */
    private static final int FALLBACK_CELL_COUNT = 3;
    private boolean editMode = false; // Edit Mode 활성화

    private Context context;
    private DisplayMetrics displayMetrics;

    /**
     * Nothing in this class adds groups or items. Both this list and the map are handed out as the
     * live fields by getGroups and getGroupedChildren, so changes made through them are what the
     * adapter shows.
     */
    private List<String> groupNames = new ArrayList<>();
    private LinkedHashMap<String, List<ListItem<AttachFile>>> itemsByGroup = new LinkedHashMap<>();

    /**
     * Side length in pixels of every square cell. The value -1 means notifyDataSetChanged has not
     * computed it yet.
     */
    private float cellSize = -1;
    /**
     * Called after every cell tap, whether or not select mode is on. It receives the cell view,
     * whose tag is its CellViewHolder.
     */
    private View.OnClickListener clickListener;
    /**
     * Cells per row, stored as a float. It stays -1 until the first notifyDataSetChanged, and
     * until then getChildrenCount reports no rows.
     */
    private float columnCount = -1;

    /**
     * The key is the item's index value when mode is LETTER and its tid otherwise. The click
     * handler, getChildView and removeSelected all have to follow that same rule.
     */
    private Map<Integer, ListItem<AttachFile>> selectedItems = new HashMap<>(); // 선택삭제 대상
    private InboxType mode;

    public OfflineInboxExpandableAdapter(Context context, View.OnClickListener clickListener, InboxType type) {
        this.context = context;
        this.clickListener = clickListener;
        this.displayMetrics = this.context.getResources().getDisplayMetrics();
        mode = type;
    }

    /**
     * Scales dp by the device density and truncates the result to an int. At density 3, for
     * example, 10 dp becomes 30 px.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void clearSelection() {
        selectedItems.clear();
    }

    @Override
    public void removeSelected(List<Integer> ids) {
        // Ids that are not in the map are ignored. The ids must be index values or tids, matching
        // the key rule of selectedItems.
        for (Integer id : ids) {
            selectedItems.remove(id);
        }
    }

    @Override
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Holds one child row: its layout and the cell views fillRow added to it, in column order. The
     * initialized flag keeps a recycled row from being rebuilt.
     */
    static class RowViewHolder {
        public RowViewHolder(View itemView) {
            cellLayout = (EvenDivisionLayout) itemView.findViewById(R.id.content);
        }

        EvenDivisionLayout cellLayout;
        List<View> cells = new ArrayList<>();
        boolean initialized = false;
    }

    /**
     * Holds the views of one cell and the item bound to it. The item is null while the cell is
     * hidden because the row runs past the end of its group.
     */
    public class CellViewHolder {
        ImageView thumbnail;
        ImageView playIcon;
        ImageView typeIcon;
        View typeLayer;
        View overlay;
        TextView titleView;
        CheckBox checkBox;
        View itemView;
        ListItem<AttachFile> item;

        /**
         * childIndex is set to the item's flat index within the group, not to the row position.
         */
        int groupIndex;
        int childIndex;

        public CellViewHolder(View root) {
            itemView = root;
            thumbnail = itemView.findViewById(R.id.thumbnail);
            playIcon = itemView.findViewById(R.id.playIcon);
            typeIcon = itemView.findViewById(R.id.typeIcon);
            typeLayer = itemView.findViewById(R.id.typeLayer);
            overlay = itemView.findViewById(R.id.overlay);
            titleView = itemView.findViewById(R.id.title);
            checkBox = itemView.findViewById(R.id.cb);
            secureIcon = itemView.findViewById(R.id.secureIcon);
            flagView = itemView.findViewById(R.id.flag);
        }

        public ListItem<AttachFile> getItem() {
            return item;
        }

        public void setItem(ListItem<AttachFile> item) {
            this.item = item;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        public int getChildIndex() {
            return childIndex;
        }

        public void setChildIndex(int childIndex) {
            this.childIndex = childIndex;
        }

        View secureIcon;
        View flagView;
    }

    /**
     * Builds a row's cells only the first time the holder is seen. It empties the layout, inflates
     * columnCount cells of cellSize by cellSize pixels, attaches their listeners, and sets the row
     * height and bottom gap. It needs notifyDataSetChanged to have set columnCount and cellSize
     * first, and a row that is already initialized keeps the cells it was built with.
     */
    private void fillRow(RowViewHolder rowViewHolder) {
        if (rowViewHolder.initialized == false) {
            rowViewHolder.cellLayout.setDefaultMargin(false);
            rowViewHolder.cellLayout.setPadding(dpToPx(context, 10), 0, dpToPx(context, 10), 0);
            rowViewHolder.cellLayout.removeAllViews();
            rowViewHolder.cellLayout.removeAllViewsInLayout();
            rowViewHolder.cells.clear();

            for (int childIndex = 0; childIndex < columnCount; childIndex++) {
                View childView = LayoutInflater.from(context).inflate(R.layout.inbox_files_list_item, null, false);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(Math.round(cellSize), Math.round(cellSize));

                childView.setLayoutParams(lp);
                // The holder lives in the view tag, and the click listener, the touch listener and
                // getChildView all read it back from there.
                childView.setTag(new CellViewHolder(childView));
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CellViewHolder holder = (CellViewHolder) v.getTag();

                        // In select mode a tap adds the item's key to selectedItems or removes it,
                        // and the checkbox is set to match. Outside select mode the selection is
                        // left alone.
                        if (editMode) {
                            if (mode == InboxType.LETTER) {
                                if (selectedItems.get(holder.getItem().value.getIndexValue()) != null) {
                                    selectedItems.remove(holder.getItem().value.getIndexValue());
                                    holder.checkBox.setChecked(false);
                                } else {
                                    selectedItems.put(holder.getItem().value.getIndexValue(), holder.getItem());
                                    holder.checkBox.setChecked(true);
                                }
                            } else {
                                if (selectedItems.get(holder.getItem().value.getTid()) != null) {
                                    selectedItems.remove(holder.getItem().value.getTid());
                                    holder.checkBox.setChecked(false);
                                } else {
                                    selectedItems.put(holder.getItem().value.getTid(), holder.getItem());
                                    holder.checkBox.setChecked(true);
                                }
                            }
                        }

                        // Runs on every tap, after any toggle, so the listener already sees the
                        // updated selection.
                        clickListener.onClick(v);
                    }
                });

                childView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        CellViewHolder holder = (CellViewHolder) v.getTag();
                        if (holder.getItem() != null)
                            Log.e(TAG, holder.getItem().value.getOriginFileName());
                        // Returning false leaves the touch event unconsumed, so the click listener
                        // still fires.
                        return false;
                    }
                });

                rowViewHolder.cellLayout.addView(childView);
                rowViewHolder.cells.add(childView);
            }

            // The cast requires the row layout's parent of cellLayout to supply LinearLayout
            // parameters.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rowViewHolder.cellLayout.getLayoutParams();
            // The row height equals cellSize so the row fits the square cells exactly, with the
            // CELL_GAP_DP margin below it separating rows.
            lp.height = (int) cellSize;
            lp.bottomMargin = dpToPx(context, CELL_GAP_DP);
            rowViewHolder.cellLayout.setLayoutParams(lp);
            rowViewHolder.initialized = true;
        }
    }

    @Override
    public ListItem<AttachFile> getLastChild() {
        // Returns the last item of the last group, or null when there are no groups.
        if (groupNames == null || groupNames.size() == 0) {
            return null;
        }

        if (itemsByGroup == null) {
            return null;
        }

        List<ListItem<AttachFile>> children = getChildren(groupNames.get(groupNames.size() - 1));
        return children.get(children.size() - 1);
    }

    /**
     * Returns the column count and the cell side in pixels. It first removes the padding from both
     * sides of the screen width. If three minimum-width cells and two gaps overflow the remainder,
     * it keeps three columns and shares the width that is left. At density 3, a 1080 px screen
     * leaves 1020 px; 1080 + 24 > 1020, so each of the three cells is (1020 - 24) / 3 = 332 px.
     */
    private Pair<Integer, Float> computeCellSize() {
        int cellCount = 0;
        float cellSize = 0;

        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float leftRightPaddingWidth = dpToPx(context, ROW_PADDING_DP);
        float cellMinimumWidth = dpToPx(context, CELL_MIN_WIDTH_DP);
        float cellGapWidth = dpToPx(context, CELL_GAP_DP);

        AppLogger.error(TAG, "processCellSize, [DP] ROW_LEFT_RIGHT_PADDING : " + leftRightPaddingWidth);
        AppLogger.error(TAG, "processCellSize, [DP] CELL_MINIMUM_WIDTH : " + cellMinimumWidth);
        AppLogger.error(TAG, "processCellSize, [DP] CELL_GAP : " + cellGapWidth);
        AppLogger.error(TAG, "processCellSize, screenWidth : " + screenWidth);

        screenWidth -= leftRightPaddingWidth * 2;

        float cellGapSize = cellGapWidth * (FALLBACK_CELL_COUNT - 1);
        float totalCellWidth = cellMinimumWidth * FALLBACK_CELL_COUNT;

        AppLogger.error(TAG, "processCellSize, no padding screenWidth : " + screenWidth);
        AppLogger.error(TAG, "processCellSize, totalGap : " + cellGapSize);
        AppLogger.error(TAG, "processCellSize, totalCellWidth : " + totalCellWidth);

        if (totalCellWidth + cellGapSize > screenWidth) {
            totalCellWidth = screenWidth - cellGapSize;
            cellCount = FALLBACK_CELL_COUNT;
            AppLogger.error(TAG, "processCellSize, [Case 1] cellCount : " + FALLBACK_CELL_COUNT);
            AppLogger.error(TAG, "processCellSize, [Case 1] totalCellWidth : " + totalCellWidth);
        } else {
            // Example at density 2 on a 1600 px screen: width 1560, and round(6.5) gives 7. Seven
            // cells and six gaps need 1728, an overflow of 168, which is less than one 240 px
            // cell. So seven columns stay and each cell is (1560 - 48) / 7 = 216 px.
            int roughColumnCount = Math.round((screenWidth / cellMinimumWidth));
            float cellSpace = (roughColumnCount * cellMinimumWidth);
            float cellGapSpace = (roughColumnCount - 1) * cellGapWidth;
            float amount = (cellSpace + cellGapSpace) - screenWidth;
            // Truncation means a column is dropped only for each whole minimum width of overflow,
            // so cells can end up narrower than the minimum.
            int overColumnCount = (int) (amount / cellMinimumWidth);

            if (overColumnCount > 0) {
                roughColumnCount -= overColumnCount;
            }

            totalCellWidth = screenWidth - cellGapWidth * (roughColumnCount - 1);

            cellCount = roughColumnCount;

            AppLogger.error(TAG, "processCellSize, [Case 2] cellSize : " + cellSpace);
            AppLogger.error(TAG, "processCellSize, [Case 2] cellGapSize : " + cellGapSpace);
            AppLogger.error(TAG, "processCellSize, [Case 2] cellGapCount : " + overColumnCount);
            AppLogger.error(TAG, "processCellSize, [Case 2] cellCount : " + roughColumnCount);
            AppLogger.error(TAG, "processCellSize, [Case 2] totalCellWidth : " + totalCellWidth);
        }

        cellSize = totalCellWidth / cellCount;

        AppLogger.error(TAG, "processCellSize, result cellSize : " + totalCellWidth);
        return Pair.create(cellCount, cellSize);
    }

    @Override
    public ListItem<AttachFile> getChild(int groupPosition, int childPosition) {
        try {
            // Looks up the group's item list directly by childPosition. Any exception, such as an
            // unknown group or an index out of range, prints a stack trace and yields null.
            return itemsByGroup.get(getGroup(groupPosition)).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<ListItem<AttachFile>> getChildren(String g) {
        // Returns the group's live item list, or null when the name is not a key of the map.
        return itemsByGroup.get(g);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (itemsByGroup == null) {
            return 0;
        }

        if (columnCount <= 0) {
            return 0;
        }

        List<ListItem<AttachFile>> values;
        values = itemsByGroup.get(getGroup(groupPosition));
        if (values == null) {
            return 0;
        } else {
            // Rounds up so that a partly filled last row still counts. For example, 7 items over 3
            // columns gives 2 full rows plus 1, so 3 rows.
            return (int) (values.size() / columnCount) + ((values.size() % columnCount) > 0 ? 1 : 0);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, and hasStableIds returns false, so the list does not rely on
        // these ids.
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View rowView;
        RowViewHolder rowViewHolder;

        // A new row is inflated only when there is no view to recycle; otherwise the holder saved
        // in the recycled view's tag is reused.
        if (convertView == null) {
            rowView = LayoutInflater.from(this.context).inflate(R.layout.inbox_files_row_item, parent, false);
            rowViewHolder = new RowViewHolder(rowView);
            rowView.setTag(rowViewHolder);
        } else {
            rowViewHolder = (RowViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // For a recycled row that is already initialized, this call does nothing, and only the
        // binding below runs.
        fillRow(rowViewHolder);
        List<ListItem<AttachFile>> values = getChildren(getGroup(groupPosition));

        for (int childIndex = 0; childIndex < columnCount; childIndex++) {
            // Row 2, column 1 with 3 columns gives index 7. In a group of 7 items that index is
            // past the end, so the cell is hidden.
            int index = (childPosition * (int) columnCount) + (childIndex % (int) columnCount);
            AppLogger.error(TAG, "getChildView, groupPosition : " + groupPosition + ", childPosition : " + childPosition + ", index : " + index + ", list : " + values.size());

            CellViewHolder holder = (CellViewHolder) rowViewHolder.cells.get(childIndex).getTag();
            // Cells past the end are made invisible rather than gone, so they keep their width and
            // the visible cells stay in their columns. Clearing the item forces a full rebind when
            // the cell is reused.
            if (index > values.size() - 1) {
                rowViewHolder.cells.get(childIndex).setVisibility(View.INVISIBLE);
                holder.setItem(null);
                continue;
            } else {
                rowViewHolder.cells.get(childIndex).setVisibility(View.VISIBLE);
            }

            ListItem<AttachFile> item = values.get(index);
            // The checkbox and badges are refreshed before the identity check below, because
            // select mode, selection and badge state can change while the bound item stays the
            // same.
            holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
            holder.checkBox.setChecked(selectedItems.get(mode == InboxType.LETTER ? item.value.getIndexValue() : item.value.getTid()) != null);

            // Both badges are reset first because the cell may be recycled. Message type 12 then
            // shows the flag; otherwise a GIF file name shows secureIcon, so at most one is
            // visible.
            holder.secureIcon.setVisibility(View.GONE);
            holder.flagView.setVisibility(View.GONE);

            if (item.value.getMessageType() == 12) {
                holder.flagView.setVisibility(View.VISIBLE);
            } else if (FileUtils2.isGifFile(item.value.getOriginFileName())) {
                holder.secureIcon.setVisibility(View.VISIBLE);
            }

            // When the same ListItem object is already bound, the thumbnail and overlay are left
            // as they are, which avoids reloading images on every rebind.
            if (holder.getItem() == item) {
                continue;
            }

            holder.setItem(item);
            holder.setGroupIndex(groupPosition);
            // Stores the flat item index rather than childPosition, so click handlers can find the
            // item in the group list.
            holder.setChildIndex(index);
            holder.thumbnail.setVisibility(View.VISIBLE);
            // Resets the views that the content-type cases below change selectively, so nothing is
            // left over from an item the cell showed before.
            holder.typeLayer.setVisibility(View.INVISIBLE);
            holder.overlay.setVisibility(View.GONE);

            // 이미지 타입
            switch (item.value.getContentType()) {
                // This case prefers the origin thumbnail and falls back to the download URL when
                // the thumbnail is empty.
                case 0x00: {
                    String thumb;
                    if (!TextUtils.isEmpty(item.value.getOriginThumb())) {
                        thumb = item.value.getOriginThumb();
                    } else {
                        thumb = item.value.getPcDownUrl();
                    }

                    AppLogger.error(TAG, "IMG, thumb:" + item.value.getOriginThumb() + ", down:" + item.value.getPcDownUrl());

                    // A missing tag is read as the text "empty" so the comparison works. A new
                    // request starts only when the URL differs from the one the cell last asked
                    // for.
                    String tag = holder.thumbnail.getTag() == null ? "empty" : (String) holder.thumbnail.getTag();
                    if (!tag.equals(thumb)) {
                        //현재 태그 저장. 다른 썸네일이 호출되면 API 리턴값 무시처리 하기 위함
                        holder.thumbnail.setTag(thumb);
                        holder.thumbnail.setImageResource(R.drawable.talk_thumb_default);
                        final String thumb_url = thumb;

                        // 썸네일 보여주기
                        ImageLoader.Companion.createRequest().withUrl(thumb)
                                .withTimeout(500)
                                .load(new ImageLoader.LoadCallback() {
                                    @Override
                                    public void onSuccess(@NonNull Bitmap bitmap) {
                                        // The tag may have changed to another URL while loading,
                                        // so a result is applied only if the cell still wants this
                                        // URL; late results for a reused cell are dropped.
                                        if (thumb_url.equals(holder.thumbnail.getTag())) {
                                            holder.thumbnail.setBackgroundColor(Color.WHITE);
                                            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            holder.thumbnail.setImageBitmap(bitmap);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        if (thumb_url.equals(holder.thumbnail.getTag())) {
                                            holder.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.announce_image_error_layout_bg));
                                            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            holder.thumbnail.setImageResource(R.drawable.ic_announce_list_thumb);
                                        }
                                    }
                                });
                    }
                }
                break;

                // Shows the overlay with a solid grey fill and the file icon. No thumbnail is
                // requested here.
                case 0x02: {
                    holder.overlay.setVisibility(View.VISIBLE);
                    holder.overlay.setBackgroundColor(Color.parseColor("#FF6A6F77"));
                    holder.typeIcon.setImageResource(R.drawable.icon_file);
                }
                break;

                // Shows a transparent overlay with the video icon. The thumbnail comes only from
                // the origin thumbnail, with no download-URL fallback.
                case 0x01: {
                    holder.overlay.setVisibility(View.VISIBLE);
                    holder.overlay.setBackgroundColor(0);
                    holder.typeIcon.setImageResource(R.drawable.ic_video);

                    String thumb = item.value.getOriginThumb();
                    AppLogger.error(TAG, "VIDEO, thumb:" + item.value.getOriginThumb() + ", down:" + item.value.getPcDownUrl());

                    String tag = holder.thumbnail.getTag() == null ? "empty" : (String) holder.thumbnail.getTag();
                    if (!tag.equals(thumb)) {
                        //현재 태그 저장. 다른 썸네일이 호출되면 API 리턴값 무시처리 하기 위함
                        holder.thumbnail.setTag(thumb);
                        holder.thumbnail.setImageResource(R.drawable.talk_thumb_default);
                        final String thumb_url = thumb;

                        // 썸네일 보여주기
                        if (TextUtils.isEmpty(thumb)) {
                            holder.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.announce_image_error_layout_bg));
                            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.thumbnail.setImageResource(R.drawable.ic_announce_list_thumb);
                        } else {
                            ImageLoader.Companion.createRequest().withUrl(thumb)
                                    .load(new ImageLoader.LoadCallback() {
                                        @Override
                                        public void onSuccess(@NonNull Bitmap bitmap) {
                                            if (thumb_url.equals(holder.thumbnail.getTag())) {
                                                holder.thumbnail.setBackgroundColor(Color.WHITE);
                                                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                holder.thumbnail.setImageBitmap(bitmap);
                                            }
                                        }

                                        @Override
                                        public void onFailure() {
                                            if (thumb_url.equals(holder.thumbnail.getTag())) {
                                                holder.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.announce_image_error_layout_bg));
                                                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                holder.thumbnail.setImageResource(R.drawable.ic_announce_list_thumb);
                                            }
                                        }
                                    });
                        }
                    }
                }
                break;
            }
        }

        return rowView;
    }

    @Override
    public int getGroupCount() {
        // Reports zero groups when groupNames is null.
        return groupNames != null ? groupNames.size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    class GroupViewHolder {
        TextView titleText;
        TextView countText;

        public GroupViewHolder(View itemView) {
            titleText = itemView.findViewById(R.id.groupTitle);
            countText = itemView.findViewById(R.id.groupCount);
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView;
        GroupViewHolder groupViewHolder;

        if (convertView == null) {
            groupView = LayoutInflater.from(this.context).inflate(R.layout.inbox_files_group, parent, false);
            groupViewHolder = new GroupViewHolder(groupView);
            groupView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
            groupView = convertView;
        }

        ((ExpandableListView) parent).expandGroup(groupPosition);

        // The group was expanded just above each time its view was built, so groups stay open. The
        // count shows the group's number of items, not its number of rows.
        groupViewHolder.titleText.setText(getGroup(groupPosition));
        groupViewHolder.countText.setText(String.format("(%d)", getChildren(getGroup(groupPosition)).size()));
        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public LinkedHashMap<String, List<ListItem<AttachFile>>> getGroupedChildren() {
        // Returns the field itself, so changes to the map affect what the adapter shows.
        return itemsByGroup;
    }

    @Override
    public List<String> getGroups() {
        return groupNames;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // 셀 크기가 -1인경우 처음 접근한경우 이므로
        // cell 크기를 한번 구해야한다
        if (cellSize == -1) {
            Pair<Integer, Float> result = computeCellSize();
            columnCount = result.first;
            cellSize = result.second;
        }

        // Runs only after the cell size is known, so the list asks for row counts with a valid
        // columnCount. Later calls keep the first size even if the screen width changes.
        super.notifyDataSetChanged();
    }

    @Override
    public void setSelectMode(boolean mode) {
        // Only the flag changes here. Checkbox visibility follows it when getChildView next binds
        // the rows, and selectedItems is not cleared.
        editMode = mode;
    }

    @Override
    public boolean isSelectMode() {
        return editMode;
    }

    @Override
    public Map<Integer, ListItem<AttachFile>> getSelectedMap() {
        // Returns the live selection map, so removing entries through it also changes the
        // adapter's selection.
        return selectedItems;
    }
}
