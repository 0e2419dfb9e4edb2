/*
 * Drives a login screen: onCreate runs initViews, onCreateView builds the form and restores a
 * remembered ID, and the login button or an Enter key release calls attemptLogin. attemptLogin
 * checks the trimmed ID and password, records the remember-ID choice in the session, and sends a
 * CMLOGIN01Requester whose reply reaches LoginHandler through messageHandler. On a 4097 reply that
 * succeeded with a filled session, the handler sends a PPADDR002Requester. On its 12291 reply it
 * stores the first returned member and restarts IntroActivity. loginInProgress is shared by the
 * entry points and the handler, and it blocks a second login until a reply or a validation failure
 * clears it.
 */
package com.telvetia.mt.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.comm.CMLOGIN01Requester;
import com.telvetia.mt.protocol.comm.GETCONFIGRequester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.ui.BaseFragment;
import app.config2.ServerConfig;
import app.preferences.PrefsReset;
import talk.factory.TalkDAOFactory;

/**
 * 로그인 화면 UI 담당 Fragment
 */
@SuppressLint("HandlerLeak")
public class LoginFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    /**
     * Log tag built from LoginActivity's simple name, so this fragment's log lines carry that
     * class name.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Request code matched in onActivityResult; only a result with this code and RESULT_OK updates
     * the organization field.
     */
    private static final int REQUEST_CODE = 1212;

    public LoginFragment() {
        // The handler is created in the constructor so it exists before any request is sent; every
        // requester here gets it as its reply target, so all protocol replies land in
        // LoginHandler.handleMessage.
        messageHandler = new LoginHandler();
    }

    /**
     * UI 구성 View
     */
    private LinearLayout loginButtonLayout;
    private EditText idInput;
    private ImageButton idClearButton;
    private TextView infoText;

    private EditText pwInput;
    private ImageButton pwClearButton;

    private CheckBox saveIdCheckBox;

    private Button loginButton;

    /**
     * Filled in initViews; every branch that refocuses a field or shows or hides the keyboard uses
     * it, so initViews must run before any login attempt.
     */
    private InputMethodManager inputMethodManager = null;

    /**
     * Set true in attemptLogin and cleared only by a validation failure there or by LoginHandler,
     * so it stays true through both the login request and the follow-up address request.
     */
    private boolean loginInProgress = false;   // 버튼 중복 클릭방지 플래그

    private EditText organizationInput;


    /**
     * 로그인 화면에 관련된 view들의 상태를 초기화 한다.
     */
    @Override
    protected void initViews() {
        // Clears the guard whenever the views are initialized, so an earlier attempt cannot leave
        // login blocked.
        loginInProgress = false;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        String deviceUUID = session.getUuid();
        AppLogger.error(TAG, "Device UUID ==> " + deviceUUID);

        // When the session holds no device UUID, PrefsReset.syncDeviceSettings is run with the
        // context before the form is built.
        if (StringUtils3.isEmpty(deviceUUID)) {
            PrefsReset.syncDeviceSettings(context);
        }
    }

    /**
     * 값이 비어 있으면 기본값을 반환한다.
     */
    private String valueOrDefault(String value, String defaultValue) {
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so either returns
        // defaultValue and any other value is returned unchanged.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * 저장된 아이디 사용 여부를 반환한다.
     *
     * @return
     */
    public boolean isIdSaved() {
        // Mode 0 is Context.MODE_PRIVATE; saveIdCheck writes the same file and "idcheck" key, and
        // a missing key reads as false.
        SharedPreferences settings = requireActivity().getSharedPreferences("login-cache.dat", 0);
        boolean idCheck = settings.getBoolean("idcheck", false);
        return idCheck;
    }

    /**
     * 내부에 저장된 아이디를 반환한다.
     *
     * @return
     */
    public String getSavedId() {
        SharedPreferences settings = requireActivity().getSharedPreferences("login-cache.dat", 0);
        // Reads the "id" key written by saveId; a missing key yields an empty string.
        String ids = settings.getString("id", "");
        return ids;
    }

    /**
     * 요청 결과가 성공이면 서버 주소를 입력창에 설정한다.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The host comes from ServerConfig, not from the returned Intent, so the result's
                // extras are not read.
                organizationInput.setText(ServerConfig.getTalkHost());
            }
        }
    }

    /**
     * 로그인 | 아이디/패스워드 비워주기 버튼을 클릭하거나, 아이디를 저장하기 위해 체크되었을 경우 호출되는 메소드
     */
    @Override
    public void onClick(View v) {

        // Every registered view shares this listener, so the branch is chosen by view ID.
        if (v.getId() == R.id.login_button) {
            attemptLogin();
        } else if (v.getId() == R.id.login_id_clear) {
            idInput.setText("");
        } else if (v.getId() == R.id.login_password_clear) {
            pwInput.setText("");
        } else if (v.getId() == R.id.cb_login_save) {
            saveIdCheckBox.setChecked(saveIdCheckBox.isChecked());
            // The checkbox has already toggled when the click fires, so its new state is saved at
            // once; the remembered ID itself is written only after a successful login reply.
            saveIdCheck(saveIdCheckBox.isChecked());
        } else if (v.getId() == R.id.unil_tel_number_value) {
            // Any exception from building or starting the call intent is caught and ignored,
            // leaving the screen as it was.
            try {
                // v is the tapped TextView itself, so findViewById on it resolves to v, and its
                // current text becomes the tel: URI.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ((TextView) v.findViewById(R.id.unil_tel_number_value)).getText()));
                startActivity(intent);
            } catch (Exception ex) {
            }
        } else if (v.getId() == R.id.unil_email_value) {
            try {
                // Same pattern with a mailto: URI; the text was set from HTML in onCreateView, so
                // the URI is built from the displayed text without the tags.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ((TextView) v.findViewById(R.id.unil_email_value)).getText()));
                startActivity(intent);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Fragment 시작이 되면 내부에 고정된 값을 설정하고 {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * 호출 이전에 호출된다.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews runs here, before onCreateView, so the keyboard manager and the guard are
        // ready when the form is built.
        super.onCreate(savedInstanceState);
        // 변수 초기화
        initViews();
    }

    /**
     * 화면을 구성시 호출된다.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 화면 구성
        View view = inflater.inflate(R.layout.intro_login_form, container, false);

        // 사용자가 터치 가능한 상태인지
        view.setFocusableInTouchMode(true);
        // 포커스를 가져오는지
        view.requestFocus();
        // 키보드 이벤트 리스너 설정
        view.setOnKeyListener(this);

        idInput = (EditText) view.findViewById(R.id.login_id_input);
        // The ID field requests focus after the root view, so it ends up focused.
        idInput.requestFocus();
        // Both fields share one watcher, which re-checks both clear buttons on every edit.
        idInput.addTextChangedListener(textWatcher);
        idClearButton = (ImageButton) view.findViewById(R.id.login_id_clear);
        idClearButton.setOnClickListener(this);

        pwInput = (EditText) view.findViewById(R.id.login_password_input);
        pwInput.addTextChangedListener(textWatcher);
        pwClearButton = (ImageButton) view.findViewById(R.id.login_password_clear);
        pwClearButton.setOnClickListener(this);

        saveIdCheckBox = (CheckBox) view.findViewById(R.id.cb_login_save);
        saveIdCheckBox.setOnClickListener(this);      //아이디 저장을 체크 했을때 이벤트를 설정한다.
        infoText = (TextView) view.findViewById(R.id.login_info_textview);

        loginButton = (Button) view.findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);

        // 만약 이전에 아이디를 저장한 경우.
        if (isIdSaved()) {
            // Setting the restored ID fires the text watcher, which then shows the ID clear
            // button.
            saveIdCheckBox.setChecked(true);
            idInput.setText(getSavedId());
        }
        loginButtonLayout = (LinearLayout) view.findViewById(R.id.layout_login_button);
        // Width 210 and height 65 go through KeyboardUtils.dpToPx, and the new params replace
        // those from the layout file.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(KeyboardUtils.dpToPx(context, 210), KeyboardUtils.dpToPx(context, 65));
        loginButtonLayout.setLayoutParams(params);

        ((TextView) view.findViewById(R.id.unil_bizlink)).setText(context.getResources().getString(R.string.splash_info));
        idInput.setHint(context.getResources().getString(R.string.login_input_id_hint));

        // The info area keeps its text block visible but hides the checkbox row, the bizlink value
        // and the title.
        LinearLayout cbLayout = (LinearLayout) view.findViewById(R.id.layout_infoview_checkbox);
        cbLayout.setVisibility(View.GONE);

        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.layout_infoview_text);
        infoLayout.setVisibility(View.VISIBLE);

        TextView infoViewText = (TextView) view.findViewById(R.id.unil_bizlink_value);
        infoViewText.setVisibility(View.GONE);

        TextView titleText = (TextView) view.findViewById(R.id.infoview_title);
        titleText.setVisibility(View.GONE);

        ((TextView) view.findViewById(R.id.unil_email_value)).setPadding(0, 0, 0, 0);

        // The text is wrapped in a u tag and also given UNDERLINE_TEXT_FLAG, so it is underlined
        // either way; Html.fromHtml turns the tag into a span.
        final String underlineText = "<u>" + context.getResources().getString(R.string.login_only_qa_user_only_contact) + "</u>";
        ((TextView) view.findViewById(R.id.unil_email_value)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView) view.findViewById(R.id.unil_email_value)).setText(Html.fromHtml(underlineText));
        ((TextView) view.findViewById(R.id.unil_email_value)).setOnClickListener(this);

        view.findViewById(R.id.login_unlocknow_textview).setBackground(null);

        view.findViewById(R.id.login_custom_textview).setVisibility(View.GONE);

        return view;
    }

    /**
     * 텍스트 에디팅이 있을 경우를 대비하여..
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The watcher is not told which field changed, so it checks both. INVISIBLE keeps each
        // clear button's space, so the layout does not shift.
        @Override
        public void afterTextChanged(Editable s) {
            // 아이디 입력창이 글자가 있다면 아이디 비워주기가 활성화 되도록 한다.
            if (idInput.getText().length() > 0) {
                idClearButton.setVisibility(View.VISIBLE);
            } else {
                idClearButton.setVisibility(View.INVISIBLE);
            }

            // 패스워드 입력창에 글자가 있다면 패스워드 비워주기가 활성화 되도록 한다.
            if (pwInput.getText().length() > 0) {
                pwClearButton.setVisibility(View.VISIBLE);
            } else {
                pwClearButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * 로그인 값이 입력이 되었는지 아닌지 검사한 뒤에 값이 없다면 경고창을 표시해준다. 만약 값이 있다면 {@link #sendLoginRequest(String, String)}
     * 을 호출되도록 한다.
     *
     * @return
     */
    private boolean attemptLogin() {
        // 버튼 중복 클릭 방지
        if (loginInProgress) {
            // A repeated press while a request is pending only shows a toast and returns false,
            // and onKey uses that to consume the Enter key.
            Toast.makeText(context, R.string.login_wait_try_again, Toast.LENGTH_SHORT).show();
            AppLogger.debug(TAG, "Already press the button. Wait a minite");
            return false;
        } else {
            // From here on, each early return must clear the flag again, as both validation
            // branches do; otherwise it stays set until LoginHandler clears it.
            loginInProgress = true; // 로그인 진행중
        }

        // 공백 제거
        String id = StringUtils3.trim(idInput.getText().toString());
        // Trimming makes an input of only spaces count as empty, and " abc " is sent as "abc".
        String pw = StringUtils3.trim(pwInput.getText().toString());

        // 공백으로 입력, 패스워드 입력 여부 검증.
        if (StringUtils3.isEmpty(id)) {
            String Title = context.getResources().getString(R.string.auth_fail_no_input_output);
            final String MsgBody = context.getResources().getString(R.string.auth_input_id_input_pw).toString();

            dialogManager.showAlert(MsgBody, context.getResources().getString(R.string.confirm));
            idInput.requestFocus();
            // Toggles the soft keyboard for the refocused field, so the user can retype right
            // away.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            loginInProgress = false;
            return false;
        }

        if (StringUtils3.isEmpty(pw)) {
            final String MsgBody = context.getResources().getString(R.string.auth_input_pw_output).toString();
            dialogManager.showAlert(MsgBody, context.getResources().getString(R.string.confirm));
            pwInput.requestFocus();
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            loginInProgress = false;
            return false;
        }

        // 유저의 아이디를 저장한다.
        if (saveIdCheckBox.isChecked()) {
            // The session receives the ID only when the box is checked, while the loginIdSaved
            // flag is written either way.
            session.setAuthId(id);
            session.setLoginIdSaved(true);
        } else {
            session.setLoginIdSaved(false);
        }

        ServerConfig.logServerInfo();

        // Returns true once the request is handed off; its reply is handled later by LoginHandler
        // under message 4097.
        sendLoginRequest(id, pw);
        return true;
    }

    private void sendLoginRequest(String id, String pw) {
        // The requester is given messageHandler so its reply is posted to LoginHandler;
        // onProtocolResult then receives the requester after the request is made.
        COMMTasRequester requester = new CMLOGIN01Requester(context, id, pw, messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    private void sendAddressRequest() {
        // sessionFlag was set from session.getUserIdnfr in the 4097 branch and checked to be
        // positive before this is called.
        TALKTasRequester requester = new PPADDR002Requester(context, sessionFlag, messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }


    /**
     * 키를 눌러진 상태를 처리
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP is handled, so one Enter press starts at most one attempt; true consumes
        // the key only when attemptLogin refused, otherwise the event passes on.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER: {
                    if (!attemptLogin()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 아이디를 내부에 저장한다.
     *
     * @param id
     */
    private void saveId(String id) {
        SharedPreferences settings = requireActivity().getSharedPreferences("login-cache.dat", 0);
        // apply writes asynchronously; this is called only after a successful login reply,
        // whatever the checkbox state, while isIdSaved decides whether the ID is restored.
        settings.edit().putString("id", id).apply();
    }

    /**
     * 아이디 저장 체크 활성화가 되었는지 아닌지를 저장한다.
     *
     * @param check
     */
    private void saveIdCheck(boolean check) {
        SharedPreferences settings = requireActivity().getSharedPreferences("login-cache.dat", 0);
        // Called on each checkbox click with its new state.
        settings.edit().putBoolean("idcheck", check).apply();
    }

    /**
     * 로그인 화면에서 발생된 프로토콜 결과를 처리하는 Handler class
     */
    private class LoginHandler extends ResponseHandler {

        @Override
        public void handleMessage(@NonNull Message destMsg) {
            super.handleMessage(destMsg);

            int msgID = destMsg.what;

            // A reply can arrive after the fragment is detached; returning here keeps the handler
            // from touching views or calling requireActivity through saveId.
            if (!LoginFragment.this.isAdded()) {
                return;
            }

            // 프로토콜 교환 이외의 경우.
            if (msgID == -9997 || msgID == -1) {
                // For -9997 and -1 the guard is cleared and the ID field refocused with the
                // keyboard so the user can retry; no dialog is shown.
                loginInProgress = false;
                idInput.requestFocus();
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            } else {
                switch (msgID) {
                    // 사용자 인증하는 request
                    case 4097:
                        if (destMsg.obj instanceof CMLOGIN01Requester) {
                            CMLOGIN01Requester authRequester = (CMLOGIN01Requester) destMsg.obj;
                            // sessionFlag is refreshed from the session before the success test,
                            // so both the test below and sendAddressRequest use the current
                            // identifier.
                            sessionFlag = session.getUserIdnfr();

                            if (authRequester.isSuccess()) {

                                // A successful reply alone is not enough: the auth ID and group
                                // code must be non-empty and the identifier positive, otherwise
                                // the guard is cleared with no message.
                                if (!StringUtils3.isEmpty(session.getAuthId()) && !StringUtils3.isEmpty(session.getGroupCode()) && sessionFlag > 0 && session.getUserIdnfr() > 0) {

                                    // The guard is left set here, because only the 12291 reply of
                                    // the address request clears it.
                                    session.setIsAppAuth(true);
                                    session.setFirstTab("Origanization");

                                    // 사용자 인증이 성공하였을때 유저의 상세정보를 받아온다.
                                    sendAddressRequest();
                                    saveId(session.getAuthId());
                                } else {
                                    loginInProgress = false;
                                }

                            } else {
                                loginInProgress = false;

                                // Status 2 or 7 shows one alert and returns early, skipping the
                                // error log at the end of this branch and leaving both fields as
                                // typed.
                                if (authRequester.getStatus() == 2 || authRequester.getStatus() == 7) {
                                    inputMethodManager.hideSoftInputFromWindow(pwInput.getWindowToken(), 0);
                                    dialogManager.showAlert(context.getResources().getString(R.string.auth_fail_gw_password_output), context
                                            .getResources().getString(R.string.confirm));
                                    return;

                                } else if (authRequester.getStatus() == 4 || authRequester.getStatus() == 6) {
                                    authRequester.getResFailCnt();
                                    final String externalAuthFailMessage = authRequester.getExternalAuthFailMessage();
                                    // A non-empty message from the requester replaces the default
                                    // alert text.
                                    if (TextUtils.isEmpty(externalAuthFailMessage)) {
                                        dialogManager.showAlert(context.getResources().getString(R.string.mdm_auth_fail_output), context.getResources()
                                                .getString(R.string.confirm));
                                    } else {
                                        dialogManager.showAlert(externalAuthFailMessage, context.getResources().getString(R.string.confirm));
                                    }

                                    // The ID is cleared only when it is not being remembered; the
                                    // password is always cleared.
                                    if (!saveIdCheckBox.isChecked()) {
                                        idInput.setText("");
                                    }
                                    pwInput.setText("");
                                    idInput.requestFocus();
                                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                                } else if (authRequester.getStatus() == 8) {
                                    // Status 8 opens a two-button dialog. The first listener
                                    // repeats the session check and, if it passes, marks the app
                                    // authenticated and continues to the address request; the
                                    // second clears the fields like the other failures.
                                    inputMethodManager.hideSoftInputFromWindow(pwInput.getWindowToken(), 0);
                                    dialogManager.showConfirmDialog(context.getResources().getString(R.string.auth_fail_5_times_over_output), context
                                                    .getResources().getString(R.string.auth_fail_any_usable_ip_in_gw_output),
                                            new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    // Unlike the success branch, this path sets no first
                                                    // tab and calls saveId before sending the address
                                                    // request.
                                                    if (!StringUtils3.isEmpty(session.getAuthId()) && !StringUtils3.isEmpty(session.getGroupCode()) && sessionFlag > 0 && session
                                                            .getUserIdnfr() > 0) {

                                                        session.setIsAppAuth(true);

                                                        // 사용자 인증이 성공하였을때 유저의 상세정보를 받아온다.
                                                        saveId(session.getAuthId());
                                                        sendAddressRequest();
                                                    }
                                                }
                                            }, context.getResources().getString(R.string.goto_setting),
                                            new DialogInterface.OnDismissListener() {

                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    if (!saveIdCheckBox.isChecked()) {
                                                        idInput.setText("");
                                                    }
                                                    pwInput.setText("");
                                                    idInput.requestFocus();
                                                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                                                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                                                }
                                            }, context.getResources().getString(R.string.reset));
                                    return;

                                } else if (authRequester.getStatus() == 1) {

                                    // 이 아이디는 등록되지 않은 아이디 입니다. 관리자에게 문의해 주십시오.
                                    dialogManager.showAlert(context.getResources().getString(R.string.auth_fail_only_unregistered_output), context.getResources()
                                            .getString(R.string.confirm));
                                    if (!saveIdCheckBox.isChecked()) {
                                        idInput.setText("");
                                    }
                                    pwInput.setText("");
                                    idInput.requestFocus();
                                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                                }
                            }
                            // Reached after success, a failed session check, status 1, 4, 6 or any
                            // status not listed; statuses 2, 7 and 8 return before this line.
                            AppLogger.error(TAG, "HandlerConst.Protocol.AUTH_RESULT_ID : " + authRequester.getErrorMsg());

                        } else {
                            // Reached when the 4097 payload is not a CMLOGIN01Requester; a
                            // non-null payload is cast to BaseProtocol only to log its error text.
                            AppLogger.error(TAG, "....login requter is error!!!");
                            if (destMsg.obj != null) {
                                AppLogger.error(TAG, "Error : " + ((BaseProtocol) destMsg.obj).getErrorMsg());
                            }
                        }
                        break;

                    // 유저에 대한 상세 정보를 받아온다.
                    case 12291:

                        // Cleared before any check, so after this reply, success or failure, a new
                        // attempt is allowed.
                        loginInProgress = false;
                        if (!(destMsg.obj instanceof PPADDR002Requester)) {
                            AppLogger.error(TAG, "....userInfo requester is error!!!");
                            if (destMsg.obj != null) {
                                AppLogger.error(TAG, ((BaseProtocol) destMsg.obj).getErrorMsg());
                            }
                        } else {

                            final PPADDR002Requester logoutReqester = (PPADDR002Requester) destMsg.obj;
                            // 성공 여부 규격정의서 확인.
                            if (logoutReqester.isSuccess()) {
                                // Only the first entry of the address list is used, cast to
                                // OrgMember.
                                final OrgMember user = (OrgMember) logoutReqester.getAddressList().get(0);

                                try {
                                    // A DaoException is only logged, as a stack trace when logcat
                                    // is enabled or as its message otherwise, so login still
                                    // completes.
                                    TalkDAOFactory.addMemberInfo(user);
                                } catch (DaoException e) {
                                    if (AppLogger.isLogcatEnabled()) {
                                        e.printStackTrace();
                                    } else {
                                        AppLogger.error(TAG, e.getMessage());
                                    }
                                }

                                final Intent intent = new Intent(context, IntroActivity.class);
                                // CLEAR_TOP with SINGLE_TOP brings back an existing IntroActivity
                                // instead of stacking a new one, and the extra tells it login
                                // finished; the hosting activity is then finished.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("LOGIN_REQUEST_COMPLETED", true);

                                startActivity(intent);
                                getActivity().finish();
                                return;
                            } else {
                                // 세션정보 초기화
                                session.setIsAppAuth(false);
                                // setIsAppAuth(false) undoes the flag set in the 4097 branch, and
                                // the inherited onDismissListener runs when this alert closes.
                                dialogManager.showAlertWithDismiss(context.getResources().getString(R.string.auth_fail_output), context.getResources()
                                        .getString(R.string.confirm), onDismissListener);
                            }
                        }
                        break;

                    // 설정 정보 요청 결과
                    case 12450:
                        // A successful config reply feeds its id and pw back into
                        // sendLoginRequest, so the flow resumes at message 4097 with the guard
                        // still set; a failure clears the guard and shows an alert.
                        final GETCONFIGRequester getConfigRequester = (GETCONFIGRequester) destMsg.obj;
                        if (getConfigRequester.isSuccess()) {
                            String id = getConfigRequester.id;
                            String pw = getConfigRequester.pw;
                            sendLoginRequest(id, pw);
                        } else {
                            loginInProgress = false;
                            dialogManager.showAlert(context.getResources().getString(R.string.auth_fail_get_config), context.getResources()
                                    .getString(R.string.confirm));
                        }
                        break;
                }
            }
        }
    }

}
