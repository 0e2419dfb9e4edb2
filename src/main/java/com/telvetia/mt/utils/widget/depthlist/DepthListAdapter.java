/*
 * Flattens a tree of TreeItem groups and children into RecyclerView rows: each item is one row,
 * and the children of an expanded group follow it in order. Row lookups (locate, computePosition,
 * countAll) walk the tree depth first on every call and cache nothing, so positions always follow
 * the current expanded flags. Every row view holds both a group layout and a child layout and
 * shows one of them on each bind. A group click toggles expansion and sends insert or remove
 * notifications for the child rows. The same adapter gives StickyHeaderDecoration its header
 * positions and header binding.
 */
package com.telvetia.mt.utils.widget.depthlist;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.utils.widget.TouchRecyclerView;

import java.util.Iterator;

/**
 * Subclasses supply the holders and the binding for each kind of row. The item found at a group
 * row is cast to GroupItem and any other item to ChildItem, so the tree must hold those types at
 * those rows.
 */
public abstract class DepthListAdapter<
        GroupHolder extends RecyclerView.ViewHolder,
        ChildHolder extends RecyclerView.ViewHolder,
        GroupItem extends TreeItem,
        ChildItem extends TreeItem>
        extends RecyclerView.Adapter<DepthListAdapter.SectionViewHolder>
        implements StickyHeaderDecoration.StickyHeaderCallback {

    private static final String logTag = "a";
    private OnItemClickListener listener;
    private Context context;
    private RecyclerView recyclerView = null;
    /**
     * Top-level items; the row count covers these plus the visible descendants of expanded groups.
     */
    private ItemList<GroupItem> items = new ItemList<>();
    /**
     * When true, a click on a group with children also collapses every expanded top-level group.
     */
    private boolean exclusive = false;
    /**
     * Running count of items visited by findItemAt. It is shared across the recursive calls so
     * counting continues through nested lists, and locate resets it before each search.
     */
    private int visitIndex = 0;

    public DepthListAdapter(Context context) {
        this.context = context;
    }

    /**
     * applyDimension with COMPLEX_UNIT_DIP converts dp to pixels. The cast truncates, so 50 dp at
     * density 1.33 gives 66 px.
     */
    private int toPixels(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // 펼쳐진 그룹을 따라가며 position 번째 항목과 그 깊이를 찾음
    private Pair<TreeItem, Integer> findItemAt(ItemList<GroupItem> list, int position, int depth) {
        // visitIndex is incremented before the check, so 0-based row p matches the (p+1)th item
        // visited. Example: top-level A (expanded, children a1 and a2) then B; position 2 visits
        // A=1, a1=2, a2=3 and returns (a2, depth 1). Returns null when position is past the last
        // visible row.
        if (list == null) {
            return null;
        } else {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                TreeItem item = (TreeItem) iterator.next();
                ++this.visitIndex;
                if (this.visitIndex == position + 1) {
                    return Pair.create(item, depth);
                }

                // Only expanded groups contribute their children. A null from a subtree means the
                // search goes on with the next sibling, and visitIndex keeps the count already
                // reached.
                if (item.isGroup() && item.getChildren() != null && item.isExpanded()) {
                    Pair<TreeItem, Integer> found = this.findItemAt(item.getChildren(), position, depth + 1);
                    if (found != null) {
                        return found;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Counts visible rows: each item, plus the visible rows under each expanded group. For A
     * expanded with children a1 and a2, followed by collapsed B, the result is 4.
     */
    private int countAll(ItemList<GroupItem> list) {
        if (list == null) {
            return 0;
        } else {
            int count = 0;
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                TreeItem item = (TreeItem) iterator.next();
                ++count;
                if (item.isGroup() && item.getChildren() != null && item.isExpanded()) {
                    count += this.countAll(item.getChildren());
                }
            }

            return count;
        }
    }

    /**
     * When no list is held, the given list object itself becomes the adapter's list, so later
     * additions also change it; otherwise its items are appended.
     */
    public void addItems(ItemList<GroupItem> newItems) {
        if (this.items == null) {
            this.items = newItems;
        } else {
            this.items.addAll(newItems);
        }

        this.notifyDataSetChanged();
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Resets the shared visit counter to startIndex and searches from the top level at depth 0;
     * every caller in this class passes 0.
     */
    protected Pair<TreeItem, Integer> locate(int position, int startIndex) {
        this.visitIndex = startIndex;
        return this.findItemAt(this.items, position, 0);
    }

    /**
     * A null item gives 0, the same value as the first row.
     */
    public int getPosition(TreeItem item) {
        if (item == null) {
            return 0;
        } else {
            boolean[] found = new boolean[]{false};
            return this.computePosition(item, this.getItems(), found);
        }
    }

    /**
     * A row is a header exactly when it holds a group item; positions past the end are not
     * headers.
     */
    @Override
    public boolean isHeader(int position) {
        Pair<TreeItem, Integer> pair = this.locate(position, 0);
        return pair != null && pair.first != null && pair.first.isGroup();
    }

    protected int getItemPosition(TreeItem item, ItemList<GroupItem> list) {
        boolean[] found = new boolean[]{false};
        return this.computePosition(item, list, found);
    }

    /**
     * Returns the number of visible rows before target, which is its row position. found is shared
     * through the recursion so an outer loop stops as soon as a nested list has reached the
     * target; if target is absent, the result is the count of all visible rows in list. Example:
     * for A (expanded, a1, a2) and B, target a2 counts A as 1, then 1 more from the children (a1
     * only), giving 2.
     */
    protected int computePosition(TreeItem target, ItemList<GroupItem> list, boolean[] found) {
        if (list == null) {
            return 0;
        } else {
            int position = 0;
            Iterator iterator = list.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    TreeItem item = (TreeItem) iterator.next();
                    // Matching uses equals, so an item equal to an earlier one resolves to the
                    // earlier row.
                    if (target.equals(item)) {
                        found[0] = true;
                        break;
                    }

                    ++position;
                    if (item.isGroup() && item.getChildren() != null && item.isExpanded()) {
                        position += this.computePosition(target, item.getChildren(), found);
                        if (found[0]) {
                            break;
                        }
                    }
                }

                return position;
            }
        }
    }

    /**
     * Wraps the sticky header view in a new group holder on each call and gives it the same group
     * click handler, so tapping the header toggles its group. The item is cast to GroupItem, so
     * position is expected to be a group row, as returned by getHeaderPosition.
     */
    @Override
    public void bindHeader(View headerView, int position) {
        Log.e(logTag, "bindHeaderData, headerPosition : " + position);
        Pair<TreeItem, Integer> pair = this.locate(position, 0);
        if (pair != null) {
            GroupHolder holder = this.createHeaderHolder(headerView);
            holder.itemView.setClickable(true);
            holder.itemView.setFocusable(true);
            holder.itemView.setFocusableInTouchMode(true);
            holder.itemView.setOnClickListener(new GroupClickListener(pair.first));

            int depth = pair.second;

            this.bindGroup(holder, (GroupItem) pair.first, depth, position);
        }
    }

    public ItemList<GroupItem> getItems() {
        return this.items;
    }

    public abstract GroupHolder createHeaderHolder(View headerView);

    /**
     * Walks back from position to the nearest group row at or above it, running a full tree search
     * through isHeader at each step. Returns 0 when no row at or above it is a group.
     */
    @Override
    public int getHeaderPosition(int position) {
        do {
            if (this.isHeader(position)) {
                return position;
            }
        } while (--position >= 0);

        return 0;
    }

    public abstract GroupHolder createGroupHolder(ViewGroup parent);

    public abstract void bindGroup(GroupHolder holder, GroupItem item, int depth, int position);

    public abstract ChildHolder createChildHolder(ViewGroup parent);

    public abstract void bindChild(ChildHolder holder, ChildItem item, int depth, int childPosition, int position);

    /**
     * Finds the row's item and depth, shows the matching half of the row view, stores that half's
     * holder on the item and binds it. bindChild always receives 0 as childPosition, and nothing
     * is bound when position is past the visible rows.
     */
    @Override
    public void onBindViewHolder(DepthListAdapter.SectionViewHolder viewHolder, int position) {
        Pair<TreeItem, Integer> pair = this.locate(position, 0);
        if (pair != null) {
            TreeItem item = pair.first;
            Log.e(logTag, "onBindViewHolder, position : " + position + ", is group ? : " + item.isGroup() + ", getTag : " + viewHolder.itemView.getTag());
            viewHolder.setGroupShown(item.isGroup());
            if (item.isGroup()) {
                pair.first.holder = viewHolder.getGroupHolder();
                int depth = pair.second;

                this.bindGroup((GroupHolder) pair.first.holder, (GroupItem) pair.first, depth, position);
                GroupClickListener clickListener = new GroupClickListener(item);
                viewHolder.itemView.setOnClickListener(clickListener);
            } else {
                pair.first.holder = viewHolder.getChildHolder();
                int depth = pair.second;

                this.bindChild((ChildHolder) pair.first.holder, (ChildItem) pair.first, depth, 0, position);
                ChildClickListener clickListener = new ChildClickListener(item);
                viewHolder.itemView.setOnClickListener(clickListener);
            }
        }

    }

    /**
     * The first RecyclerView parent seen is kept for scrolling. If it is a TouchRecyclerView, a
     * touch-up listener is added to it once.
     */
    @Override
    public DepthListAdapter.SectionViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (this.recyclerView == null && parent instanceof RecyclerView) {
            this.recyclerView = (RecyclerView) parent;
            if (this.recyclerView instanceof TouchRecyclerView) {
                ((TouchRecyclerView) this.recyclerView).setTouchUpListener(new TouchRecyclerView.OnTouchUpListener() {

                    @Override
                    public void onTouchUp() {
                        // On each touch up, the group that owns the top visible row is found and
                        // its click handler runs as if tapped. That toggles the group, or reports
                        // it to the listener when it has no children.
                        View firstChild = parent.getChildAt(0);
                        if (firstChild != null) {
                            int childPosition = recyclerView.getChildAdapterPosition(firstChild);
                            if (childPosition != RecyclerView.NO_POSITION) {
                                int headerPosition = getHeaderPosition(childPosition);
                                Pair<TreeItem, Integer> pair = locate(headerPosition, 0);
                                if (pair != null) {
                                    GroupClickListener clickListener = new GroupClickListener(pair.first);
                                    clickListener.onClick(null);
                                }
                            }
                        }

                    }
                });
            }
        }

        // viewType is ignored, so every row gets the same pair of group and child layouts.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The group and child holders are each created inside their own FrameLayout, and
        // SectionViewHolder adds both to this container.
        FrameLayout container = new FrameLayout(this.context);
        container.setLayoutParams(layoutParams);
        FrameLayout groupLayout = new FrameLayout(this.context);
        groupLayout.setLayoutParams(layoutParams);
        FrameLayout childLayout = new FrameLayout(this.context);
        childLayout.setLayoutParams(layoutParams);
        GroupHolder groupHolder = this.createGroupHolder(groupLayout);
        ChildHolder childHolder = this.createChildHolder(childLayout);
        return new DepthListAdapter.SectionViewHolder(container, groupHolder, childHolder);
    }

    @Override
    public int getItemCount() {
        // Recounted by a full traversal on each call, so it changes as soon as an expanded flag
        // changes.
        return this.items == null ? 0 : this.countAll(this.items);
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setItems(ItemList<GroupItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called for child rows, for groups with no children, and for groups after their expansion
     * toggles.
     */
    public interface OnItemClickListener<II extends TreeItem> {
        void onItemClick(II item);
    }

    /**
     * Owns one group holder and one child holder. They are added in order, so the group view sits
     * at index 0 and the child view at index 1, which setGroupShown relies on.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;
        private GroupHolder groupHolder;
        private ChildHolder childHolder;

        public SectionViewHolder(View view, GroupHolder groupHolder, ChildHolder childHolder) {
            super(view);
            this.groupHolder = groupHolder;
            this.childHolder = childHolder;
            this.container = (ViewGroup) view;
            this.container.addView(groupHolder.itemView);
            this.container.addView(childHolder.itemView);
        }

        public ChildHolder getChildHolder() {
            return this.childHolder;
        }

        public GroupHolder getGroupHolder() {
            return this.groupHolder;
        }

        /**
         * The hidden half is set to GONE, so it takes no space in the FrameLayout.
         */
        public void setGroupShown(boolean groupShown) {
            this.container.getChildAt(0).setVisibility(groupShown ? View.VISIBLE : View.GONE);
            this.container.getChildAt(1).setVisibility(groupShown ? View.GONE : View.VISIBLE);
        }
    }

    class ChildClickListener implements View.OnClickListener {

        public TreeItem item;

        ChildClickListener(TreeItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(this.item);
            }

        }
    }

    /**
     * Handles taps on group rows, on the sticky header and from the touch-up listener.
     */
    class GroupClickListener implements View.OnClickListener {
        public TreeItem item;

        GroupClickListener(TreeItem tree) {
            this.item = tree;
        }

        @Override
        public void onClick(View view) {
            boolean wasExpanded;
            int start;
            int count;
            // A group with no children is not toggled; it is only reported to the listener.
            if (this.item.getChildren().size() == 0) { // 하위 목록이 없는 경우
                if (listener != null) {
                    listener.onItemClick(this.item);
                }
            } else {
                // These values are taken before any flag changes: start is the first child row,
                // count is the number of visible rows under this group (its own flag does not
                // affect it), and totalCount is the row count before the toggle.
                wasExpanded = this.item.isExpanded();
                int groupPosition = getItemPosition(this.item, items);
                start = groupPosition + 1;
                count = countAll(this.item.getChildren());
                int totalCount = getItemCount();

                int openStart = 0;
                int openCount = 0;
                boolean openItemExists = false;

                // Only top-level items are checked, and when several are expanded, openStart keeps
                // the last one's first child row. In exclusive mode each of them is collapsed
                // here, this item included; the toggle that follows still works because it uses
                // wasExpanded.
                for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                    TreeItem other = (TreeItem) iterator.next();
                    if (other.isExpanded()) {
                        openStart = getItemPosition(other, items) + 1;
                        openCount = countAll(other.getChildren());
                        if (exclusive) {
                            other.setExpanded(false);
                        }
                        openItemExists = true;
                    }
                }

                this.item.setExpanded(!wasExpanded); // 그룹 누른 list확장성 변경

                // With no group open, the open range falls back to this group's own range.
                if (!openItemExists) {
                    openStart = start;
                    openCount = count;
                }

                Log.d(logTag, "GroupClickListener, alreadyStart : " + openStart + ", alreadyEnd : " + openCount + ", isOpenItemExists : " + openItemExists + ", totalCount : " + totalCount);
                Log.d(logTag, "GroupClickListener, currentStart : " + start + ", currentEnd : " + count);

                if (this.item.isExpanded()) { // item 펼쳐져 있나
                    // Row firstChanged - 1 is the higher of this group and the group that was
                    // open, and that row is redrawn. Example: an open group at row 1 (openStart 2)
                    // and this group at row 5 (start 6) give firstChanged 2, so row 1 is redrawn.
                    int firstChanged = start;
                    if (openStart < start) {
                        firstChanged = openStart;
                    }

                    int end = getItemCount();
                    Log.d(logTag, "GroupClickListener, start : " + firstChanged + ", end : " + end + ", total : " + getItemCount());
                    notifyItemRangeInserted(start, count);
                    notifyItemChanged(firstChanged - 1);
                } else { // item 접혀 있을
                    // Removes as many rows as were shown under this group while it was open, then
                    // redraws the group row.
                    notifyItemRangeRemoved(start, count);
                    notifyItemChanged(groupPosition);
                }

                if (listener != null) {
                    listener.onItemClick(this.item);
                }

                // After 300 ms, scrolls up by 50 dp when the tapped group was on one of the last
                // two rows before the toggle, the list had more than one row, and exclusive mode
                // did not just close another group. Example: totalCount 6 and group row 4 give
                // start 5 >= 5.
                if (start >= totalCount - 1 && recyclerView != null && (!exclusive || !openItemExists) && totalCount > 1) {
                    // 최하단 그룹을 누를 경우
                    Log.e(logTag, "마지막 인덱스 클릭 시 상단으로 살짝 올림");
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollBy(0, toPixels(getContext(), 50.0F));
                        }
                    }, 300L);
                } else if (openItemExists && start > openStart) {
                    Log.e(logTag, "상위가 열려 있었을 경우");
                    final int position = getItemPosition(this.item, items);
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollToPosition(position);
                        }
                    }, 100L);
                }
            }

        }
    }
}
