/*
 * Shows organization members as a two-level tree: each ListRequest becomes a group row and each
 * OrgMember in its files becomes a child row. setMembers builds the tree and hands it to the
 * DepthListAdapter base through setItems. Child rows are bound as department rows for
 * FavoriteGroup members, or as member rows with a presence icon, and a tap on either goes to the
 * OnMemberClickListener. Tapping a group refreshes its row and writes its expanded state to one
 * PreferenceStore flag chosen from the group's ListRequest. updateChildStatus patches presence
 * values in place and refreshes only the matching rows.
 */
package com.telvetia.mt.ui.organization.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.preferences.PreferenceStore;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.FavoriteGroup;
import com.telvetia.mt.dto.MessageDepthItem;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.protocol.ListRequest;
import com.telvetia.mt.utils.widget.depthlist.DepthListAdapter;
import com.telvetia.mt.utils.widget.depthlist.ItemList;
import com.telvetia.mt.utils.widget.depthlist.TreeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrganizationTreeAdapter extends DepthListAdapter<OrganizationTreeAdapter.GroupViewHolder, OrganizationTreeAdapter.ItemViewHolder, MessageDepthItem, MessageDepthItem> {
    private static final String TAG = "b";
    /**
     * May be null, in which case child taps are ignored.
     */
    private final OnMemberClickListener memberClickListener;
    private boolean multiSelect = false;

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView avatar;
        ImageView statusIcon;
        TextView count;
        ImageView arrow;
        TextView hint;
        View statusRow;

        public ItemViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.sub_title);
            count = itemView.findViewById(R.id.count);
            avatar = itemView.findViewById(R.id.avatar);
            statusRow = itemView.findViewById(R.id.path_row);
            statusIcon = itemView.findViewById(R.id.status_icon);
            arrow = itemView.findViewById(R.id.arrow);
            hint = itemView.findViewById(R.id.option_label);
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView nameView;
        View indicator;

        public GroupViewHolder(View groupView) {
            super(groupView);

            container = groupView.findViewById(R.id.container);
            nameView = groupView.findViewById(R.id.group_title);
            indicator = groupView.findViewById(R.id.group_indicator);
        }
    }

    /**
     * Receives the OrgMember behind a tapped child row, which is a FavoriteGroup for department
     * rows.
     */
    public interface OnMemberClickListener {
        void onMemberClick(OrgMember member);
    }

    public OrganizationTreeAdapter(Context context, OnMemberClickListener listener) {
        super(context);
        memberClickListener = listener;
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(TreeItem item) {
                if (item.isGroup()) {
                    notifyItemChanged(getItemPosition(item, getItems()));
                    MessageDepthItem depthItem = (MessageDepthItem) item;
                    ListRequest request = depthItem.listRequest;
                    // The expanded state is saved to the preference picked by the first true flag,
                    // in the order hasMore, checked, expanded, searching. For example, a request
                    // with hasMore false and checked true saves through setMainOpenMyFavorite;
                    // with all four flags false nothing is saved.
                    if (request.hasMore) {
                        preferenceStore.setMainOpenMyFavoriteGroup(depthItem.isExpanded());
                        return;
                    } else if (request.checked) {
                        preferenceStore.setMainOpenMyFavorite(depthItem.isExpanded());
                        return;
                    } else if (request.expanded) {
                        preferenceStore.setMainOpenMyDept(depthItem.isExpanded());
                        return;
                    } else if (request.searching) {
                        preferenceStore.setMainOpenMyProfile(depthItem.isExpanded());
                        return;
                    }
                }
            }
        });
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    @Override
    public int getHeaderLayoutId(int i) {
        // Every header uses the group layout, whatever the index.
        return R.layout.organization_group;
    }

    @Override
    public ItemViewHolder createChildHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.organization_favorite_member_item, parent);
        return new ItemViewHolder(view);
    }

    @Override
    public GroupViewHolder createHeaderHolder(View view) {
        return new GroupViewHolder(view);
    }

    @Override
    public GroupViewHolder createGroupHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.organization_group, parent);
        return new GroupViewHolder(view);
    }

    @Override
    public void bindChild(ItemViewHolder holder, MessageDepthItem item, int groupIndex, int childIndex, int childCount) {
        final OrgMember member = item.member;

        // Set on every bind so that a recycled row always reports the member it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberClickListener != null) {
                    memberClickListener.onMemberClick(member);
                }
            }
        });

        // FavoriteGroup rows show a group image, name and user count; other members show presence
        // and company.
        if (member instanceof FavoriteGroup) {
            bindDepartment(holder, (FavoriteGroup) member);
        } else {
            bindMember(holder, member);
        }

    }

    @Override
    public void bindGroup(GroupViewHolder holder, MessageDepthItem item, int groupIndex, int childCount) {
        // Groups with no children are hidden entirely, so a request whose files list is empty
        // takes no space.
        if (item.getChildren() == null || item.getChildren().size() == 0) {
            holder.container.setVisibility(View.GONE);
            return;
        }

        holder.container.setVisibility(View.VISIBLE);
        // The group title is the request's sortField, and the indicator follows the expanded
        // state.
        holder.nameView.setText(item.listRequest.sortField);
        if (item.isExpanded()) {
            holder.indicator.setBackgroundResource(R.drawable.list_indicator_open);
        } else {
            holder.indicator.setBackgroundResource(R.drawable.list_indicator_close);
        }
    }

    public void addChild(int index, OrgMember member) {
        // Inserts at the top of the group at index. A bad index or a group without a children list
        // raises an exception that is printed, and the tree is left unchanged.
        try {
            ((MessageDepthItem) getItems().get(index)).getChildren().add(0, new MessageDepthItem(member));
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeChild(int index, int childIndex) {
        // Same handling as addChild: an exception from a bad group or child index is printed and
        // ignored.
        try {
            ((MessageDepthItem) getItems().get(index)).getChildren().remove(childIndex);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMembers(List<ListRequest> list) {
        // list must not be null. Requests whose files is null are skipped, so root indexes can
        // differ from list indexes: [A with null files, B] puts B at root 0. Each group starts
        // expanded when its request's refreshing flag is set.
        ItemList<MessageDepthItem> items = new ItemList<>();
        for (ListRequest request : list) {
            MessageDepthItem item = new MessageDepthItem(request);
            if (item.listRequest.files == null) continue;

            item.setExpanded(request.refreshing);
            for (OrgMember member : item.listRequest.files) {
                item.addChild(new MessageDepthItem(member));
            }
            items.add(item);
        }
        setItems(items);
    }

    /**
     * Returns the groups' own ListRequest objects in display order, or an empty list when no items
     * are set.
     */
    public List<ListRequest> getMemberInfos() {
        ItemList<MessageDepthItem> items = getItems();
        List<ListRequest> infos = new ArrayList<>();
        if (items != null) {
            for (MessageDepthItem item : items) {
                infos.add(item.listRequest);
            }
        }

        return infos;
    }

    public ListRequest getInfoAt(int rootPosition) {
        // rootPosition must be below getRootCount(), since the index is not checked here.
        return getItems().get(rootPosition).listRequest;
    }

    /**
     * Every group is scanned, so a member listed in several groups is updated and refreshed in
     * each. A null stat leaves that value unchanged, and a non-null stat must parse as an integer
     * or NumberFormatException is thrown. For example, pcStat "2" with moStat null sets pcStat to
     * 2, and the row rebinds with the busy icon from the set that its current moStat selects.
     */
    public void updateChildStatus(int uid, String pcStat, String moStat) {
        AppLogger.error(TAG, "updateChildStat pcStat : " + pcStat + " moStat : " + moStat);
        ItemList<MessageDepthItem> list = getItems();
        if (list == null) return;
        MessageDepthItem temp;
        MessageDepthItem tempChild;
        ItemList<MessageDepthItem> childrenList;
        int count = 0;
        int index;
        for (Iterator<MessageDepthItem> iterator = list.iterator(); iterator.hasNext(); ) {
            temp = iterator.next();
            if (temp.getChildren() == null) continue;
            childrenList = temp.getChildren();
            count = 0;

            for (Iterator<MessageDepthItem> childIterator = childrenList.iterator(); childIterator.hasNext(); ) {
                tempChild = childIterator.next();
                AppLogger.error(TAG, "updateChildStat count : " + count);
                // count feeds only the log line.
                count++;
                if (tempChild.member.getId() == uid) {
                    if (pcStat != null) {
                        tempChild.member.setPcStat(Integer.parseInt(pcStat));
                    }

                    if (moStat != null) {
                        tempChild.member.setMoStat(Integer.parseInt(moStat));
                    }

                    // Each match refreshes just its own adapter position rather than the whole
                    // list.
                    index = getItemPosition(tempChild, getItems());
                    AppLogger.error(TAG, "updateChildStat index : " + index);
                    notifyItemChanged(index);
                }
            }
        }
    }

    public void clearMembers() {
        // Items become null; getRootCount and getMemberInfos treat that as empty.
        setItems(null);
    }

    public OrgMember getChildMember(int index, int childIndex) {
        try {
            // Returns null when either index is out of range or the group has no children list.
            return ((MessageDepthItem) ((MessageDepthItem) getItems().get(index)).getChildren().get(childIndex)).member;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setMultiSelect(boolean enable) {
        multiSelect = enable;
    }

    public int getRootCount() {
        if (getItems() == null) return 0;
        return getItems().size();
    }

    public int getChildCount(int index) {
        // index must be a valid root index; a group without a children list counts as 0.
        if (((MessageDepthItem) getItems().get(index)).getChildren() == null) return 0;
        return ((MessageDepthItem) getItems().get(index)).getChildren().size();
    }

    /**
     * Joins office, task and mobile with slashes. The mobile is added only after a task, and only
     * when the path does not end in a slash.
     */
    private String buildPath(OrgMember item) {
        String path = item.getOffice();
        if (!TextUtils.isEmpty(path)) path = path + "/";
        if (!TextUtils.isEmpty(item.getTask())) path = path + item.getTask();
        if (!TextUtils.isEmpty(item.getTask()) && !path.endsWith("/") && !TextUtils.isEmpty(item.getMobile())) {
            path = path + "/" + item.getMobile();
        }
        return path;
    }

    private void bindDepartment(ItemViewHolder holder, FavoriteGroup group) {
        ImageUtilKt.updateRowImageAsync(holder.avatar, group.getGroupImgUrl(), R.drawable.common_dept_icon);

        holder.title.setText(group.getGroupName());
        // Department rows hide the presence row and icon and show the user count and an arrow.
        // bindMember reverses each of these settings, since rows of both kinds reuse the same
        // holders.
        holder.statusRow.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);
        holder.count.setVisibility(View.VISIBLE);
        holder.count.setText(String.valueOf(group.getUserCount()));
        holder.arrow.setVisibility(View.VISIBLE);

    }

    private void bindMember(ItemViewHolder holder, OrgMember member) {
        ImageUtilKt.updateRowImageAsync(holder.avatar, member.getPictureUrl(), R.drawable.common_user_icon);

        holder.statusRow.setVisibility(View.VISIBLE);

        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(member.getFullDisplayName());

        String company = member.getCompany();
        if (!StringUtils3.isEmpty(member.getDeptName())) {
            company = member.getDeptName() + " / " + member.getCompany();
        }
        holder.subtitle.setText(company);
        if (multiSelect) {
            holder.hint.setVisibility(View.GONE);
        } else {
            holder.hint.setVisibility(View.GONE);
        }

        ImageView statusIcon = holder.statusIcon;
        statusIcon.setVisibility(View.VISIBLE);
        int moblie = member.getMoStat();
        int pc = member.getPcStat();

        // moStat 1 selects the mobile icon set and any other value selects the PC set. pcStat 1 to
        // 4 selects online, busy, away or meeting, and any other value selects offline.
        if (member.isInstalled()) {
            if (moblie == 1) {//MO모드
                if (pc == 1) {//online
                    statusIcon.setBackgroundResource(R.drawable.iconn_app_2);
                } else if (pc == 2) {//busy
                    statusIcon.setBackgroundResource(R.drawable.iconn_app_4);
                } else if (pc == 3) {//away
                    statusIcon.setBackgroundResource(R.drawable.iconn_app_3);
                } else if (pc == 4) {//meeting
                    statusIcon.setBackgroundResource(R.drawable.iconn_app_5);
                } else {//offline
                    statusIcon.setBackgroundResource(R.drawable.iconn_app_6);
                }

            } else {//PC모드
                if (pc == 1) {//online
                    statusIcon.setBackgroundResource(R.drawable.pc_online_icon);
                } else if (pc == 2) {//busy
                    statusIcon.setBackgroundResource(R.drawable.pc_busy_icon);
                } else if (pc == 3) {//away
                    statusIcon.setBackgroundResource(R.drawable.pc_away_icon);
                } else if (pc == 4) {//meeting
                    statusIcon.setBackgroundResource(R.drawable.pc_meeting_icon);
                } else {//offline
                    statusIcon.setBackgroundResource(R.drawable.pc_offline_icon);
                }
            }
        } else {// 사용자가 메신저를 설치하지 않았다면, 상태 아이콘은 표시하지 않는다.
            statusIcon.setVisibility(View.GONE);
        }

        // Hidden here because a recycled holder may last have shown a department row.
        holder.count.setVisibility(View.GONE);
        holder.arrow.setVisibility(View.GONE);

    }
}
