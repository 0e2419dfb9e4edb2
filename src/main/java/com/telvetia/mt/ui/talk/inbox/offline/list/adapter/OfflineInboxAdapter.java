package com.telvetia.mt.ui.talk.inbox.offline.list.adapter;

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

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Talk - 수신 쪽지, 받은 파일 어댑터
 */
public class OfflineInboxAdapter extends BaseExpandableListAdapter implements SelectableGroupAdapter<AttachFile> {
    private static final String TAG = "b";

    private Context context;

    // 수신 쪽지, 받은 파일 목록에서 아이템 클릭 리스너
    private View.OnClickListener itemClickListener;

    // 수신 쪽지, 받은 파일 목록에서 더보기(MORE) 리스너
    private View.OnClickListener moreClickListener;

    // 그룹의 목록
    private List<String> groups = new ArrayList<>();

    // 그룹형으로 데이터를 보기 위해 키벨류로 저장
    private LinkedHashMap<String, List<ListItem<AttachFile>>> groupedChildren = new LinkedHashMap<>();

    // 선택된 아이템 목록
    private Map<Integer, ListItem<AttachFile>> selectedItems = new HashMap<>();

    // 수신 쪽지, 받은 파일 목록의 선택(편집) 모드 여부
    private boolean selectMode = false;

    // 쪽지(LETTER) 목록인지 구별하는 타입
    private InboxType listType;

    public OfflineInboxAdapter(Context context, View.OnClickListener itemClickListener, View.OnClickListener moreClickListener, InboxType listType) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.moreClickListener = moreClickListener;
        this.listType = listType;
    }

    /**
     * 파일 크기 문자열 (값이 없거나 0이면 "--")
     */
    private String formatTime(AttachFile attachFile) {
        // Any parse failure, including a null size, gives "--", and so does zero; for example
        // "abc" and "0" both give "--".
        long speed;
        try {
            speed = Long.parseLong(attachFile.getFileSize());
        } catch (Exception e) {
            return "--";
        }

        if (speed == 0) {
            return "--";
        }

        return FileUtils2.formatSize(speed);
    }

    /**
     * SelectableGroupAdapter 구현 메소드
     * 선별한 아이템 목록 초기화 <br>
     * 리스트 편집 과정에서 아이템 선별 초기화할때 사용
     */
    @Override
    public void clearSelection() {
        // Checkboxes are not refreshed here; they update on the next bind.
        selectedItems.clear();
    }

    /**
     * SelectableGroupAdapter 구현 메소드
     * 현재 리스트 편집 모드 상태 리턴 <br>
     * 편집 과정인지 아닌지 판단할때 사용
     */
    @Override
    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * SelectableGroupAdapter 구현 메소드
     * 선별한 아이템 목록에서 주어진 키들을 제거
     */
    @Override
    public void removeSelected(List<Integer> selectedList) {
        // Keys that are not in the selection are ignored.
        for (Integer index : selectedList) {
            selectedItems.remove(index);
        }
    }

    /**
     * SelectableGroupAdapter 구현 메소드
     * 선별한 아이템들에 대한 갯수 정보 리턴
     */
    @Override
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * SelectableGroupAdapter 구현 메소드
     * 해당되는 그룹 Key 값에 대한 데이터리스트
     */
    @Override
    public List<ListItem<AttachFile>> getChildren(String groupName) {
        return groupedChildren.get(groupName);
    }

    /**
     * SelectableGroupAdapter 구현 메소드
     * 전체 그룹 목록 리스트
     */
    @Override
    public List<String> getGroups() {
        // This is the live list; its order is the display order, and each name must be a key in
        // groupedChildren.
        return groups;
    }

    /**
     * SelectableGroupAdapter 구현 메소드
     * 리스트 편집 모드 유무 설정값 <br>
     * 편집 모드 시작 또는 끝
     */
    @Override
    public void setSelectMode(boolean selectMode) {
        // Only records the mode; checkbox and more-button visibility change when rows are next
        // bound.
        this.selectMode = selectMode;
    }

    /**
     * ExpandableListAdapter 구현 메소드
     * 기본 셋팅값
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are not used for identity because hasStableIds() returns false.
        return 0;
    }

    /**
     * ExpandableListAdapter 구현 메소드
     * 데이터 생성되는 각 아이템에 대한 설정값 입력 ....
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_untread_appoint_child, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Unlike getChild(), this throws if the group has no children list or the position is out
        // of range.
        ListItem<AttachFile> item = getChildren(getGroup(groupPosition)).get(childPosition);
        holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Checkbox state is reset on every bind because a recycled row still holds the previous
        // row's check.
        holder.checkBox.setChecked(selectedItems.get(listType == InboxType.LETTER ? item.value.getIndexValue() : item.value.getTid()) != null);
        holder.moreButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        // Text, icon and listeners are rebound only when the recycled holder shows a different
        // item instance. Visibility and check state above are set every time because the mode can
        // change while the item stays the same.
        if (holder.getItem() != item) {
            holder.setChildPosition(childPosition);
            holder.setGroupPosition(groupPosition);
            holder.setItem(item);
            holder.titleView.setText(item.value.getOriginFileName());

            // For example, a size of "0" in group "A" gives "-- / A".
            holder.subtitleView.setText(formatTime(item.value) + " / " + getGroup(groupPosition));
            holder.itemView.setTag(holder);
            // The listener reads the holder from the view tag, so after recycling it acts on the
            // item bound last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ChildViewHolder holder = (ChildViewHolder) v.getTag();
                    // Letters are keyed by index value, and other inbox types by tid.
                    if (selectMode) {
                        if (listType == InboxType.LETTER) {
                            if (selectedItems.get(holder.item.value.getIndexValue()) != null) {
                                selectedItems.remove(holder.item.value.getIndexValue());
                                holder.checkBox.setChecked(false);
                            } else {
                                selectedItems.put(holder.item.value.getIndexValue(), holder.item);
                                holder.checkBox.setChecked(true);
                            }
                        } else {
                            if (selectedItems.get(holder.item.value.getTid()) != null) {
                                selectedItems.remove(holder.item.value.getTid());
                                holder.checkBox.setChecked(false);
                            } else {
                                selectedItems.put(holder.item.value.getTid(), holder.item);
                                holder.checkBox.setChecked(true);
                            }
                        }
                    }
                    // Runs on every click, after the toggle, so in select mode the listener sees
                    // the updated selection.
                    itemClickListener.onClick(v);
                }
            });

            holder.imageView.setImageResource(com.telvetia.mt.utils.FileUtils2.getFileIconByName(item.value.getOriginFileName()));
            holder.titleView.setTextColor(Color.parseColor("#232323"));
            holder.subtitleView.setTextColor(Color.parseColor("#999999"));
            // The tag carries the file so the more-button listener can tell which row was pressed.
            holder.moreButton.setTag(item.value);
            holder.moreButton.setOnClickListener(moreClickListener);
        }
        return convertView;
    }

    /**
     * ExpandableListAdapter 구현 메소드
     * 그룹 포지션에 대한 자식 갯수 리턴
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupedChildren == null) return 0;
        List<ListItem<AttachFile>> items = groupedChildren.get(getGroup(groupPosition));
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * ExpandableListAdapter 구현 메소드
     * 그룹의 갯수 리턴
     */
    @Override
    public int getGroupCount() {
        if (groups != null) {
            return groups.size();
        } else {
            return 0;
        }
    }

    /**
     * ExpandableListAdapter 구현 메소드
     */
    @Override
    public long getGroupId(int groupPosition) {
        // The group id is its position, which shifts when groups change.
        return groupPosition;
    }

    /**
     * ExpandableListAdapter 구현 메소드
     * 데이터 생성되는 각 그룹에 대한 설정값 입력 ....
     */
    @SuppressLint("DefaultLocale")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Every group is expanded each time its header is bound, so groups never stay collapsed.
        // The parent must be an ExpandableListView.
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_untread_appoint_parent, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        ((ExpandableListView) parent).expandGroup(groupPosition);
        holder.title.setText(getGroup(groupPosition));
        // The group's name must be a key in groupedChildren, or size() fails on null.
        holder.count.setText(String.format("(%d)", getChildren(getGroup(groupPosition)).size()));
        return convertView;
    }

    /**
     * SelectableGroupAdapter 구현 메소드
     * AttachFile 리스트들의 마지막 아이템 검색
     *
     * @return AttachFile item
     */
    @Override
    public ListItem<AttachFile> getLastChild() {
        // Returns null when there are no groups. The last group's list must be non-empty, or
        // get(-1) throws.
        if (groups == null || groups.size() == 0) return null;
        if (groupedChildren == null) return null;
        String key = groups.get(groups.size() - 1);
        List<ListItem<AttachFile>> items = getChildren(key);
        return items.get(items.size() - 1);
    }

    /**
     * SelectableGroupAdapter 구현 메소드
     * Key 값을 통해 선별된 아이템에 대한 정보 리턴
     */
    @Override
    public Map<Integer, ListItem<AttachFile>> getSelectedMap() {
        // Returns the same map the click handler updates, so the caller's edits change the
        // adapter's selection.
        return selectedItems;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions or 0, so they cannot identify items across data changes.
        return false;
    }

    /**
     * SelectableGroupAdapter 구현 메소드
     * 그룹화된 아이템 리스트
     */
    @Override
    public LinkedHashMap<String, List<ListItem<AttachFile>>> getGroupedChildren() {
        return groupedChildren;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * ExpandableListAdapter 구현 메소드
     * 해당 데이터 리스트 값
     *
     * @return AttachFile item
     */
    @Override
    public ListItem<AttachFile> getChild(int groupPosition, int childPosition) {
        try {
            // A missing group list or an out-of-range child returns null after printing the trace.
            return groupedChildren.get(getGroup(groupPosition)).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * SelectableGroupAdapter 구현 메소드
     * 현재 Adapter 에 있는 데이터 변경된 데이터 refresh
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * SelectableGroupAdapter 구현 메소드
     * 포지션에 대한 그룹 Key 값 리턴
     *
     * @return 그룹 Key
     */
    @Override
    public String getGroup(int groupPosition) {
        // Throws IndexOutOfBoundsException for a position outside groups.
        return groups.get(groupPosition);
    }

    /**
     * 리스트의 그룹의 뷰홀더
     */
    class GroupViewHolder {
        TextView title;
        TextView count;

        public GroupViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.group_title);
            count = (TextView) view.findViewById(R.id.count);
        }
    }

    /**
     * 그룹의 아이템에 대한 자식들의 뷰홀더
     */
    public class ChildViewHolder {
        View itemView;
        CheckBox checkBox;
        ImageView imageView;
        TextView titleView;
        TextView subtitleView;
        View moreButton;
        int groupPosition;
        int childPosition;
        ListItem<AttachFile> item;

        public ChildViewHolder(View view) {
            itemView = view.findViewById(R.id.item);
            checkBox = (CheckBox) view.findViewById(R.id.check);
            imageView = (ImageView) view.findViewById(R.id.profile);
            titleView = (TextView) view.findViewById(R.id.title);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
            moreButton = view.findViewById(R.id.more);
        }

        public int getChildPosition() {
            return childPosition;
        }

        public int getGroupPosition() {
            return groupPosition;
        }

        public ListItem<AttachFile> getItem() {
            return item;
        }

        public void setChildPosition(int childPosition) {
            this.childPosition = childPosition;
        }

        public void setGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public void setItem(ListItem<AttachFile> item) {
            this.item = item;
        }
    }
}
