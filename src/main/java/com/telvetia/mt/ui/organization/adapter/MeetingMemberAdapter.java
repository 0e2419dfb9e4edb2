/*
 * Backs a ListView of organization members for meeting screens, binding each OrgMember in items to
 * a recycled row view. Display flags for the checkbox, status, remove and extra buttons, name
 * masking, subtitle and meeting mode are set through setters and read by getView on every bind, so
 * each branch there sets visibility both ways for reused rows. One shared click listener serves
 * the check area, checkbox, remove button and extra button, and it tells rows apart by the view
 * tag, which holds the row position or -1. The signed-in user's id is read once at construction.
 * It keeps that user's row from being checked, from showing a status icon and from getting the
 * extra button.
 */
package com.telvetia.mt.ui.organization.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.preferences.PreferenceStore;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.meeting.AbstractMeetingRequester;

import java.util.ArrayList;
import java.util.Map;

public class MeetingMemberAdapter extends BaseAdapter   {
    private final static String TAG = "c";
    private final View.OnClickListener clickListener;
    private final Context context;
    private ArrayList<OrgMember> items;
    private int selectedPosition = 0;
    private boolean showStatus = true;
    private boolean showCheckBox = false;
    private boolean selectionEnabled = false;
    private boolean showButton = false;
    private boolean showExtraButton = false;
    private boolean maskNames = false;
    private int currentUserId = 0;

    private boolean meetingMode = false; // 회의 참여자 표시
    private Map<Integer, AbstractMeetingRequester.MeetingExtJsonBody> meetingExtInfo = null; // 회의 참여자 표시 사용 Map
    private boolean showSubtitle = false;

    // 회의멤버 View holder
    public class MeetingMemberViewHolder {
        /**
         * Root of the inflated row. Each getter below looks its view up here on first call and
         * caches it in a field, so each findViewById runs once per row view.
         */
        private View root;

        // layout 관련
        private LinearLayout checkArea;
        private CheckBox checkBox;
        private LinearLayout contentRow;
        private ImageView removeButton;
        private ImageView badge;
        private ImageView extraButton;
        private ImageView meetingStatus;
        private ImageView avatar;
        private ImageView statusIcon;
        private ImageView meetingIcon;
        private TextView nameText;
        private TextView pathText;
        private LinearLayout pathRow;
        private TextView subtitleText;

        public MeetingMemberViewHolder(View root) {
            this.root = root;
        }

        public CheckBox getCheckBox() {
            if (checkBox == null)
                checkBox = root.findViewById(R.id.checkbox);
            return checkBox;
        }

        public LinearLayout getCheckArea() {
            if (checkArea == null)
                checkArea = root.findViewById(R.id.check_area);
            return checkArea;
        }

        public ImageView getRemoveButton() {
            if (removeButton == null)
                removeButton = root.findViewById(R.id.remove_button);
            return removeButton;
        }

        public ImageView getBadge() {
            if (badge == null)
                badge = root.findViewById(R.id.badge);
            return badge;
        }

        public ImageView getExtraButton() {
            if (extraButton == null)
                extraButton = root.findViewById(R.id.extra_button);
            return extraButton;
        }

        /**
         * Returns the view with id extra_check, cached in meetingStatus; getView uses it for the
         * host and attendee icons.
         */
        public ImageView getMeetingIcon() {
            if (meetingStatus == null)
                meetingStatus = root.findViewById(R.id.extra_check);
            return meetingStatus;
        }


        public ImageView getStatusIcon() {
            if (statusIcon == null)
                statusIcon = root.findViewById(R.id.status_icon);
            return statusIcon;
        }

        public TextView getNameText() {
            if (nameText == null)
                nameText = root.findViewById(R.id.textView_Name);
            return nameText;
        }

        public ImageView getAvatar() {
            if (avatar == null)
                avatar = root.findViewById(R.id.avatar);
            return avatar;
        }

        public LinearLayout getContentRow() {
            if (contentRow == null)
                contentRow = root.findViewById(R.id.content_row);
            return contentRow;
        }

        public TextView getPathText() {
            if (pathText == null)
                pathText = root.findViewById(R.id.sub_title);
            return pathText;
        }

        public LinearLayout getPathRow() {
            if (pathRow == null)
                pathRow = root.findViewById(R.id.path_row);
            return pathRow;
        }

        public TextView getSubtitleText() {
            if (subtitleText == null)
                subtitleText = root.findViewById(R.id.option_label);
            return subtitleText;
        }
    }

    /**
     * The list starts empty. currentUserId is read once here, so a later change to the stored user
     * id does not reach an existing adapter.
     */
    public MeetingMemberAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.clickListener = onClickListener;
        this.items = new ArrayList<>();
        currentUserId = PreferenceStore.getInstance(context).getUserIdnfr();
    }

    /**
     * 신규 아이템을 추가한다.
     *
     * @param item
     */
    public void addItem(OrgMember item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<OrgMember> newCandidates) {
        // Inserts the whole batch ahead of the existing rows, keeping the batch's own order:
        // adding [C, D] to [A, B] gives [C, D, A, B].
        this.items.addAll(0, newCandidates);
        notifyDataSetChanged();
    }

    /**
     * 지정한 위치에 신규 아이템을 추가한다.
     *
     * @param position
     * @param item
     */
    public void insertItem(int position, OrgMember item) {
        // position may range from 0 to getCount(); outside that range ArrayList.add throws
        // IndexOutOfBoundsException and nothing is refreshed.
        this.items.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * 가장 상단에 아이템을 추가한다.
     *
     * @param item
     */
    public void prependItem(OrgMember item) {
        insertItem(0, item);
    }

    /**
     * 아이템을 삭제한다.
     *
     * @param position
     */
    public void removeItem(int position) {
        // 처리하지 못할 Index인 경우 무시한다.
        if (!(0 <= position && position <= this.items.size() - 1)) {
            // Valid indexes are 0 to size - 1. For an empty list size - 1 is -1, so every index is
            // logged and ignored.
            AppLogger.error(TAG, "No Exist Index => index : " + position);
            return;
        }

        this.items.remove(position);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // The old list is emptied in place before being replaced, so a list returned earlier by
        // getItems is left empty too, and later additions go to a new list it does not see.
        this.items.clear();
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public ArrayList<OrgMember> getItems() {
        // Returns the live backing list; changes made to it directly are not shown until
        // notifyDataSetChanged is called.
        return this.items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public OrgMember getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MeetingMemberViewHolder holder;
        // A null view means there is no row to recycle, so a new row is inflated and its holder
        // stored as the tag; otherwise the holder saved earlier is reused.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.organization_meeting_member_item, null);

            holder = new MeetingMemberViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MeetingMemberViewHolder) view.getTag();
        }

        final OrgMember currItem = this.items.get(position);
        if (showSubtitle) {
            holder.getSubtitleText().setVisibility(View.VISIBLE);
            holder.getSubtitleText().setText(buildPath(currItem));
        } else {
            holder.getSubtitleText().setVisibility(View.GONE);
        }
        // checkBox 표시
        if (showCheckBox) {
            holder.getCheckArea().setVisibility(View.VISIBLE);

            // A row is checkable only for a member of type 0 whose check is enabled, who has the
            // app installed and who is not the signed-in user. Both the area and the box carry the
            // position tag that the shared listener reads.
            if (currItem.getType() == 0 && currItem.isCheckEnable() && currItem.isInstalled() && currItem.getId() != currentUserId) {
                holder.getCheckArea().setOnClickListener(clickListener);
                holder.getCheckArea().setTag(position);
                holder.getCheckBox().setOnClickListener(this.clickListener);
                holder.getCheckBox().setEnabled(true);
                holder.getCheckBox().setTag(position);
                holder.getCheckBox().setChecked(currItem.isChecked());
            } else {
                // Non-checkable rows get tag -1 on both views. A recycled check area may still
                // hold the listener set for an earlier row, so the tag is what tells the handler
                // to ignore the tap. The box still shows the member's checked state.
                holder.getCheckArea().setTag(-1);
                holder.getCheckBox().setTag(-1);
                holder.getCheckBox().setEnabled(false);
                holder.getCheckBox().setChecked(currItem.isChecked());
            }

            // With the checkbox column shown the content starts flush; without it, the content row
            // is indented by the message_time_size dimension instead.
            holder.getContentRow().setPadding(0, 0, 0, 0);
        } else {
            holder.getCheckArea().setVisibility(View.GONE);
            holder.getContentRow().setPadding((int)this.context.getResources().getDimension(R.dimen.message_time_size), 0, 0, 0);
        }

        // avatar 표시
        if (maskNames) {
            // Masking replaces the photo with the secret image, and false is passed to
            // formatDisplayName below.
            ImageUtilKt.updateRowImageAsync(holder.getAvatar(), null, R.drawable.img_secret);
        } else {
            ImageUtilKt.updateRowImageAsync(holder.getAvatar(), currItem.getPictureUrl(), R.drawable.common_user_icon);
        }

        // name 표시
        holder.getNameText().setVisibility(View.VISIBLE);
        holder.getNameText().setText(currItem.formatDisplayName(!maskNames));

        // path 표시
        String company = currItem.getCompany();
        // Department and company are joined as "Dept / Company". With no department only the
        // company is shown, and the path row is hidden when that is empty.
        if (!StringUtils3.isEmpty(currItem.getDeptName())) {
            company = currItem.getDeptName() + " / " + currItem.getCompany();
        }
        holder.getPathText().setText(company);

        if (TextUtils.isEmpty(company)) {
            holder.getPathRow().setVisibility(View.GONE);
        } else {
            holder.getPathRow().setVisibility(View.VISIBLE);
        }

        // 상태아이콘 표시
        if (!isShowStatus()) {
            if (currItem.getId() == selectedPosition) {
                holder.getBadge().setVisibility(View.GONE);
            } else {
                holder.getBadge().setVisibility(View.GONE);
            }
            holder.getStatusIcon().setVisibility(View.GONE);
        } else {
            holder.getBadge().setVisibility(View.GONE);
            // In this branch the badge is always hidden, and the status icon is also hidden on the
            // signed-in user's own row.
            if (currItem.getId() == currentUserId) {
                holder.getStatusIcon().setVisibility(View.GONE);
            } else {
                int moblie = currItem.getMoStat();
                int pc = currItem.getPcStat();

                if (!currItem.isInstalled()) { // 사용자가 메신저를 설치하지 않았다면, 상태 아이콘은 표시하지 않는다.
                    holder.getStatusIcon().setVisibility(View.GONE);
                } else {
                    holder.getStatusIcon().setVisibility(View.VISIBLE);
                }

                // moStat 1 picks the mobile icon set and any other value picks the PC set. Within
                // either set, pcStat 1 to 4 picks online, busy, away or meeting, and any other
                // value picks offline. For example, moStat 1 with pcStat 3 shows iconn_app_3. The
                // background is set even when the icon was hidden just above.
                if (moblie == 1) { // MO모드
                    if (pc == 1) { // online
                        holder.getStatusIcon().setBackgroundResource(R.drawable.iconn_app_2);
                    } else if (pc == 2) { // busy
                        holder.getStatusIcon().setBackgroundResource(R.drawable.iconn_app_4);
                    } else if (pc == 3) { // away
                        holder.getStatusIcon().setBackgroundResource(R.drawable.iconn_app_3);
                    } else if (pc == 4) { // meeting
                        holder.getStatusIcon().setBackgroundResource(R.drawable.iconn_app_5);
                    } else { // offline
                        holder.getStatusIcon().setBackgroundResource(R.drawable.iconn_app_6);
                    }
                } else { // PC모드
                    if (pc == 1) { // online
                        holder.getStatusIcon().setBackgroundResource(R.drawable.pc_online_icon);
                    } else if (pc == 2) { // busy
                        holder.getStatusIcon().setBackgroundResource(R.drawable.pc_busy_icon);
                    } else if (pc == 3) { // away
                        holder.getStatusIcon().setBackgroundResource(R.drawable.pc_away_icon);
                    } else if (pc == 4) { // meeting
                        holder.getStatusIcon().setBackgroundResource(R.drawable.pc_meeting_icon);
                    } else { // offline
                        holder.getStatusIcon().setBackgroundResource(R.drawable.pc_offline_icon);
                    }
                }
            }
        }

        if (showButton) {
            // The remove button's tag carries the row position for the shared click listener.
            holder.getRemoveButton().setVisibility(View.VISIBLE);
            holder.getRemoveButton().setOnClickListener(clickListener);
            holder.getRemoveButton().setTag(position);
        } else {
            holder.getRemoveButton().setVisibility(View.GONE);
        }


        if (meetingMode) {
            // Meeting mode first shows the icon and hides the extra button, and the lookup then
            // hides the icon again for members missing from the map. meetingExtInfo is looked up
            // by member id and must be set before meeting-mode rows are bound.
            holder.getMeetingIcon().setVisibility(View.VISIBLE);
            holder.getExtraButton().setVisibility(View.GONE);

            AbstractMeetingRequester.MeetingExtJsonBody info = meetingExtInfo.get(currItem.getId());

            if (info == null) {
                holder.getMeetingIcon().setVisibility(View.GONE);
            } else if (info.isHost == 1) {
                // 주관자
                if (info.isEnter == 1) {
                    // 주관자, 입장
                    holder.getMeetingIcon().setImageResource(R.drawable.people_host_enter_icon);
                } else {
                    // 주관자, 퇴장
                    holder.getMeetingIcon().setImageResource(R.drawable.people_host_icon);
                }
            } else {
                // 통상 참석자
                if (info.isEnter == 1) {
                    // Attendees show one icon for isEnter 1 and another for isEnter 2; any other
                    // value hides the icon.
                    holder.getMeetingIcon().setImageResource(R.drawable.people_attend_icon);
                } else if (info.isEnter == 2) {
                    holder.getMeetingIcon().setImageResource(R.drawable.iconn_app_2);
                } else {
                    holder.getMeetingIcon().setVisibility(View.GONE);
                }
            }

        } else {
            holder.getMeetingIcon().setVisibility(View.GONE);

            // Outside meeting mode the extra button appears only when it is enabled and the row is
            // not the signed-in user's own.
            if (showExtraButton && currItem.getId() != currentUserId) {
                holder.getExtraButton().setVisibility(View.VISIBLE);
                holder.getExtraButton().setOnClickListener(clickListener);
                holder.getExtraButton().setTag(position);
            } else {
                holder.getExtraButton().setVisibility(View.GONE);
            }
        }

        return view;
    }


    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public boolean isShowSubtitle() { return showSubtitle; }

    public boolean isShowStatus() {
        return showStatus;
    }

    public boolean isShowButton() {
        return showButton;
    }

    /**
     * Each display setter refreshes the list so that visible rows rebind with the new flag.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
        notifyDataSetChanged();
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setMaskNames(boolean mask) {
        this.maskNames = mask;
        notifyDataSetChanged();
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
        notifyDataSetChanged();
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
        notifyDataSetChanged();
    }

    public void setShowExtraButton(boolean showExtraButton) {
        this.showExtraButton = showExtraButton;
        notifyDataSetChanged();
    }

    public void setMeetingExtInfo(Map<Integer, AbstractMeetingRequester.MeetingExtJsonBody> meetingExtInfo) {
        // This setter, setMeetingMode and setShowSubtitle do not call notifyDataSetChanged, so
        // their effect appears on the next refresh.
        this.meetingExtInfo = meetingExtInfo;
    }

    public Map<Integer, AbstractMeetingRequester.MeetingExtJsonBody> getMeetingExtInfo() {
        return this.meetingExtInfo;
    }

    public void setMeetingMode(boolean meetingMode) {
        this.meetingMode = meetingMode;
    }

    public void setShowSubtitle(boolean showSubtitle) { this.showSubtitle = showSubtitle; }

    /**
     * Joins office, task and mobile with slashes: office "HQ", task "Dev" and mobile "M1" give
     * "HQ/Dev/M1". With no task the result is "HQ/", and with no office it is "Dev/M1". The mobile
     * is added only after a task, and only when the path does not end in a slash.
     */
    private String buildPath(OrgMember item) {
        String path = TextUtils.isEmpty(item.getOffice()) ? "" : item.getOffice();
        if (!TextUtils.isEmpty(path)) path = path + "/";
        if (!TextUtils.isEmpty(item.getTask())) path = path + item.getTask();
        if (!TextUtils.isEmpty(item.getTask()) && !path.endsWith("/") && !TextUtils.isEmpty(item.getMobile())) {
            path = path + "/" + item.getMobile();
        }
        return path;
    }
}
