/*
 * Edits the text of one project review and sends it either as a new review or as an update of an
 * existing one. The caller's arguments decide the mode: a PROJECT_REVIEW_EVALUATE_ID above 0 makes
 * sendReview send PROJT0202 for that review; otherwise it sends PROJT0201 for the project.
 * onActivityCreated calls initViews once the view exists, which loads the arguments, prefills the
 * text and wires the send button. Pressing send shows a message, and dismissing it sends the
 * request. WriteHandler receives the reply and, on success, finishes the activity once its message
 * is dismissed.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.letter.model.Attachment;
import app.letter.model.Recipient;
import app.letter.model.ThreadSummary;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0201Requester;
import com.telvetia.mt.protocol.project.PROJT0202Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.MenuPopup;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ProjectReviewWriteFragment extends BaseFragment implements OnClickListener {
    private final static String TAG = "l";

    private static final int MSG_NEW_REVIEW = 1000;
    private static final int MSG_UPDATE_REVIEW = 1001;

    private ThreadSummary reviewModel;
    private AppConfig.ReplyType editorConfig;
    private String formatHint = "<FONT color=orange size=2 face=\"Malgun Gothic\"><BR>\n" +
            "<P>&gt;&gt;&gt; FORMAT</P></FONT>";

    private MenuPopup keyboardPopup;
    private List<AttachFile> recipients = new ArrayList<AttachFile>();
    private List<Attachment> attachments = new ArrayList<Attachment>();
    private Recipient draftUploader = null;
    private int pendingCount = 0;

    /**
     * 업로드 가능한 첨부 파일 최대 사이즈 (20M)
     */
    private long maxFileSize = 20 * 1024 * 1024L;

    /**
     * -1 means the argument was not given; an evaluateId above 0 selects the update request in
     * sendReview.
     */
    private int projectId = -1;
    private int evaluateId = -1;
    private String reviewContent = "";

    /**
     * Replies to PROJT0201 and PROJT0202 go to WriteHandler, which closes the screen on success.
     */
    public ProjectReviewWriteFragment() {
        this.messageHandler = new WriteHandler(this);
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * Needs the view for its window token, so it does nothing once getView returns null.
     */
    private void hideKeyboard() {
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().findViewById(R.id.review).getWindowToken(), 0);
        }
    }

    /**
     * Shows the loading dialog before the request, and WriteHandler dismisses it when the reply
     * arrives. The text sent is whatever the review field holds at this moment.
     */
    private void sendReview() {
        hideKeyboard();

        dialogManager.showLoading();

        String email = ((EditText) getView().findViewById(R.id.review)).getText().toString();
        // An existing review id means update; -1 or 0 means a new review under projectId.
        if(evaluateId > 0){
            TALKTasRequester asReq = new PROJT0202Requester(context, evaluateId, email, messageHandler);
            asReq.makeTasRequest();
            onProtocolResult(asReq);
        }else {
            TALKTasRequester asReq = new PROJT0201Requester(context, projectId, email, messageHandler);
            asReq.makeTasRequest();
            onProtocolResult(asReq);
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.title_left_btn) {
            hideKeyboard();
            getActivity().finish();
        } else if (viewId == R.id.send_btn) {
            // The request is sent only after this message dialog is dismissed, through its dismiss
            // listener.
            dialogManager.showMessageWithListener(context.getString(R.string.project_review_ok), getResources().getString(R.string.dialog_confirm), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    sendReview();
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_project_review_write, container, false);

        return v;
    }

    /**
     * <pre>
     * 초기 베이스 뷰 작성
     * </pre>
     */
    @Override
    protected void initViews() {

        // Argument reading is wrapped, so an exception there is only logged and the rest of the
        // setup still runs.
        try {
            if (getArguments() != null) {
                projectId = getArguments().getInt("PROJECT_ID", -1);

                reviewContent = getArguments().getString("PROJECT_REVIEW_CONTENT","");
                // The existing text is set before the TextWatcher below is attached, so prefilled
                // text leaves send disabled until the user edits the field.
                if(!TextUtils.isEmpty(reviewContent)){
                    ((EditText) getView().findViewById(R.id.review)).setText(reviewContent);
                }
                // A missing id stays -1, which sendReview treats as a new review.
                evaluateId = getArguments().getInt("PROJECT_REVIEW_EVALUATE_ID",-1);
            }
        } catch (Exception e) {
            AppLogger.debug(TAG, "getArguments Exception:" + e.toString());
        }
        setHasOptionsMenu(true);

        // 보낸사람 및 수신자 뷰 세팅
        getView().findViewById(R.id.sender_layout).setVisibility(View.GONE);
        getView().findViewById(R.id.recipient_layout).setVisibility(View.GONE);

        getView().findViewById(R.id.title_left_btn).setOnClickListener(this);
        getView().findViewById(R.id.send_btn).setVisibility(View.VISIBLE);
        // Send starts disabled, and the TextWatcher enables it only while the field is non-empty.
        getView().findViewById(R.id.send_btn).setEnabled(false);
        getView().findViewById(R.id.send_btn).setOnClickListener(this);

        // The title reads as edit when prefilled text came in, and as write otherwise.
        if(TextUtils.isEmpty(reviewContent)){
            ((TextView) getView().findViewById(R.id.titlebar_title)).setText(R.string.project_write_evaluate);
        }else{
            ((TextView) getView().findViewById(R.id.titlebar_title)).setText(R.string.project_edit_evaluate);
        }

        ((EditText) getView().findViewById(R.id.review)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked after each change: one or more characters enable send, and an empty
                // field disables it.
                if (s.length() > 0) {
                    getView().findViewById(R.id.send_btn).setEnabled(true);
                } else {
                    getView().findViewById(R.id.send_btn).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // projectId is read again here with a default of 0, so without arguments it ends as 0
        // rather than the -1 set above.
        projectId = getArguments() != null ? getArguments().getInt("PROJECT_ID", 0) : 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews runs here rather than in onCreateView because it reaches every view through
        // getView, which is only set once onCreateView has returned.
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideKeyboard();
    }

    @Override
    public void onConfigurationChanged(Configuration arg0) {
        super.onConfigurationChanged(arg0);

        // After a configuration change, only a popup that is currently showing is refreshed.
        if (keyboardPopup != null && keyboardPopup.isShowing()) {
            keyboardPopup.refresh();
        }

    }
}
