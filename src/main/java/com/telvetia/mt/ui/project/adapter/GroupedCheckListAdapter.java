/*
 * Shows project files in an expandable list with one row per file under group headers that are
 * always expanded. Each row shows the file name, a subtitle with the owner's name, position and
 * formatted size, a type icon chosen from the file name, and a more button whose tag carries the
 * file for the more listener. Group names and the name-to-items map are handed out as live
 * references for callers to fill before calling notifyDataSetChanged. The selection map and
 * select-mode flag are exposed the same way. Row and header views are reused through holder
 * objects stored in their tags.
 */
package com.telvetia.mt.ui.project.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.dto.attachment.ProjectFile;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupedCheckListAdapter extends BaseExpandableListAdapter implements GroupedDataSource<ProjectFile> {

    /**
     * Log tag for this adapter.
     */
    private static final String TAG = "d";

    private Context context;

    private View.OnClickListener itemClickListener;
    private View.OnClickListener moreClickListener;

    /**
     * Group names in display order. A name's index is its groupPosition and the name is its key in
     * groupedItems. getGroups returns this same list.
     */
    private List<String> groupNames = new ArrayList<>();

    /**
     * Files per group name, with one list row per file. getGroupMap returns this same map.
     */
    private LinkedHashMap<String, List<ListItem<ProjectFile>>> groupedItems = new LinkedHashMap<>();

    /**
     * Selected files keyed by Integer. This class only clears the map or removes keys from it;
     * entries are added through the map that getChildMap returns.
     */
    private Map<Integer, ListItem<ProjectFile>> checkedItems = new HashMap<>();

    private boolean multiSelect = false;

    /**
     * 리스트 어댑터를 생성한다.
     *
     * @param context           컨텍스트
     * @param itemClickListener 아이템 클릭 리스너
     * @param moreClickListener 더보기 버튼 클릭 리스너
     */
    public GroupedCheckListAdapter(Context context, View.OnClickListener itemClickListener, View.OnClickListener moreClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.moreClickListener = moreClickListener;
    }

    /**
     * Parses the size string. A non-numeric, empty or null size, or a size of zero, gives "--";
     * any other value goes to FileUtils2.formatSize.
     */
    private String formatFileSize(AttachFile file) {
        long fileSize = 0L;
        try {
            fileSize = Long.parseLong(file.getFileSize());
        } catch (Exception e) {
            return "--";
        }
        if (fileSize == 0) {
            return "--";
        } else {
            return FileUtils2.formatSize(fileSize);
        }
    }

    // 선택된 아이템을 비운다.
    @Override
    public void clear() {
        // Clears only the selection; the groups and files stay the same.
        checkedItems.clear();
    }

    // 다중선택 모드인지 판단한다.
    @Override
    public boolean isSelectMode() {
        return multiSelect;
    }

    // 선택된 아이템을 해제한다.
    @Override
    public void removeSelected(List<Integer> children) {
        Iterator<Integer> iterator = children.iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            checkedItems.remove(id);
        }
    }

    // 선택된 아이템의 개수를 반환한다.
    @Override
    public int getSelectedCount() {
        return checkedItems.size();
    }

    // 그룹의 자식 리스트를 반환한다.
    @Override
    public List<ListItem<ProjectFile>> getChildren(String group) {
        return groupedItems.get(group);
    }

    // 그룹의 리스트 이름을 반환한다.
    @Override
    public List<String> getGroups() {
        return groupNames;
    }

    // 다중 선택 모드를 설정한다.
    @Override
    public void setSelectMode(boolean enabled) {
        multiSelect = enabled;
    }

    // 자식의 ID를 반환한다.
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    // 자식의 뷰를 반환한다.
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // 새로운 Holder를 만들거나 기존 Holder를 가져온다.
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.project_file_list_item2, parent, false);

            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // childPosition indexes the group's file list directly, because each row holds one file.
        final ListItem<ProjectFile> item = getChildren(getGroup(groupPosition)).get(childPosition);

        // 체크박스는 항상 숨긴다.
        holder.checkBox.setVisibility(View.GONE);

        // 새로운 아이템을 그려야 할 경우
        if (holder.getItem() != item) {
            // The checkbox is hidden above on every bind. The rest is rebound only when the holder
            // shows a different file reference, so a reused row that already shows this file keeps
            // its listeners and text.
            holder.setChildPosition(childPosition);
            holder.setGroupPosition(groupPosition);
            holder.setItem(item);

            holder.titleText.setText(item.value.name);
            // The subtitle is the owner's name and position separated by a space, then a bar and
            // the size formatted from the file's numeric size field.
            holder.subtitleText.setText(item.value.userName + " " + item.value.userPosition + " | " + com.telvetia.mt.core.utils.FileUtils2.formatSize(item.value.size));
            // The holder goes into the tag of the inner layout_item view, the view that gets the
            // click listener, so the listener receives a view whose tag is this ChildHolder.
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChildHolder tag = (ChildHolder) view.getTag();
                    itemClickListener.onClick(view);
                }
            });
            // The icon is chosen from the file name, so it follows the name's extension rather
            // than any type field.
            holder.thumbnail.setImageResource(com.telvetia.mt.utils.FileUtils2.getFileIconByName(item.value.name));

            holder.titleText.setTextColor(Color.parseColor("#232323"));

            holder.subtitleText.setTextColor(Color.parseColor("#999999"));

            // Tagging the button with the ProjectFile lets the shared more listener tell which
            // file was tapped.
            holder.moreButton.setTag(item.value);
            holder.moreButton.setOnClickListener(moreClickListener);
        }

        return convertView;
    }

    // 자식 개수를 반환한다.
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupedItems == null)
            return 0;

        List<ListItem<ProjectFile>> group = groupedItems.get(getGroup(groupPosition));

        if (group != null) {
            // Returns one row per file, unlike the grid adapter, which counts rows of several
            // cells.
            return group.size();
        }

        return 0;
    }

    // 그룹 개수를 반환한다.
    @Override
    public int getGroupCount() {
        if (groupNames != null)
            return groupNames.size();

        return 0;
    }

    // 그룹의 ID를 반환한다.
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // 그룹의 뷰를 반환한다.
    @SuppressLint("DefaultLocale")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Null인 경우에만 Layout 초기화 진행
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.project_file_list_item_group2, parent, false);

            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        // Expands the group on every bind, so groups never stay collapsed. The parent must be an
        // ExpandableListView.
        mExpandableListView.expandGroup(groupPosition);

        holder.groupTitle.setText(getGroup(groupPosition));
        // The count shows the number of files in the group.
        holder.groupCount.setText(String.format("(%d)", getChildren(getGroup(groupPosition)).size()));

        return convertView;
    }

    // 그룹의 마지막 자식 아이템을 반환한다.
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

    // 선택된 아이템을 포함한 맵을 반환한다.
    @Override
    public Map<Integer, ListItem<ProjectFile>> getChildMap() {
        // Returns the live selection map, not a copy.
        return checkedItems;
    }

    // 안정된 ID를 가지고 있는 데이터 집합인지 확인한다.
    @Override
    public boolean hasStableIds() {
        return false;
    }

    // 그룹화 되어 있는 리스트 아이템 맵을 반환한다.
    @Override
    public LinkedHashMap<String, List<ListItem<ProjectFile>>> getGroupMap() {
        return groupedItems;
    }

    // 자식이 선택 가능한지 확인한다.
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 자식 아이템을 반환한다.
    @Override
    public ListItem<ProjectFile> getChild(int groupPosition, int childPosition) {
        ListItem<ProjectFile> item = null;
        try {
            // Any exception, such as a missing group or an index out of range, is printed and the
            // result is null.
            item = groupedItems.get(getGroup(groupPosition)).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    // 데이터 변경을 알린다.
    @Override
    public void notifyDataSetChanged() {
        // Only calls the base implementation; there is no layout state to compute here.
        super.notifyDataSetChanged();
    }

    // 그룹의 아이템을 반환한다.
    @Override
    public String getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    // 그룹 뷰
    class GroupHolder {
        TextView groupTitle;
        TextView groupCount;

        public GroupHolder(View view) {
            groupTitle = view.findViewById(R.id.text_group_title);
            groupCount = view.findViewById(R.id.text_group_count);
        }
    }

    // 자식 뷰 홀더
    public class ChildHolder {
        /**
         * This is the inner layout_item view, not the row root; clicks and the holder tag are
         * attached to it.
         */
        View itemView;

        int groupPosition = 0;

        int childPosition = 0;

        ListItem<ProjectFile> item;

        CheckBox checkBox;

        ImageView thumbnail;

        TextView titleText;
        TextView subtitleText;

        View moreButton;

        public ChildHolder(View view) {
            // itemView is looked up by id inside the inflated row rather than taking the row view
            // itself.
            itemView = view.findViewById(R.id.layout_item);
            checkBox = view.findViewById(R.id.check_box);
            thumbnail = view.findViewById(R.id.image_thumbnail);
            titleText = view.findViewById(R.id.text_title);
            subtitleText = view.findViewById(R.id.text_subtitle);
            moreButton = view.findViewById(R.id.view_more_button);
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
}
