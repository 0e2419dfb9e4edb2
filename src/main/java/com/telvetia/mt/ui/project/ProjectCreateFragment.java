/*
 * Builds the project-creation form and sends it as a PROJT0001 request. The form has title and
 * body fields, a recipient picker, an end date with a date-only toggle, a notify flag and a
 * category chooser. onActivityCreated calls initViews, which wires the views, sets a default end
 * date and asks for the category list with PROJT0019. Both requests report back through
 * ProjectHandler, which calls handleCategoryItems or shows the result dialog. The listeners update
 * the shared fields endDate, endTime, dateOnly, recipients and categoryId, and updateSubmitButton
 * and submitProject read them.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.project.PROJT0001Requester;
import com.telvetia.mt.protocol.project.PROJT0019Requester;
import com.telvetia.mt.ui.AbstractTMTFragmentV2;
import com.telvetia.mt.ui.dialog.DateTimePickerDialog;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.organization.OrganizationTreeActivity;
import com.telvetia.mt.utils.RecipientConverter;
import com.telvetia.mt.utils.widget.AutoMultiLayout;
import app.letter.model.Recipient;
import app.dto.attachment.CategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint warning is silenced for the ProjectHandler the constructor stores in messageHandler;
 * requests receive that handler so their replies come back to this fragment.
 */
@SuppressLint("HandlerLeak")
public class ProjectCreateFragment extends AbstractTMTFragmentV2 implements View.OnClickListener {
    private final static String TAG = "e0";
    private static final int REQUEST_CODE_ORGANIZATION = 1000;
    private View.OnTouchListener touchListener;
    private TextView endDateText;

    /**
     * True when the project ends on a day rather than a moment. It picks the display format, the
     * comparison width in submitProject and the Y or N flag sent with the request.
     */
    private Boolean dateOnly = true;

    /**
     * endDate holds 8 characters and endTime holds 6. Joined, they form a 14-digit value that is
     * parsed with Long.valueOf for display. Both stay null until a default or a picked date sets
     * them.
     */
    private String endDate = null;
    private String endTime = null;

    private TextView textCountText;
    private ImageView dateToggleImage;
    private ImageView notifyToggleImage;
    private TextView notifyLabel;
    /**
     * Sent as it is in the request; the notify toggle in onClick flips it between Y and N.
     */
    private String notifyFlag = "N";
    private Button categoryButton;
    /**
     * Stays -1 until the category reply arrives, then holds the id of the first or the chosen
     * category.
     */
    private int categoryId = -1;
    private ArrayList<CategoryItem> categoryItems = new ArrayList<CategoryItem>();
    /**
     * Passed to the list dialog so that it opens on the last chosen row.
     */
    private int selectedCategoryIndex = 0;

    private LinearLayout recipientContainer;
    private List<Recipient> recipients = new ArrayList<Recipient>();
    /**
     * The picker's raw selection, sent back to the picker so it reopens with the same members
     * checked. Unlike recipients, it is not filtered for the current user.
     */
    private ArrayList<OrgMember> selectedAddresses = new ArrayList<>();

    public ProjectCreateFragment() {
        messageHandler = new ProjectHandler(this);

        // Touching the title or the body collapses the recipient chips to the one-line summary.
        // Returning false lets the EditText still receive the touch.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showRecipientSummary(false);
                return false;
            }
        };
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * Rebuilds the chip row from scratch. Each chip carries its Recipient as its tag, so its click
     * listener can remove that exact object from recipients and then recheck the submit button.
     */
    private void showRecipientChips(List<Recipient> recipients) {
        final AutoMultiLayout layout = getView().findViewById(R.id.al_layout);
        layout.removeAllViews();

        TextView childMemoButton;

        for (Recipient recipient : recipients) {

            View.OnClickListener chipClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.removeView(v);
                    ProjectCreateFragment.this.recipients.remove(v.getTag());
                    updateSubmitButton();
                }
            };
            childMemoButton = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_tag_button, null);
            childMemoButton.setTag(recipient);
            childMemoButton.setText(recipient.name + " " + recipient.position);
            childMemoButton.setOnClickListener(chipClickListener);
            layout.addView(childMemoButton);
        }
    }

    /**
     * Uses the title field's window token, and does nothing once the fragment's view is gone.
     */
    private void hideKeyboard() {
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().findViewById(R.id.et_title).getWindowToken(), 0);
        }
    }

    /**
     * Seeds the end fields from a 12-character timestamp returned by DateUtils.getFutureTimestamp.
     * The first 8 characters become endDate, and the last 4 plus "00" become a 6-character
     * endTime, so the joined value has the 14 digits of yyyyMMddHHmmss. A timestamp of any other
     * length leaves both fields as they were.
     */
    private void updateEndDateText() {
        String tempDate = DateUtils.getFutureTimestamp(0, 0, 1, 0, 0);

        if (tempDate != null && tempDate.length() == 12) {
            endDate = tempDate.substring(0, 8);
            endTime = tempDate.substring(8) + "00";
        }

        // The same 14-digit value is formatted with or without the time part, depending on
        // dateOnly.
        if (dateOnly) {
            endDateText.setText(DateUtils.formatStringDate("" + Long.valueOf(endDate + endTime), context.getResources().getString(R.string.date_full_no_time_format4)));
        } else {
            endDateText.setText(DateUtils.formatStringDate("" + Long.valueOf(endDate + endTime), context.getResources().getString(R.string.date_full_time_format4)));
        }
    }


    /**
     * Opens the picker on the current end date, seeding a default first if none exists yet. Any
     * exception while building the dialog is printed, and the picker is not shown.
     */
    private void showEndDatePicker() {
        hideKeyboard();
        try {
            String tempDate;
            if (endDate == null) {
                tempDate = DateUtils.getFutureTimestamp(0, 0, 1, 0, 0);
                if (tempDate != null && tempDate.length() == 12) {
                    endDate = tempDate.substring(0, 8);
                    endTime = tempDate.substring(8) + "00";
                }
                AppLogger.debug(TAG, "tempDate:" + tempDate + ", mEndDate:" + endDate + ", mEndTime:" + endTime);
            }

            String[] endDateObj = new String[2];
            endDateObj[0] = endDate;
            endDateObj[1] = endTime;

            // The dialog receives the inverse of dateOnly.
            boolean _dateOnly = !dateOnly;

            new DateTimePickerDialog(getActivity(), getString(R.string.project_end_date), endDateObj, _dateOnly) {
                @Override
                protected void onConfirm(View v, final int checkedId, final Object input) {
                    // The dialog returns a two-element array in the same date-then-time order it
                    // was given.
                    String[] res = (String[]) input;
                    endDate = res[0];
                    endTime = res[1];
                    AppLogger.debug(TAG, "mEndDate:" + endDate + ", mEndTime:" + endTime);
                    if (dateOnly) {
                        endDateText.setText(DateUtils.formatStringDate("" + Long.valueOf(endDate + endTime), ProjectCreateFragment.this.context.getResources().getString(R.string.date_full_no_time_format4)));
                    } else {
                        endDateText.setText(DateUtils.formatStringDate("" + Long.valueOf(endDate + endTime), ProjectCreateFragment.this.context.getResources().getString(R.string.date_full_time_format4)));
                    }
                    // A picked date can complete the required fields, so the submit button is
                    // rechecked.
                    updateSubmitButton();
                }
            }.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rejects an end date in the past before sending anything. In date-only mode, the 8-digit
     * endDate is compared with today's yyyyMMdd, so a project ending today still passes.
     * Otherwise, the 14-digit endDate plus endTime is compared with the current time to the
     * second.
     */
    private void submitProject() {
        hideKeyboard();
        String curDate = "";
        String checkEndDate = endDate + endTime;
        curDate = DateUtils.getNowFormatted("yyyyMMddHHmmss");
        if (dateOnly) {
            checkEndDate = endDate;
            curDate = DateUtils.getNowFormatted("yyyyMMdd");
        }

        AppLogger.debug(TAG, "endDate:" + checkEndDate + ", curDate:" + curDate);

        // The comparison is numeric and works only because both sides have the same width, 8
        // digits or 14 digits.
        if (StringUtils3.parseLong(checkEndDate) < StringUtils3.parseLong(curDate)) {
            dialogManager.showAlert(context.getResources().getString(R.string.project_back_date), context.getResources().getString(R.string.dialog_ok));
            return;
        }

        // Joins the recipient ids into a bracketed, comma-separated list: ids 12 and 34 give
        // "12,34" and then "[12,34]". With no recipients the value stays empty and gets no
        // brackets.
        String receivers = "";
        if (recipients != null) {
            for (Recipient receiver : recipients) {
                if (!TextUtils.isEmpty(receivers)) {
                    receivers += "," + receiver.id;
                } else {
                    receivers = receiver.id;
                }
            }

            // Collapses the doubled commas that an empty id would leave.
            receivers = receivers.replaceAll(",,", ",");
            receivers = receivers.trim();

            if (!TextUtils.isEmpty(receivers))
                receivers = "[" + receivers + "]";
        }

        String title = ((EditText) getView().findViewById(R.id.et_title)).getText().toString().trim();
        String comment = ((EditText) getView().findViewById(R.id.et_content)).getText().toString().trim();
        // The full endDate plus endTime is sent even in date-only mode; the Y or N flag carries
        // the dateOnly setting.
        PROJT0001Requester requester = new PROJT0001Requester(context, title, comment, dateOnly ? "Y" : "N", endDate + endTime, receivers, notifyFlag, categoryId, messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    /**
     * ProjectHandler calls this on a successful PROJT0019 reply. It appends every item, and when
     * at least one arrived it makes the first the current category and shows its name. An empty
     * reply leaves categoryId at -1 and the button text unchanged.
     */
    void handleCategoryItems(PROJT0019Requester response) {
        AppLogger.error(TAG, "PROJT0019 recv. success");
        AppLogger.error(TAG, "getCategoryItemListCount:" + response.getCategoryItemListCount());
        if (response.getCategoryItemListCount() > 0) {
            for (int index = 0; index < response.getCategoryItemListCount(); index++) {

                CategoryItem categoryItem = response.getCategoryItem(index);
                categoryItems.add(categoryItem);
            }

            categoryId = categoryItems.get(0).id;
            categoryButton.setText(categoryItems.get(0).name);
        }
    }

    /**
     * The reply does not come back as a return value; it arrives later through messageHandler.
     */
    private void requestCategoryList() {
        PROJT0019Requester requester = new PROJT0019Requester(context, messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    /**
     * Does nothing until the categories have loaded.
     */
    private void showCategoryDialog() {
        if (this.categoryItems == null || this.categoryItems.size() == 0) {
            AppLogger.debug(TAG, "### showCategoryList mCategoryItems==null || mCategoryItems.size()==0");
            return;
        }

        final String[] names = new String[this.categoryItems.size()];
        for (int index = 0; index < this.categoryItems.size(); index++) {
            names[index] = this.categoryItems.get(index).name;
        }

        dialogManager.showListDialog(names, false, new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(View owner, int which, Object tag) {
                // A value of -1 for which is ignored, so the current category, button text and
                // selected index are kept.
                if (which == -1)
                    return;
                categoryId = categoryItems.get(which).id;
                categoryButton.setText(names[which]);
                selectedCategoryIndex = which;
            }
        }, this.getResources().getString(R.string.select_project_category), this.getResources().getString(R.string.configure_cancel),
                null, selectedCategoryIndex);
    }

    /**
     * Switches between the chip row and a one-line summary. The chips appear only when they are
     * asked for and at least one recipient exists. The summary shows a single name, or, for 3
     * recipients, the first name with the count 2 of the others through letter_recipient_label.
     * With no recipients it is blank.
     */
    @SuppressLint("StringFormatMatches")
    private void showRecipientSummary(boolean isShowInputFields) {
        if (isShowInputFields && recipients.size() > 0) {
            getView().findViewById(R.id.al_layout).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.tv_address).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.al_layout).setVisibility(View.GONE);
            TextView addressText = getView().findViewById(R.id.tv_address);
            addressText.setVisibility(View.VISIBLE);
            addressText.setText("");

            if (recipients.size() == 1) {
                addressText.setText(recipients.get(0).getDisplayName());
            } else if (recipients.size() > 1) {
                addressText.setText(String.format(getString(R.string.letter_recipient_label), recipients.get(0).getDisplayName(), (recipients.size() - 1) + ""));
            }
        }
    }

    /**
     * Launches OrganizationTreeActivity for a result under REQUEST_CODE_ORGANIZATION, and the
     * answer is handled in onActivityResult. The previous selection is passed only when it is
     * non-empty.
     */
    private void openOrganizationPicker() {
        String[] existingIds = new String[recipients.size()];
        for (int index = 0; index < recipients.size(); index++) {
            existingIds[index] = recipients.get(index).id;
        }

        Intent intent = new Intent(context, OrganizationTreeActivity.class);
        intent.putExtra("EXTRA_CALL_TYPE", 3);
        intent.putExtra("IS_LETTER", true);
        if (selectedAddresses.size() != 0)
            intent.putParcelableArrayListExtra("EXTRA_CHECK_LIST", selectedAddresses);
        intent.putExtra("EXTRA_TITLE", getString(R.string.project_recipients));
        startActivityForResult(intent, REQUEST_CODE_ORGANIZATION);
    }

    /**
     * Enables submit only when all of these hold: there is at least one recipient, both end fields
     * are set, and the title and body are non-empty. The text check is not trimmed, so a field of
     * spaces counts as filled. An empty recipient list also forces the summary view, which hides
     * an emptied chip row.
     */
    private void updateSubmitButton() {
        if (recipients != null && recipients.size() > 0 && endDate != null && endTime != null
                && !TextUtils.isEmpty(((TextView) getView().findViewById(R.id.et_content)).getText().toString())
                && !TextUtils.isEmpty(((TextView) getView().findViewById(R.id.et_title)).getText().toString())) {
            getView().findViewById(R.id.btn_submit).setEnabled(true);
        } else {
            getView().findViewById(R.id.btn_submit).setEnabled(false);
        }

        if(recipients.size() == 0) {
            showRecipientSummary(false);
        }
    }

    /**
     * Must run after the layout exists, which is why onActivityCreated calls it. Attachments and
     * the delete button start hidden and submit starts disabled. After wiring the listeners, it
     * sets the default end date, computes the button state once and requests the category list.
     */
    @Override
    protected void initViews() {

        getView().findViewById(R.id.btn_attachment).setVisibility(View.GONE);
        getView().findViewById(R.id.ll_attachment_list).setVisibility(View.GONE);

        getView().findViewById(R.id.iv_back).setOnClickListener(this);
        getView().findViewById(R.id.btn_add_recipient).setOnClickListener(this);
        getView().findViewById(R.id.tv_address).setOnClickListener(this);
        getView().findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.btn_submit).setEnabled(false);
        getView().findViewById(R.id.btn_submit).setOnClickListener(this);
        recipientContainer = getView().findViewById(R.id.ll_recipient_list);
        recipientContainer.setVisibility(View.GONE);

        notifyLabel = getView().findViewById(R.id.tv_notify_label);

        endDateText = getView().findViewById(R.id.tv_endDate);
        endDateText.setOnClickListener(this);

        textCountText = getView().findViewById(R.id.tv_count);
        dateToggleImage = getView().findViewById(R.id.iv_date_toggle);
        dateToggleImage.setOnClickListener(this);
        notifyToggleImage = getView().findViewById(R.id.iv_notify_toggle);
        notifyToggleImage.setOnClickListener(this);
        categoryButton = getView().findViewById(R.id.btn_select);
        categoryButton.setOnClickListener(this);

        getView().findViewById(R.id.et_title).setOnTouchListener(touchListener);
        getView().findViewById(R.id.et_content).setOnTouchListener(touchListener);
        // 삭제 버튼
        getView().findViewById(R.id.btn_delete).setVisibility(View.GONE);
        getView().findViewById(R.id.btn_delete).setOnClickListener(this);

        ((TextView) getView().findViewById(R.id.tv_title)).setText(R.string.project_create_title);

        ((EditText) getView().findViewById(R.id.et_title)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to the title rechecks submit, shows the clear button only while text
                // exists and updates the counter; for example, 7 characters shows "7/50".
                updateSubmitButton();
                if (s.length() > 0) {
                    getView().findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
                    textCountText.setText(s.length() + "/50");
                } else {
                    getView().findViewById(R.id.btn_delete).setVisibility(View.GONE);
                    textCountText.setText("0/50");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((EditText) getView().findViewById(R.id.et_content)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // endDateText must already be bound at this point, because updateEndDateText writes to it.
        updateEndDateText();
        updateSubmitButton();

        requestCategoryList();
    }


    /**
     * Always returns true, so the caller does no further back handling. If a title, a body,
     * summary text or a recipient exists, finishing waits for the confirm dialog to be dismissed.
     * Otherwise the activity finishes at once.
     */
    @Override
    public boolean isBackConsumed() {
        String title = ((EditText) getView().findViewById(R.id.et_title)).getText().toString().trim();
        String content = ((EditText) getView().findViewById(R.id.et_content)).getText().toString().trim();
        String recipientText = ((TextView) getView().findViewById(R.id.tv_address)).getText().toString().trim();
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content) || !TextUtils.isEmpty(recipientText) || recipients.size() != 0) {
            dialogManager.showConfirm(getString(R.string.confirm_back), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishActivity();
                }
            });
            return true;
        }

        finishActivity();
        return true;
    }

    /*
     * 액티비티를 종료시킨다.
     */
    @Override
    public void finishActivity() {

        // The keyboard is hidden first, while the view still exists to supply its window token.
        hideKeyboard();
        requireActivity().finish();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Replaces recipients with the picker's choice. The OrgMember list is kept for reopening the
     * picker. It is converted to Recipient objects, stripped of the current user and shown as
     * chips, and the submit button is rechecked. A result other than RESULT_OK changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ORGANIZATION:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<OrgMember> selectedAddresses = data.getParcelableArrayListExtra("SELECT_LIST");

                    this.selectedAddresses = selectedAddresses;

                    List<Recipient> recipients = RecipientConverter.toRecipientInfos(selectedAddresses);
                    this.recipients.clear();
                    this.recipients.addAll(recipients);
                    int myId = lockSettings.getUserId();

                    // The current user is never a recipient of their own project
                    for (int index = 0; index < this.recipients.size(); index++) {
                        Recipient sender = this.recipients.get(index);
                        // Recipient ids are strings, so the numeric user id is turned into text to
                        // compare. The break ends the loop right after the removal, so only the
                        // first match is removed.
                        if (sender.id.equals(myId + "")) {
                            this.recipients.remove(sender);
                            break;
                        }
                    }
                    showRecipientChips(this.recipients);
                    updateSubmitButton();

                    // Shows the chip row; if the list ended up empty, showRecipientSummary falls
                    // back to the summary text.
                    showRecipientSummary(true);

                    for (OrgMember item : selectedAddresses) {
                        AppLogger.error(TAG, "onActivityResult, select address : " + item.getName() + ", id : " + item.getId());
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.iv_back) {
            isBackConsumed();
            return;
        } else if (id == R.id.btn_delete) {
            ((EditText) getView().findViewById(R.id.et_title)).setText("");
            textCountText.setText("0/50");
            // The clicked view is btn_delete itself, and View.findViewById returns the view itself
            // when its own id matches.
            view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
            return;
        } else if (id == R.id.btn_add_recipient) {
            openOrganizationPicker();
            return;
        } else if (id == R.id.btn_submit) {
            submitProject();
            return;
        } else if (id == R.id.tv_address) {
            showRecipientSummary(true);
            return;
        } else if (id == R.id.tv_endDate) {
            showEndDatePicker();
            return;
        } else if (id == R.id.btn_select) {
            showCategoryDialog();
            return;
        } else if (id == R.id.iv_date_toggle) {
            // Flips dateOnly; the "on" icon means date-only mode. The end text is reformatted only
            // when a date exists, because formatting needs endDate.
            if (!dateOnly) {
                dateOnly = true;
                dateToggleImage.setBackgroundResource(R.drawable.ico_toggle_on);
            } else {
                dateOnly = false;
                dateToggleImage.setBackgroundResource(R.drawable.ico_toggle_off);
            }
            if (endDate != null) {
                if (dateOnly) {
                    endDateText.setText(DateUtils.formatStringDate("" + Long.valueOf(endDate + endTime), context.getResources().getString(R.string.date_full_no_time_format4)));
                } else {
                    endDateText.setText(DateUtils.formatStringDate("" + Long.valueOf(endDate + endTime), context.getResources().getString(R.string.date_full_time_format4)));
                }
            }
            return;
        } else if (id == R.id.iv_notify_toggle) {
            // Any value other than Y counts as off, so from the initial "N" the first tap turns
            // notification on.
            if (!"Y".equalsIgnoreCase(notifyFlag)) {
                notifyFlag = "Y";
                notifyLabel.setText(getString(R.string.project_notify));
                notifyToggleImage.setBackgroundResource(R.drawable.ico_toggle_on);
            } else {
                notifyFlag = "N";
                notifyLabel.setText(getString(R.string.project_no_notify));
                notifyToggleImage.setBackgroundResource(R.drawable.ico_toggle_off);
            }
        }
    }

    /**
     * Inflates the layout without attaching it; initViews looks up the views later.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_create, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debug(TAG, "onResume : ");
    }
}
