/*
 * Lets the user view and edit one project's title, content, end date, public flag and category, or
 * leave the project, by sending requester objects whose replies come back as Messages to a private
 * handler. onCreate reads the project id from the arguments, onCreateView binds the widgets and,
 * for a positive id, sends the PROJT0005 detail request, and onActivityCreated then sends the
 * PROJT0019 category request. applyProjectDetail fills the form and picks a read-only, finished or
 * editable layout, while applyCategoryList collects the category choices. Edits, toggles and picks
 * all funnel into updateSubmitButton, and the update and leave replies close the activity once
 * their confirmation dialog is dismissed.
 */
package com.telvetia.mt.ui.project;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0002Requester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.project.PROJT0008Requester;
import com.telvetia.mt.protocol.project.PROJT0019Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.dialog.DateTimePickerDialog;
import com.telvetia.mt.ui.dialog.ListDialog;

import app.dto.attachment.CategoryItem;
import app.dto.attachment.ProjectDetailItem;
import app.preferences.PreferenceStore;

import java.util.ArrayList;

/**
 * Handles its own clicks through onClick; the fields below are shared by the click handler, the
 * reply handler and the dialog callbacks, so they all read and write the same flags.
 */
public class ProjectEditFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "m";
    // ----------------------------------------------------------------------
    // Widgets
    // ----------------------------------------------------------------------
    private TextView titleView, dateView, publicStatusText;
    private ImageView publicIcon;
    private EditText titleEdit, contentEdit;
    private TextView titleCountView, contentCountView;
    private Button categoryButton;

    private Button submitButton;
    private TextView categoryLabel;

    private boolean loaded = false;
    private int pendingCount = 0;

    private ProjectDetailItem projectDetailItem;
    private TalkRoom roomInfo;

    /**
     * Stays 0 when the arguments lack PROJECT_ID, in which case onCreateView sends no detail
     * request.
     */
    private int projectId = 0;
    private Boolean falseValue = false;
    /**
     * Both parts stay null until the picker confirms, and requestProjectUpdate uses them only when
     * both are non-null; otherwise it resends the loaded project's end date.
     */
    private String endDate = null;
    private String endTime = null;
    /**
     * Never reassigned in this class, so the picker is always built with its flag argument set to
     * false.
     */
    private Boolean dateRestricted = true;
    /**
     * Set to true only for an owner whose project has status 1; while true, the clear, date, leave
     * and update clicks do nothing.
     */
    private Boolean finished = falseValue;
    private Boolean isOwner = falseValue;
    /**
     * Set by toggling the public flag or picking a category; once true, updateSubmitButton enables
     * the update button without checking the text fields.
     */
    private Boolean categoryChanged = falseValue;

    /**
     * Either "Y" or "N" as sent with the update; the comparisons against "Y" ignore case.
     */
    private String publicFlag = "N";
    /**
     * -1 until the detail reply sets it; showCategoryList uses it to preselect the matching row.
     */
    private int categoryId = -1;
    /**
     * Appended to on every category reply and never cleared.
     */
    private ArrayList<CategoryItem> categoryItems = new ArrayList<CategoryItem>();
    /**
     * Keeps its previous value, 0 at first, when no category item matches categoryId.
     */
    private int selectedCategoryIndex = 0;

    /**
     * The handler must exist before any request is built, because every requester here receives
     * messageHandler when it is constructed.
     */
    public ProjectEditFragment() {
        messageHandler = new RequestHandler(this);
    }

    /**
     * msg.what selects which requester msg.obj holds; a what value with no case is ignored apart
     * from hiding the progress dialog.
     */
    private class RequestHandler extends ResponseHandler {
        /**
         * 이 핸들러를 사용하는 컨테이너 Fragment 객체
         */
        final ProjectEditFragment fragment;

        RequestHandler(final ProjectEditFragment fragment) {
            super();

            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Runs before the switch, so the progress dialog is hidden for success, failure and
            // unmatched codes alike.
            fragment.dialogManager.hideProgress();

            PROJT0002Requester PROJT0002;
            PROJT0005Requester PROJT0005;
            PROJT0008Requester PROJT0008;
            PROJT0019Requester PROJT0019;

            switch (msg.what) {

                case 16386:
                    // Only this case checks the object's type; for any other object the error is
                    // logged and, when msg.obj is non-null, its error text is read through
                    // BaseProtocol.
                    if (msg.obj instanceof PROJT0002Requester) {
                        PROJT0002 = (PROJT0002Requester) msg.obj;
                        if (PROJT0002.isSuccess()) {
                            // On success the activity closes only after the user dismisses this
                            // message, through ModifyDismissListener.
                            fragment.dialogManager.showMessageWithDismiss(fragment.context.getString(R.string.dm_modfiy_project), fragment.getResources().getString(R.string.DM_CONFIRM), new ModifyDismissListener(this));
                        } else {
                            AppLogger.error(TAG, "PROJT0002 recv. fail:" + fragment.getString(R.string.dm_tas_fail, PROJT0002.getStatus()));
                            fragment.dialogManager.showMessage(fragment.getString(R.string.dm_tas_fail, PROJT0002.getStatus()), fragment.getString(R.string.DM_CONFIRM));
                        }
                    } else {
                        AppLogger.error(TAG, "....Project Member list requester is error!!!");
                        if (msg.obj != null) {
                            AppLogger.error(TAG, ((BaseProtocol) msg.obj).getErrorMsg());
                        }
                    }
                    break;

                case 16389:
                    PROJT0005 = (PROJT0005Requester) msg.obj;

                    // On success applyProjectDetail fills the form and chooses the layout; on
                    // failure the status is logged and shown in a message dialog.
                    if (PROJT0005.isSuccess()) {
                        fragment.applyProjectDetail(PROJT0005);
                    } else {
                        AppLogger.error(TAG, "PROJT0005 recv. fail:" + fragment.getString(R.string.dm_tas_fail, PROJT0005.getStatus()));
                        fragment.dialogManager.showMessage(fragment.getString(R.string.dm_tas_fail, PROJT0005.getStatus()), fragment.getString(R.string.DM_CONFIRM));
                    }
                    break;

                case 16392:
                    PROJT0008 = (PROJT0008Requester) msg.obj;
                    if (PROJT0008.isSuccess()) {
                        // On success LeaveDismissListener closes the activity when this message is
                        // dismissed.
                        fragment.dialogManager.showMessageWithDismiss(fragment.context.getString(R.string.dm_leave_project), getResources().getString(R.string.DM_CONFIRM), new LeaveDismissListener(this));
                    } else {
                        AppLogger.error(TAG, "PROJT0008 recv. fail:" + fragment.getString(R.string.dm_tas_fail, PROJT0008.getStatus()));
                        fragment.dialogManager.showMessage(fragment.getString(R.string.dm_tas_fail, PROJT0008.getStatus()), fragment.getString(R.string.DM_CONFIRM));
                    }

                    break;

                case 16409:
                    PROJT0019 = (PROJT0019Requester) msg.obj;

                    if (PROJT0019.isSuccess()) {
                        // Successful category replies are appended to categoryItems; nothing is
                        // shown until the category button is pressed.
                        fragment.applyCategoryList(PROJT0019);
                    } else {
                        AppLogger.error(TAG, "PROJT0019 recv. fail:" + fragment.getString(R.string.dm_tas_fail, PROJT0019.getStatus()));
                        fragment.dialogManager.showMessage(fragment.getString(R.string.dm_tas_fail, PROJT0019.getStatus()), fragment.getString(R.string.DM_CONFIRM));
                    }

                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        // Only the category list is requested here; the detail request was already sent from
        // onCreateView.
        requestCategoryList();
    }

    @Override
    public void onUpdate(final int type, final int messageId, final int referenceId, Object value1, Object value2) {
        // Nothing happens until roomInfo is set; then only the two listed type codes for the same
        // messageId close the screen.
        if (roomInfo == null) {
            return;
        }
        if (roomInfo.messageId == messageId && (type == 1049873 || type == 1049888)) {
            // runOnUiThread calls finish at once when already on the UI thread and posts it there
            // otherwise.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 채팅방 삭제시
                    AppLogger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sends the category request once the host activity exists.
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                getActivity().finish();
                break;
            case R.id.request_edit:
                // Clear, date, leave and update clicks are ignored once finished; the flag and
                // category buttons are not checked here but are hidden in both the finished and
                // read-only layouts.
                if (!finished) {
                    requestProjectUpdate();
                }
                break;
            case R.id.clear_title:
                if (!finished) {
                    titleEdit.setText("");
                    titleCountView.setText("0/50");
                    // view is the pressed clear button, and findViewById also matches a view
                    // against its own id, so this hides the button that was pressed.
                    view.findViewById(R.id.clear_title).setVisibility(View.GONE);
                }
                break;
            case R.id.clear_content:
                if (!finished) {
                    contentEdit.setText("");
                    contentCountView.setText("0/200");
                    view.findViewById(R.id.clear_content).setVisibility(View.GONE);
                }
                break;
            case R.id.project_date:
                if (!finished) {
                    showDatePicker();
                }
                break;
            case R.id.leave_project:
                if (!finished) {
                    requestLeave();
                }
                break;
            case R.id.project_flag:
                // Any value other than "Y" in either case counts as private and flips to public;
                // for example "y" becomes "N" and shows the private icon.
                if ("Y".equalsIgnoreCase(publicFlag)) {
                    publicFlag = "N";
                    publicStatusText.setText(getString(R.string.MYPROJ_STR0011));
                    publicIcon.setBackgroundResource(R.drawable.project_normal_private);
                } else {
                    publicFlag = "Y";
                    publicStatusText.setText(getString(R.string.MYPROJ_STR0012));
                    publicIcon.setBackgroundResource(R.drawable.project_normal_public);
                }
                // Marks the form changed, so the update button becomes enabled even if a text
                // field is empty.
                categoryChanged = true;
                updateSubmitButton();
                break;
            case R.id.set_category_button:
                showCategoryList();
                break;
            default:
                updateSubmitButton();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing argument bundle or key leaves projectId at 0.
            projectId = getArguments().getInt("PROJECT_ID", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_edit_layout, container, false);

        titleView = view.findViewById(R.id.header_title);
        titleView.setText(getText(R.string.MYPROJ_STR0002));

        view.findViewById(R.id.header_back).setOnClickListener(this);
        // Shown but disabled; only updateSubmitButton enables it later.
        view.findViewById(R.id.request_edit).setVisibility(View.VISIBLE);
        view.findViewById(R.id.request_edit).setEnabled(false);
        view.findViewById(R.id.request_edit).setOnClickListener(this);
        view.findViewById(R.id.leave_project).setOnClickListener(this);
        dateView = view.findViewById(R.id.project_date);
        dateView.setOnClickListener(this);
        publicIcon = view.findViewById(R.id.project_flag);
        publicIcon.setOnClickListener(this);
        categoryLabel = view.findViewById(R.id.category_label);
        categoryButton = view.findViewById(R.id.set_category_button);
        categoryButton.setOnClickListener(this);
        publicStatusText = view.findViewById(R.id.public_status_text);
        titleEdit = view.findViewById(R.id.project_title);
        contentEdit = view.findViewById(R.id.project_content);

        // A non-positive id skips the detail request, leaving the form empty and the update button
        // disabled.
        if (projectId > 0) {

            TALKTasRequester PROJT0005 = new PROJT0005Requester(context, projectId, messageHandler);
            PROJT0005.makeTasRequest();
            onProtocolResult(PROJT0005);
        }

        return view;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so no touch is ever consumed here.
        return false;
    }

    private void showCategoryList() {
        // With no categories loaded yet, the press only logs and no dialog opens.
        if (categoryItems == null || categoryItems.size() == 0) {
            AppLogger.debug(TAG, "### showCategoryList mCategoryItems==null || mCategoryItems.size()==0");

            return;
        }

        final String[] names = new String[categoryItems.size()];

        // Builds the display names and, in the same pass, finds the row whose id equals
        // categoryId; if several match, the last one wins.
        for (int i = 0; i < categoryItems.size(); i++) {
            names[i] = categoryItems.get(i).name;

            if (categoryId == categoryItems.get(i).id) {
                selectedCategoryIndex = i;
            }
        }


        dialogManager.showSelectList(names, false, new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position, Object value) {
                // A position of -1 changes nothing.
                if (position == -1) {
                    return;
                }

                // Stores the picked id and label and marks the form changed, which enables the
                // update button for owners.
                categoryId = categoryItems.get(position).id;

                categoryButton.setText(names[position]);
                selectedCategoryIndex = position;

                categoryChanged = true;

                updateSubmitButton();
            }
        }, getResources().getString(R.string.MYPROJ_STR0024), getResources().getString(R.string.DM_CANCEL), null, selectedCategoryIndex);

    }

    private void hideKeyboard() {
        if (getView() != null) {
            // Uses the title field's window token; does nothing once the fragment's view is gone.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().findViewById(R.id.project_title).getWindowToken(), 0);
        }
    }

    private void showDatePicker() {

        hideKeyboard();

        try {
            // Seeds only the date part when none is set yet; endTime is left as it is.
            if (endDate == null) {
                String tempDate = DateUtils.getFutureTimestamp(0, 0, 1, 0, 0);
                // Only a 12-character timestamp is used, and its first 8 characters become
                // endDate; any other length or null leaves endDate null.
                if (tempDate != null && tempDate.length() == 12) {
                    endDate = tempDate.substring(0, 8);
                }

                AppLogger.debug(TAG, "tempDate:" + tempDate + ", mEndDate:" + endDate + ", mEndTime:" + endTime);
            }

            // endTime may still be null here; the pair is the picker's starting value.
            String[] dateSet = {endDate, endTime};

            DateTimePickerDialog picker = new DateTimePickerDialog(getActivity(), getString(R.string.MYPROJ_STR0032), dateSet, !dateRestricted) {
                @Override
                protected void onConfirm(View view, int position, Object value) {
                    String[] dateSet = (String[]) value;
                    ProjectEditFragment.this.endDate = dateSet[0];
                    ProjectEditFragment.this.endTime = dateSet[1];

                    AppLogger.debug(TAG, "mEndDate:" + ProjectEditFragment.this.endDate + ", mEndTime:" + ProjectEditFragment.this.endTime);

                    // Joins date and time, passes the joined text through Long.valueOf and formats
                    // it with the datepattern resource for the date label.
                    dateView.setText(DateUtils.formatStringDate("" + Long.valueOf(endDate + endTime), context.getResources().getString(R.string.datepattern_yyyyMMddEEEHHmm)));

                    updateSubmitButton();
                }
            };

            picker.show();

        } catch (Exception e) {
            // Any exception while seeding the date or building and showing the picker is only
            // printed, and no dialog appears.
            e.printStackTrace();
        }
    }


    // ----------------------------------------------------------------------
    // TAS 요청 처리
    // ----------------------------------------------------------------------

    private void applyProjectDetail(PROJT0005Requester PROJT0005) {
        AppLogger.error(TAG, "PROJT0005 recv. success");

        projectDetailItem = PROJT0005.getProjectDetailItem();

		// Ownership compares the creator id with the stored user id turned into a string, so both
		// must render exactly the same.
		isOwner = projectDetailItem.creatorUserId.equals("" + PreferenceStore.getInstance(context).getUserIdnfr());

        AppLogger.error(TAG, "PROJT0005 mIsRight:" + isOwner + ", finished:" + (projectDetailItem.status == 1));

        // Non-owners get the read-only layout; owners with status 1 get the finished layout with a
        // disabled leave button; other owners get a visible leave button and a hidden category
        // label.
        if (!isOwner) {
            showReadOnlyView();
        } else if (projectDetailItem.status == 1) {
            finished = true;
            getView().findViewById(R.id.leave_project).setVisibility(View.VISIBLE);
            showFinishedState();
        } else {
            getView().findViewById(R.id.leave_project).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.category_label).setVisibility(View.GONE);
        }

        try {
            // The text is set before the watchers are added, so loading it does not call
            // updateSubmitButton and the button stays disabled until the user changes something.
            titleEdit.setText(projectDetailItem.title);
            contentEdit.setText(projectDetailItem.summary);

            titleEdit.addTextChangedListener(new android.text.TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Edits while finished leave the button state alone.
                    if (finished) return;
                    updateSubmitButton();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            contentEdit.addTextChangedListener(new android.text.TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (finished) return;
                    updateSubmitButton();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The flag and icon follow the loaded publicYn, with any value but "Y" in either case
            // shown as private.
            if ("Y".equalsIgnoreCase(projectDetailItem.publicYn)) {
                publicFlag = "Y";
                publicStatusText.setText(getString(R.string.MYPROJ_STR0012));
                publicIcon.setBackgroundResource(R.drawable.project_normal_public);
            } else {
                publicFlag = "N";
                publicStatusText.setText(getString(R.string.MYPROJ_STR0011));
                publicIcon.setBackgroundResource(R.drawable.project_normal_private);
            }

            String categoryTitle = projectDetailItem.categoryName;

            // An empty or null category name shows the none title on both the button and the
            // label.
            categoryButton.setText(TextUtils.isEmpty(categoryTitle) ? getString(R.string.category_none_title) : categoryTitle);

            categoryLabel.setText(TextUtils.isEmpty(categoryTitle) ? getString(R.string.category_none_title) : categoryTitle);

            categoryId = projectDetailItem.categoryId;

        } catch (Exception e) {
            AppLogger.error(TAG, "PROJT0005 exception :::" + e.toString());
        }
    }

    private void applyCategoryList(PROJT0019Requester PROJT0019) {
        AppLogger.error(TAG, "PROJT0019 recv. success");

        AppLogger.error(TAG, "getCategoryItemListCount:" + PROJT0019.getCategoryItemListCount());

        // Appends each item in reply order, so the list rows and the dialog names share the same
        // indexes.
        if (PROJT0019.getCategoryItemListCount() > 0) {
            for (int i = 0; i < PROJT0019.getCategoryItemListCount(); i++) {
                CategoryItem item = PROJT0019.getCategoryItem(i);
                categoryItems.add(item);
            }
        }
    }

    /**
     * Disables both text fields and hides every editing control, showing only the category label.
     */
    private void showReadOnlyView() {
        titleEdit.setEnabled(false);
        contentEdit.setEnabled(false);
        getView().findViewById(R.id.request_edit).setVisibility(View.GONE);
        getView().findViewById(R.id.leave_project).setVisibility(View.GONE);
        getView().findViewById(R.id.set_category_button).setVisibility(View.GONE);
        getView().findViewById(R.id.project_flag).setVisibility(View.GONE);
        getView().findViewById(R.id.category_label).setVisibility(View.VISIBLE);
    }

    /**
     * Called after finished is set, so updateSubmitButton disables the button unless
     * categoryChanged is already true.
     */
    private void showFinishedState() {
        dateView.setEnabled(false);
        titleEdit.setEnabled(false);
        contentEdit.setEnabled(false);

        updateSubmitButton();

        getView().findViewById(R.id.leave_project).setEnabled(false);
        getView().findViewById(R.id.set_category_button).setVisibility(View.GONE);
        getView().findViewById(R.id.project_flag).setVisibility(View.GONE);
        getView().findViewById(R.id.category_label).setVisibility(View.VISIBLE);
    }

    /**
     * Example: owner, no category change, title "A", empty content gives a disabled button, and
     * typing one content character enables it; after a category pick it stays enabled even if both
     * fields are cleared.
     */
    private void updateSubmitButton() {
        if (!isOwner) {
            getView().findViewById(R.id.request_edit).setVisibility(View.GONE);
            return;
        }

        if (categoryChanged) {
            getView().findViewById(R.id.request_edit).setEnabled(true);
            return;
        }

		if (TextUtils.isEmpty(titleEdit.getText().toString()) || TextUtils.isEmpty(contentEdit.getText().toString()) || finished) {
			getView().findViewById(R.id.request_edit).setEnabled(false);
		} else {
			getView().findViewById(R.id.request_edit).setEnabled(true);
		}
    }

    /**
     * Closes the host activity when the update confirmation is dismissed, reaching it through the
     * handler's fragment.
     */
    private class ModifyDismissListener implements DialogInterface.OnDismissListener {

        final RequestHandler handler;

        ModifyDismissListener(final RequestHandler requestHandler) {
            this.handler = requestHandler;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            handler.fragment.activity.finish();
        }
    }

    /**
     * Closes the host activity when the leave confirmation is dismissed.
     */
    private class LeaveDismissListener implements DialogInterface.OnDismissListener {

        final RequestHandler handler;

        LeaveDismissListener(final RequestHandler requestHandler) {
            handler = requestHandler;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            handler.fragment.activity.finish();
        }
    }

    private void requestProjectUpdate() {
        hideKeyboard();

        // The update request is sent only after this message dialog is dismissed.
        dialogManager.showMessageWithDismiss(context.getString(R.string.dmmodifyproject), getResources().getString(R.string.DM_CONFIRM), new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                PROJT0002Requester PROJT0002;

                // Example: endDate set but endTime null falls back to the loaded project's end
                // date.
                String endDateTime = (endDate != null && endTime != null) ? endDate + endTime : projectDetailItem.endDate;

                // Sends the current text of both fields, the flag, the category id and the chosen
                // end date for projectId.
                PROJT0002 = new PROJT0002Requester(context, projectId, titleEdit.getText().toString(), "Y", endDateTime, publicFlag, contentEdit.getText().toString(), categoryId, messageHandler);

                PROJT0002.makeTasRequest();

                onProtocolResult(PROJT0002);
            }
        });

    }

    /**
     * Sends the category request; the reply is handled by the 16409 case in RequestHandler.
     */
    private void requestCategoryList() {

        PROJT0019Requester PROJT0019;

        PROJT0019 = new PROJT0019Requester(context, messageHandler);

        PROJT0019.makeTasRequest();

        onProtocolResult(PROJT0019);

    }

    /**
     * Sends the leave request at once, with no confirmation before it; the 16392 case handles the
     * reply.
     */
    private void requestLeave() {

        PROJT0008Requester PROJT0008;

        PROJT0008 = new PROJT0008Requester(context, projectId, messageHandler);
        PROJT0008.makeTasRequest();

        onProtocolResult(PROJT0008);
    }

    private void checkActivityFinishing() {
        getActivity().isFinishing();
    }

    private void noop() {
    }

    private void hideKeyboardAndCheckFinishing() {
        hideKeyboard();
        checkActivityFinishing();
    }
}
