/*
 * Shows a project's reviews and lets the signed-in user open the editor to write one, or edit or
 * delete their own. onResume calls requestReviewList whenever a project id is set, and the
 * PROJT0204 reply comes back through ReviewHandler. ReviewHandler hands it to applyReviewList,
 * which refills reviewItems and looks for the user's own review. Rows whose creatorUserId equals
 * sessionFlag get a menu from showReviewMenu, and ReviewMenuListener then opens the editor or
 * confirms a delete. deleteReview sends PROJT0203, after which ReviewHandler and
 * ReviewReloadListener reload the list. The title bar's right button opens the editor, prefilled
 * when applyReviewList found the user's own review.
 */
package com.telvetia.mt.ui.project;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dto.attachment.ReviewListItem;

import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0203Requester;
import com.telvetia.mt.protocol.project.PROJT0204Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.dialog.manager.DialogManager;
import com.telvetia.mt.ui.organization.OrganizationDetailDialog;
import com.telvetia.mt.ui.project.adapter.ProjectMenuItem;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;

import java.util.ArrayList;
import java.util.List;

public class ProjectReviewFragment extends BaseFragment implements OnClickListener {
    private static final String TAG = "k";
    protected ListView listView = null;
    private ReviewAdapter adapter;
    /**
     * Shared with every ReviewAdapter created below. applyReviewList clears and refills this same
     * list, so an existing adapter sees the change once it is notified.
     */
    private ArrayList<ReviewListItem> reviewItems = new ArrayList<>();
    int projectId = 0;
    /**
     * Set from the list reply's getReviewIsWrite. The own-review lookup in applyReviewList and the
     * edit path of the title button run only when it is true.
     */
    private Boolean isHost = false;
    private TextView titleView;
    private Button writeButton;
    private View reviewEmptyView;
    /**
     * Evaluate id and text of the user's own review from the last list reply. 0 and empty mean
     * none was found, which sends the title button down the create path.
     */
    private int myEvaluateId = 0;
    private String myReviewContent = "";

    /**
     * Replies to the requests this fragment sends are routed to ReviewHandler, which calls back
     * into applyReviewList and requestReviewList.
     */
    public ProjectReviewFragment() {
        messageHandler = new ReviewHandler(this);
    }

    static String getLogTag() {
        return TAG;
    }

    private void checkActivityState() {
        checkActivityFinishing();
    }

    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Label order must stay modify then delete, because ReviewMenuListener treats selected
     * position 0 as modify and 1 as delete.
     */
    private void showReviewMenu(ReviewListItem item) {
        List<ProjectMenuItem> menuItems = new ArrayList<>();
        menuItems.add(ProjectMenuItem.MODIFY_REVIEW);
        menuItems.add(ProjectMenuItem.DELETE_REVIEW);

        String[] menuArray = new String[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            menuArray[i] = context.getString(menuItems.get(i).labelResId);
        }
        // The dialog manager is created the first time it is needed here, if none exists yet.
        if (dialogManager == null) {
            dialogManager = new DialogManager(context);
        }
        dialogManager.showMultiChoiceWithButtons(menuArray, false, new ReviewMenuListener(this, item), context.getString(R.string.project_review_edit_menu), context.getResources().getString(R.string.send_btn));
    }

    private void resetReviewState() {
    }

    /**
     * Called by ReviewHandler with a successful PROJT0204 reply. State from the previous load is
     * reset first, so after the user's review is deleted and the list reloads, myEvaluateId is
     * back to 0. Example: three items, isHost true, and the second one created by the current user
     * gives that item's evaluateId and content. If several items matched, the last one would win.
     */
    void applyReviewList(PROJT0204Requester aReq) {
        AppLogger.error(TAG, "PROJT0010 recv. success");
        AppLogger.error(TAG, "....isHost:" + aReq.getReviewIsWrite());
        isHost = aReq.getReviewIsWrite();

        AppLogger.error(TAG, "getReviewListCount:" + aReq.getReviewListCount());

        reviewItems.clear();
        myEvaluateId = 0;
        myReviewContent = "";
        if (aReq.getReviewListCount() > 0) {
            reviewEmptyView.setVisibility(View.GONE);
            for (int i = 0; i < aReq.getReviewListCount(); i++) {
                ReviewListItem item_ = aReq.getReviewListItem(i);
                reviewItems.add(item_);
                // The own review is only recorded when the reply allows writing. Otherwise
                // myEvaluateId stays 0 and the title button opens a blank editor.
                if (isHost && sessionFlag == item_.creatorUserId) {
                    myEvaluateId = item_.evaluateId;
                    myReviewContent = item_.content;
                }
            }

            // A fresh adapter is set on each non-empty load, and it wraps the same reviewItems
            // list.
            adapter = new ReviewAdapter(context, R.layout.list_item_review, reviewItems);
            listView.setAdapter(adapter);
        } else {
            reviewEmptyView.setVisibility(View.VISIBLE);
            // the list behind the current adapter was cleared above
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Sends a delete request for the given evaluate id. The reply is handled in ReviewHandler,
     * which reloads the list after its success message is dismissed.
     */
    void deleteReview(int badge_) {

        TALKTasRequester asReq = new PROJT0203Requester(context, badge_, messageHandler);
        asReq.makeTasRequest();
        onProtocolResult(asReq);
    }

    private void checkActivityFinishing() {
        if (getActivity().isFinishing()) {
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_project_review_list, container, false);
        v.findViewById(R.id.title_left_btn).setOnClickListener(this);
        titleView = (TextView) v.findViewById(R.id.titlebar_title);
        titleView.setText(getString(R.string.project_evaluate_txt));

        // The right title button is the write button and is always shown; onClick decides between
        // create and edit.
        writeButton = (Button) v.findViewById(R.id.title_right_btn);
        writeButton.setOnClickListener(this);
        writeButton.setVisibility(View.VISIBLE);

        reviewEmptyView = v.findViewById(R.id.empty_layout);

        v.findViewById(R.id.btn_expand).setVisibility(View.GONE);

        listView = (ListView) v.findViewById(R.id.list);

        return v;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_btn) {
            getActivity().finish();
        } else if (viewId == R.id.title_right_btn) {
            // Edit path: when the user already has a review, a confirm dialog comes first. Once it
            // is dismissed, the editor opens with the existing text and evaluate id, so
            // ProjectReviewWriteFragment sends an update.
            if (isHost && myEvaluateId > 0) {
                dialogManager.showConfirm(getString(R.string.project_delete_evaluate), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        final Intent intent = new Intent(context, ProjectReviewWriteActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("PROJECT_ID", projectId);

                        intent.putExtra("PROJECT_REVIEW_CONTENT", myReviewContent);
                        intent.putExtra("PROJECT_REVIEW_EVALUATE_ID", myEvaluateId);
                        startActivity(intent);
                    }
                });
                return;

            } else {
                // Create path: only the project id is passed, so the editor's evaluate id defaults
                // to -1 and it sends a new review.
                final Intent intent = new Intent(context, ProjectReviewWriteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("PROJECT_ID", projectId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments projectId stays 0, and onResume then never requests the list.
            projectId = getArguments().getInt("PROJECT_ID", 0);
        }
    }

    /**
     * Reloading on every resume also refreshes the list when the user comes back from the review
     * editor.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (projectId > 0) {
            requestReviewList();
        }
    }

    /**
     * Builds a PROJT0204 request for projectId. The reply is delivered to ReviewHandler rather
     * than returned here.
     */
    void requestReviewList() {

        TALKTasRequester requester = new PROJT0204Requester(context, projectId, messageHandler);
        requester.makeTasRequest();

        onProtocolResult(requester);
    }

    /**
     * Row adapter over the shared review list. Count and items are read straight from that list,
     * so a cleared list shows no rows after notifyDataSetChanged.
     */
    private class ReviewAdapter extends ArrayAdapter<ReviewListItem> {

        private final int layoutId;
        private final LayoutInflater inflater;
        private List<ReviewListItem> items;

        public ReviewAdapter(Context context, int layoutResId, List<ReviewListItem> items) {
            super(context, layoutResId, items);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = layoutResId;
            this.items = items;
        }

        @Override
        public ReviewListItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ReviewViewHolder holder;
            final ReviewListItem item = getItem(position);

            // Holder pattern: child views are looked up once per inflated row and kept in the
            // view's tag, and recycled rows reuse them.
            if (convertView == null) {
                convertView = inflater.inflate(layoutId, parent, false);
                holder = new ReviewViewHolder();
                holder.titleView = (TextView)convertView.findViewById(R.id.title);
                holder.badgeView = (ImageView)convertView.findViewById(R.id.badge);
                holder.subtitleView = (TextView)convertView.findViewById(R.id.subtitle);
                holder.photoView = (RoundedImageView)convertView.findViewById(R.id.photo);
                holder.menuButton = (ImageButton)convertView.findViewById(R.id.more_btn);
                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.rootLayout);
                convertView.setTag(holder);
            } else {
                holder = (ReviewViewHolder) convertView.getTag();
            }

            // The title joins name, position and department and skips empty parts. For example,
            // name Name, position Lead and department Dev give "Name Lead /Dev", and with no
            // position the result is "Name /Dev".
            String title = item.creatorName;
            if (!TextUtils.isEmpty(item.creatorPosition)) {
                title += (" " + item.creatorPosition);
            }
            if (!TextUtils.isEmpty(item.managerDeptName)) {
                title += (" /" + item.managerDeptName);
            }
            holder.titleView.setText(title);
            // The host badge shows only when creatorHostYn is exactly "Y"; null or any other value
            // hides it.
            holder.badgeView.setVisibility("Y".equals(item.creatorHostYn) ? View.VISIBLE : View.GONE);
            holder.subtitleView.setText(item.content);
            ImageUtilKt.updateRowImageAsync(holder.photoView, item.creatorPictureUrl, R.drawable.icon_user_photo);

            // Own rows are those whose creatorUserId equals sessionFlag. Only they get a visible
            // menu button and a row tap that opens the menu.
            final Boolean mineFlag = (sessionFlag == item.creatorUserId);

            holder.menuButton.setVisibility(!mineFlag ? View.GONE : View.VISIBLE);
            // Listeners are set on every bind, not only on inflate. A recycled row would otherwise
            // still point at the item it showed before.
            holder.menuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReviewMenu(item);
                }
            });

            holder.photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Tapping your own photo opens the profile settings screen. Anyone else's
                    // photo opens the member detail with an OrgMember of type 0 that carries only
                    // the creator id.
                    if (item.creatorUserId == sessionFlag) {
                        intent = new Intent(context, SettingsMyProfileActivity.class);
                    } else {
                        OrgMember profile = new OrgMember();
                        profile.setType((short) 0);
                        profile.setId(item.creatorUserId);
                        intent = new Intent(context, OrganizationDetailDialog.class);
                        intent.putExtra("PROFILE_DATA", profile);
                        intent.putExtra("IS_TALK_DISABLE", false);
                        intent.putExtra("IS_LOCAL", false);
                    }
                    startActivity(intent);
                }
            });

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mineFlag) {
                        return;
                    }
                    showReviewMenu(item);
                }
            });

            return convertView;
        }
    }

    /**
     * Cached child views of one review row, stored as the row view's tag.
     */
    public class ReviewViewHolder {
        public TextView titleView;
        public ImageView badgeView;
        public TextView subtitleView;
        public RoundedImageView photoView;
        public ImageButton menuButton;
        public LinearLayout rootLayout;
    }


}
