/*
 * Runs a two-step password change screen. In the first step (changeMode false) only one field is
 * shown; submitting stores its text in savedPassword and sends a CMCHKPW00Requester check.
 * ChangePasswordHandler, installed as messageHandler, gets the reply, and on success calls
 * setChangeMode(true) and refreshView, which retitles the screen and shows the second field. In
 * the second step validatePasswords checks format, match and difference from savedPassword before
 * a CMCHGPW00Requester is sent. In both steps the shared TextWatcher decides when the confirm
 * button is enabled.
 */
package com.telvetia.mt.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.comm.CMCHGPW00Requester;
import com.telvetia.mt.protocol.comm.CMCHKPW00Requester;
import com.telvetia.mt.ui.BaseFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    private View rootView = null;

    /**
     * Also used by ChangePasswordHandler as its log tag.
     */
    static final String TAG = "o";
    /**
     * Minimum length each field needs before confirm enables in the second step; the regex in
     * validatePasswords repeats this lower bound and adds a maximum of 16.
     */
    private static final int PASSWORD_MIN_LENGTH = 8;
    private Button confirmButton = null;
    private TextView titleView = null;
    private TextView subtitleView = null;
    private EditText newPasswordEdit = null;
    private ImageButton clearNewButton = null;
    /**
     * False for the current-password step and true for the new-password step; the watcher,
     * refreshView and submitPassword all branch on it.
     */
    private boolean changeMode = false;
    private EditText confirmPasswordEdit = null;
    private ImageButton clearConfirmButton = null;
    private LinearLayout newPasswordLayout = null;
    private InputMethodManager inputMethodManager = null;
    /**
     * Text submitted in the first step, kept so validatePasswords can reject a new password equal
     * to it.
     */
    private String savedPassword = "";

    /**
     * One watcher serves both fields, so an edit in either one recomputes both clear-button
     * visibilities and the confirm button's enabled state.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (newPasswordEdit.getText().length() > 0) {
                clearNewButton.setVisibility(View.VISIBLE);
            } else {
                clearNewButton.setVisibility(View.GONE);
            }
            if (confirmPasswordEdit.getText().length() > 0) {
                clearConfirmButton.setVisibility(View.VISIBLE);
            } else {
                clearConfirmButton.setVisibility(View.GONE);
            }

            // First step: any non-empty text enables confirm. Second step: both fields need at
            // least 8 characters, so 8 and 7 characters leaves confirm disabled.
            if (!changeMode) {
                if (newPasswordEdit.getText().length() > 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            } else {
                if (newPasswordEdit.getText().length() >= PASSWORD_MIN_LENGTH &&
                        confirmPasswordEdit.getText().length() >= PASSWORD_MIN_LENGTH) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    public ChangePasswordFragment() {
        super();

        // Installs the response handler before any request can be made, so replies to the check
        // and change requests reach ChangePasswordHandler.
        super.messageHandler = new ChangePasswordHandler(this);
    }

    /**
     * Called by ChangePasswordHandler after a successful check; the screen only changes once
     * refreshView runs.
     */
    void setChangeMode(boolean changeMode) {
        this.changeMode = changeMode;
    }

    @Override
    protected void initViews() {
        // Runs from onCreate, before onCreateView calls refreshView and refreshView uses this
        // manager.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that arrive while the activity is closing.
        if (getActivity().isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back: {
                hideKeyboard();
                getActivity().finish();
                break;
            }
            case R.id.btn_right: {
                submitPassword();
                break;
            }
            case R.id.btn_newpassword_clear: {
                // setText also fires the watcher; the explicit disable keeps confirm off in either
                // mode.
                newPasswordEdit.setText("");
                confirmButton.setEnabled(false);
                break;
            }
            case R.id.btn_confirmpassword_clear: {
                confirmPasswordEdit.setText("");
                confirmButton.setEnabled(false);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_changepassword, container, false);

        View btn_back = rootView.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        confirmButton = (Button) rootView.findViewById(R.id.btn_right);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);

        subtitleView = (TextView) rootView.findViewById(R.id.tv_subtitle);
        subtitleView.setText(R.string.change_password_subtitle_predetermine);
        newPasswordEdit = (EditText) rootView.findViewById(R.id.et_newpassword);
        newPasswordEdit.addTextChangedListener(textWatcher);
        clearNewButton = (ImageButton) rootView.findViewById(R.id.btn_newpassword_clear);
        clearNewButton.setOnClickListener(this);
        // NEXT moves focus to the second field, and DONE submits only when the watcher has enabled
        // confirm. Returning true consumes every action, including those neither branch handles.
        newPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    confirmPasswordEdit.requestFocus();
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (confirmButton.isEnabled())
                        submitPassword();
                }
                return true;
            }
        });

        newPasswordLayout = (LinearLayout) rootView.findViewById(R.id.linear_newpassword);
        confirmPasswordEdit = (EditText) rootView.findViewById(R.id.et_confirmpassword);
        // refreshView below moves focus back to the first field, so this focus is replaced at
        // once.
        confirmPasswordEdit.requestFocus();
        confirmPasswordEdit.addTextChangedListener(textWatcher);
        clearConfirmButton = (ImageButton) rootView.findViewById(R.id.btn_confirmpassword_clear);
        clearConfirmButton.setOnClickListener(this);
        confirmPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (confirmButton.isEnabled())
                        submitPassword();
                }
                return true;
            }
        });

        // A newly created view always starts at the first step, even if a check had already
        // succeeded.
        changeMode = false;
        refreshView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter submits on key release when confirm is enabled; submitPassword always returns
        // false, so in that case this returns true and consumes the key.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (confirmButton.isEnabled()) {
                return !submitPassword();
            }
        }
        return false;
    }

    private void hideKeyboard() {
        // Hides the keyboard through the first field's window token, and again through the second
        // field's token when that field holds focus.
        inputMethodManager.hideSoftInputFromWindow(newPasswordEdit.getWindowToken(), 0);
        if (confirmPasswordEdit.isFocused()) {
            inputMethodManager.hideSoftInputFromWindow(confirmPasswordEdit.getWindowToken(), 0);
        }
    }

    /**
     * Resets the form to match changeMode: the first field is cleared in both modes, the second
     * only in the second step, and newPasswordLayout is hidden in the first step. Confirm is
     * disabled after the text is cleared, then the first field takes focus and the soft keyboard
     * is forced open. Also runs when error alerts are dismissed.
     */
    void refreshView() {
        newPasswordEdit.setText("");
        if (!changeMode) {
            titleView.setText(R.string.change_password_title_predetermine);
            subtitleView.setText(R.string.change_password_subtitle_predetermine);
            newPasswordEdit.setHint(R.string.change_password_hint_predetermine);
            newPasswordLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(R.string.change_password_title);
            subtitleView.setText(R.string.change_password_subtitle);
            newPasswordEdit.setHint(R.string.change_password_hint);
            newPasswordLayout.setVisibility(View.VISIBLE);
            confirmPasswordEdit.setText("");
        }
        confirmButton.setEnabled(false);

        newPasswordEdit.requestFocus();
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private boolean validatePasswords() {
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        String alertMessage = "";

        boolean result = true;
        // Accepts 8 to 16 characters with at least one digit, at least one lowercase letter and no
        // whitespace; "abc12345" passes, "abcdefgh" fails for lack of a digit and "abc 1234" fails
        // on the space.
        Pattern pattern = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=[\\S]+$).{8,16}$");
        Matcher matcher = pattern.matcher(newPassword);
        // Each failing check overwrites alertMessage, so the last one wins: a new password equal
        // to savedPassword reports the same-password error even when it also mismatches or breaks
        // the format.
        if (!matcher.matches()) {
            result = false;
            alertMessage = context.getResources().getString(R.string.change_password_error_validation).toString();
        }
        if (!newPassword.equals(confirmPassword)) {
            result = false;
            alertMessage = context.getResources().getString(R.string.change_password_error_mismatch).toString();
        }
        if (newPassword.equals(savedPassword)) {
            result = false;
            alertMessage = context.getResources().getString(R.string.change_password_error_same).toString();
        }
        if (!result) {
            // On any failure a single alert shows, and dismissing it clears the form through
            // refreshView.
            dialogManager.showAlertDialog(alertMessage, context.getResources().getString(R.string.alert_button_ok), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    refreshView();
                }
            });
        }

        return result;
    }

    // First step checks the current password, the second step sets the new one.
    private boolean submitPassword() {
        // The keyboard is hidden before either step's request or validation alert. In the first
        // step nothing is validated, and the typed text becomes savedPassword before it is sent.
        hideKeyboard();
        if (!changeMode) {
            savedPassword = newPasswordEdit.getText().toString();
            requestCheckPassword(savedPassword);
        } else {
            if (validatePasswords()) {
                requestChangePassword(newPasswordEdit.getText().toString());
            }
        }
        return false;
    }

    private void requestChangePassword(String newPassword) {
        // The progress dialog stays open until ChangePasswordHandler hides it when handling a
        // message. The requester is built with messageHandler and is then passed to the base
        // class's onProtocolResult.
        dialogManager.showProgressDialog();
        COMMTasRequester tasRequest = new CMCHGPW00Requester(context, newPassword, messageHandler);
        tasRequest.makeTasRequest();
        onProtocolResult(tasRequest);
    }

    private void requestCheckPassword(String currentPassword) {
        dialogManager.showProgressDialog();
        // Same sequence as requestChangePassword, but with the current password and a
        // CMCHKPW00Requester; a successful reply moves the fragment to the second step.
        COMMTasRequester tasRequest = new CMCHKPW00Requester(context, currentPassword, messageHandler);
        tasRequest.makeTasRequest();
        onProtocolResult(tasRequest);
    }
}
