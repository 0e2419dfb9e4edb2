/*
 * Adapter that shows a flat list of ListItem rows in a RecyclerView, where each header row owns
 * the item rows that follow it up to the next header. Tapping a header collapses the group by
 * moving those rows out of the list into the header's children, and tapping again puts them back
 * at the same place. Item rows show one project's details. A tap opens ProjectSubMainActivity, and
 * a long press opens a context menu whose chosen index goes to the OnItemActionListener. The items
 * list, the Context captured in onCreateViewHolder, mode and showActions are shared by binding and
 * the click handlers. setItems must be called before the RecyclerView asks for a count.
 */
package com.telvetia.mt.ui.project.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dto.attachment.ProjectItem;
import app.preferences.PreferenceStore;

import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.dialog.manager.DialogManager;
import com.telvetia.mt.ui.project.ProjectSubMainActivity;
import com.telvetia.mt.utils.OnIndexSelectedListener;
import com.telvetia.mt.utils.TalkMessageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;


    private static final String TAG = "a";

    public static final int MODE_NONE = -1;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_FAVORITE = 1;

    private static final String SEPARATOR = " | ";
    /**
     * Chooses the icon rules in onBindViewHolder. It stays MODE_NONE until setMode is called, and
     * in that mode no icon is set.
     */
    private int mode = MODE_NONE;
    /**
     * When false, the alarm view is hidden on every row, whatever the project's flags.
     */
    private Boolean showActions = true;
    /**
     * Null until setItems. Header clicks insert and remove entries in this list in place, so a
     * caller holding the same list sees those changes.
     */
    private List<ListItem> items;
    /**
     * Gets the project and the menu position the user picked on a long press. The position is not
     * a ProjectMenuItem.
     */
    public interface OnItemActionListener {
        void onItemAction(ProjectItem item, int action);
    }

    /**
     * One row of the list. Header rows use label, and item rows use project. For a header,
     * children being null means its rows are shown. Non-null means they were taken out of items
     * and are held here.
     */
    public static class ListItem {
        public int type;        // VIEW_TYPE_HEADER or VIEW_TYPE_ITEM
        public String label;
        public ProjectItem project;
        public List<ListItem> children; // 숨겨진 하위 항목들

        public ListItem() { }

        public ListItem(int type, String label, ProjectItem project) {
            this.type = type;
            this.label = label;
            this.project = project;
        }
    }

    /**
     * Set from the parent in onCreateViewHolder, then used by every bind, click and dialog.
     * Binding therefore needs at least one holder to have been created first.
     */
    Context context;
    private OnItemActionListener listener;
    /**
     * Created on the first long press that shows a menu, then reused for later menus.
     */
    DialogManager dialogManager;
    /**
     * Inflates the header or project layout for the type given by getItemViewType. Only
     * VIEW_TYPE_HEADER and VIEW_TYPE_ITEM get a holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                LayoutInflater headerInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View headerView = headerInflater.inflate(R.layout.item_project_list_header, parent, false);
                return new HeaderViewHolder(headerView);
            case VIEW_TYPE_ITEM:
                LayoutInflater itemInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View itemView = itemInflater.inflate(R.layout.item_project_list, parent, false);
                return new ProjectViewHolder(itemView);
        }
        return null;
    }

    /**
     * Fills a holder from items at this position. For headers it wires collapse and expand, and
     * for projects it sets every view and the click and long-click handlers.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ListItem item = items.get(position);

        switch (item.type) {
            case VIEW_TYPE_HEADER:
                HeaderViewHolder headerHolder = (HeaderViewHolder)holder;
                // The holder remembers its ListItem so the click handler can look up the header's
                // current index later. The bound position goes stale once other groups collapse or
                // expand.
                headerHolder.item = item;
                headerHolder.title.setText(item.label);
                // Tapping a header toggles its group: a null children list means the group is
                // expanded and will be collapsed, and non-null means it will be expanded.
                headerHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.children == null) {
                            // 펼쳐진 상태 → 접기
                            item.children = new ArrayList<>();

                            // indexOf compares with equals, which ListItem does not override, so
                            // this finds this exact header object.
                            int headerPos = items.indexOf(headerHolder.item);
                            int childPos = headerPos + 1;
                            int removedCount = 0;

                            // 헤더 다음 ~ 다음 헤더 전까지의 child 수집
                            while (items.size() > childPos && items.get(childPos).type == VIEW_TYPE_ITEM) {
                                // Removing at the same index shifts the next row into childPos, so
                                // the index never advances. For a header at 0 with rows at 1 to 3
                                // and a header at 4, three rows move into children and the loop
                                // stops at the next header.
                                item.children.add(items.remove(childPos)); // 안전하게 제거하면서 children에 저장
                                removedCount++;
                            }

                            // RecyclerView 애니메이션 갱신
                            notifyItemRangeRemoved(headerPos + 1, removedCount);
                        } else {
                            // 접혀 있는 상태 → 펼치기
                            int headerPos = items.indexOf(headerHolder.item);
                            // Children go back directly after the header in their stored order,
                            // and insertPos advances so each one lands after the previous one.
                            int insertPos = headerPos + 1;

                            // children 다시 삽입
                            int insertedCount = 0;
                            for (ListItem child : item.children) {
                                items.add(insertPos++, child);
                                insertedCount++;
                            }

                            // RecyclerView 애니메이션 갱신
                            notifyItemRangeInserted(headerPos + 1, insertedCount);

                            // children 참조 제거
                            item.children = null;
                        }
                    }
                });
                break;
            case VIEW_TYPE_ITEM:
                final ProjectViewHolder itemHolder = (ProjectViewHolder) holder;

                itemHolder.titleView.setText(item.project.title);

                // The summary is wrapped as a Spannable and passed through applyUserTags with an
                // index listener that does nothing. The returned text is what the content view
                // shows.
                Spannable spannable = new Spannable.Factory().newSpannable(item.project.summary);
                CharSequence replacedContent = TalkMessageUtil.Companion.applyUserTags(
                        context,
                        0,
                        spannable,
                        new OnIndexSelectedListener() {
                            @Override
                            public void onIndexSelected(int i) {

                            }
                        },
                        null
                );
                itemHolder.contentView.setText(replacedContent);

                // 색상바 처리
                if (TextUtils.isEmpty(item.project.projectColor) || "ffffff".equalsIgnoreCase(item.project.projectColor)) {
                    // Empty or white colors leave the bar INVISIBLE, which keeps its space. Any
                    // other value gets a leading '#', so it must be hex digits that
                    // Color.parseColor accepts.
                    itemHolder.colorBar.setVisibility(View.INVISIBLE);
                } else {
                    itemHolder.colorBar.setVisibility(View.VISIBLE);
                    itemHolder.colorBar.setBackgroundColor(Color.parseColor("#" + item.project.projectColor));
                }


                // The pin shows only for type 0 with pinYn exactly "Y", and here the comparison is
                // case-sensitive.
                if("Y".equals(item.project.pinYn) && item.project.type == 0){
                    itemHolder.pinIcon.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.pinIcon.setVisibility(View.GONE);
                }
                // Builds "name position | date | count" followed by the txt_msg_count text. For
                // example, memberCnt 5 gives "... | 5" plus that suffix.
                String summaryText = item.project.creatorName + " " + item.project.creatorPosition;
                summaryText += SEPARATOR + DateUtils.formatStringDate(item.project.regDate, context.getResources().getString(R.string.date_format_only_date));
                summaryText += SEPARATOR + item.project.memberCnt + context.getString(R.string.txt_msg_count);
                itemHolder.summaryView.setText(summaryText);
                itemHolder.lastMessageView.setVisibility(View.VISIBLE);
                // 읽지 않은 메시지가 있는 경우에만 마지막 메시지의 사용자와 내용을 표시
                if (!TextUtils.isEmpty(item.project.lastContent) && item.project.badgeCnt >= 1) {
                    // The last message text is shown only when there is an unread count and
                    // content. Otherwise the fixed txt_msg_notice string fills the view.
                    itemHolder.lastMessageView.setText(item.project.lastContent);
                } else {
                    itemHolder.lastMessageView.setText(context.getString(R.string.txt_msg_notice));
                }

                // In MODE_NORMAL the icon depends on type and the alarm flag, and the owner mark
                // appears when the stored user id equals the creator id. MODE_FAVORITE uses one
                // favorites icon for every row.
                switch(mode){
                    case MODE_NORMAL:
                        if(item.project.type == 0) {
                            if("Y".equalsIgnoreCase(item.project.alarmEnabled)){
                                itemHolder.imageView.setImageResource(R.drawable.icon_dm_all);
                            } else {
                                itemHolder.imageView.setImageResource(R.drawable.icon_dm_off);
                            }
                        } else {
                            if ("Y".equalsIgnoreCase(item.project.alarmEnabled)) {
                                itemHolder.imageView.setImageResource(R.drawable.icon_group_all);
                            } else {
                                itemHolder.imageView.setImageResource(R.drawable.icon_group_off);
                            }
                        }
                        if(mode == MODE_NORMAL && PreferenceStore.getInstance(context).getUserIdnfr() == item.project.creatorUserId){
                            itemHolder.ownerIcon.setVisibility(View.VISIBLE);
                        } else {
                            itemHolder.ownerIcon.setVisibility(View.GONE);
                        }
                        break;
                    case MODE_FAVORITE:
                        itemHolder.imageView.setImageResource(R.drawable.icon_favorites);
                        break;
                }
                // Any nonzero badgeCnt shows the fixed text "N" rather than the number.
                if(item.project.badgeCnt == 0  ){
                    itemHolder.badgeView.setVisibility(View.GONE);
                } else {

                    itemHolder.badgeView.setVisibility(View.VISIBLE);
                    itemHolder.badgeView.setText("N");
                }
                // The alarm view needs all three: showActions true and both alarmEnabled and
                // notifyAllowed equal to "Y", ignoring case.
                if(showActions && "Y".equalsIgnoreCase(item.project.alarmEnabled) && "Y".equalsIgnoreCase(item.project.notifyAllowed)) {
                    itemHolder.alarmView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.alarmView.setVisibility(View.GONE);
                }

                itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppLogger.error(TAG, "project setOnClickListener");
                        // CLEAR_TOP with SINGLE_TOP reuses an existing ProjectSubMainActivity in
                        // the task and drops the activities above it, instead of stacking a new
                        // copy. The project travels under the key "PROJECT_ITEM".
                        Intent intent = new Intent(context, ProjectSubMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("PROJECT_ITEM", item.project);
                        context.startActivity(intent);
                    }
                });

                // Returning true consumes the long press, so no tap follows it, even when no menu
                // is shown.
                itemHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        AppLogger.error(TAG, "project onLongClick");
                        // The menu is skipped only when alarmEnabled is "Y" and notifyAllowed is
                        // not. For example, alarm "Y" with notify "N" shows nothing.
                        if(!"Y".equalsIgnoreCase(item.project.alarmEnabled) || "Y".equalsIgnoreCase(item.project.notifyAllowed)) {

                            List<ProjectMenuItem> items = new ArrayList<>();

                            // Type 1 gets a single entry: DELETE for the creator, otherwise EXIT.
                            // Every other type gets COLOR_MODIFY, then a pin toggle, then FINISH
                            // or EXIT.
                            if(item.project.type == 1) {
                                if (PreferenceStore.getInstance(context).getUserIdnfr() == item.project.creatorUserId ) {
                                    items.add(ProjectMenuItem.DELETE);
                                } else {
                                    items.add(ProjectMenuItem.EXIT);
                                }
                            } else { // DM
                                items.add(ProjectMenuItem.COLOR_MODIFY);
                                if( "Y".equals(item.project.pinYn) ) {
                                    items.add(ProjectMenuItem.PIN_UNREG);
                                } else {
                                    items.add(ProjectMenuItem.PIN_REG);
                                }
                                if (PreferenceStore.getInstance(context).getUserIdnfr() == item.project.creatorUserId ) {
                                    items.add(ProjectMenuItem.FINISH);
                                } else {
                                    items.add(ProjectMenuItem.EXIT);
                                }
                            }

                            // 메뉴 라벨을 String 배열로 변환
                            String[] choices = new String[items.size()];
                            // The choices keep the order of the list above. For a pinned row of
                            // another type whose creator is someone else, index 0 is COLOR_MODIFY,
                            // 1 is PIN_UNREG and 2 is EXIT. The listener must map the index back
                            // using that same order.
                            for (int i = 0; i < items.size(); i++) {
                                choices[i] = context.getString(items.get(i).labelResId);
                            }
                            final String title = context.getString(R.string.txt_context_menu);

                            if (dialogManager == null) {
                                dialogManager = new DialogManager(context);
                            }

                            dialogManager.showMultiChoiceWithButtons(choices, false, new ListDialog.ItemSelectListener() {
                                @Override
                                public void onItemSelected(View view, int i, Object selected ) {
                                    AppLogger.error(TAG, "project onLongClick :" + i );
                                    // Passes the raw menu index. The listener must have been set
                                    // with setListener before a menu item can be chosen.
                                    listener.onItemAction(item.project, i);
                                }
                            }, title,  context.getResources().getString(R.string.dlg_btn_cancel));
                        }
                        return true;
                    }
                });
                break;
        }

    }

    /**
     * Only stores the reference and does not notify, so the caller has to refresh the RecyclerView
     * after replacing the list.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setShowActions(boolean show) {
        this.showActions = show;
    }
    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * Counts only visible rows, because rows in a collapsed header's children are outside items.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The stored type picks the layout in onCreateViewHolder and the branch in onBindViewHolder.
     * It should be one of the two VIEW_TYPE constants.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    /**
     * Holds the header title view and the clickable container that toggles the group.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public LinearLayout container;
        public ListItem item;
        public HeaderViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_date);
            container = itemView.findViewById(R.id.ll_container);
        }
    }

    /**
     * Looks up each project row view once, so binding only sets values.
     */
    private static class ProjectViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public RoundedImageView imageView;
        public TextView titleView;
        public TextView summaryView;
        public ImageView pinIcon;
        public ImageView colorBar;
        public TextView contentView;
        public ImageView ownerIcon;

        public TextView alarmView;
        public TextView badgeView;
        public TextView lastMessageView;


        public ProjectViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            summaryView = itemView.findViewById(R.id.tv_summary);
            lastMessageView = itemView.findViewById(R.id.tv_last_msg);
            badgeView = itemView.findViewById(R.id.tv_badge);
            colorBar = itemView.findViewById(R.id.iv_color_bar);
            pinIcon = itemView.findViewById(R.id.iv_pin);
            ownerIcon = itemView.findViewById(R.id.iv_owner);

            // This view carries the mode icon (notification state or favorites), not only the
            // favorite mark.
            imageView = itemView.findViewById(R.id.iv_favorite);
            rootLayout = itemView.findViewById(R.id.ll_item_project);

            alarmView = itemView.findViewById(R.id.tv_alarm);
        }
    }

}
