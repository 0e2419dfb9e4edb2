package com.telvetia.mt.ui.talk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPROOM099Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.BaseFragment;

import talk.factory.TalkDAOFactory;

public class TalkRoomTitleModifyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The tag uses the hosting activity's simple class name, not this fragment's.
     */
    private static final String TAG = TalkRoomTitleModifyActivity.class.getSimpleName();

    private InputMethodManager inputMethodManager;
    private EditText titleInput;
    private TextView countView;
    private TalkRoom roomInfo;
    private OrgMember currentUser;
    /**
     * When true, confirm hands the typed name back to the caller and makes no server call.
     */
    private boolean initRoomName = false;

    public TalkRoomTitleModifyFragment() {
        // The handler is created in the constructor so it exists before any request is made. As an
        // inner class, it also reads this fragment's fields directly.
        messageHandler = new TitleChangeHandler(this);
    }

    @Override
    protected void initViews() {
        inputMethodManager = (InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    @Override
    public void onUpdate(int event, int messageId, int result, Object obj1, Object obj2) {
        super.onUpdate(event, messageId, result, obj1, obj2);

        // roomInfo stays null when onCreate's checks fail, so events are ignored then. Otherwise
        // only events whose messageId matches this room are handled.
        if (roomInfo != null) {
            if (roomInfo.messageId == messageId) {
                // 대화방 삭제 이벤트
                if (event == 1049873 || event == 1049888) {
                    // Hiding the keyboard and finishing are posted through runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppLogger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                            inputMethodManager.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
                            getActivity().finish();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.talk_setting_edit_clear) {
            titleInput.setText("");
        } else if (v.getId() == R.id.talk_setting_edit_confirm_button) {
            String title = titleInput.getText().toString();

            // An empty title, or one equal to the current title, makes confirm do nothing.
            // roomInfo is non-null here, because onCreateView wires the buttons only after its
            // null check.
            if (!StringUtils3.isEmpty(title) && !title.equals(roomInfo.title)) {
                if (initRoomName) {
                    Intent i = new Intent();
                    // The caller receives the raw title under ROOM_NAME and is left to apply it.
                    i.putExtra("ROOM_NAME", title);
                    getActivity().setResult(Activity.RESULT_OK, i);
                    getActivity().finish();
                } else {
                    // 입력된 방이름을 Server API를 호출하여 변경 요청
                    inputMethodManager.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
                    dialogManager.showProgress();

                    // The request carries the room's messageId and the new title, and the reply
                    // goes to messageHandler. The progress dialog was shown just before.
                    TALKTasRequester requester = new PPROOM099Requester(context, roomInfo.messageId, title, messageHandler);
                    requester.makeTasRequest();
                    onProtocolResult(requester);
                }
            }
        } else if (v.getId() == R.id.common_cancel_button) {
            inputMethodManager.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays false if the DAO throws, so an exception leads to the cache-reset alert below.
        boolean isValidCacheData = false;
        Bundle b = this.getArguments();
        // With no arguments, roomInfo stays null and onCreateView shows only the header.
        if (b == null) {
            dialogManager.showAlert(context.getResources().getString(R.string.alert_err_not_initialized_cache), context.getResources().getString(R.string.talk_create_dialog_button_ok), onDismissListener);
        } else {
            try {
                isValidCacheData = TalkDAOFactory.isExistMember(sessionFlag);
                this.currentUser = TalkDAOFactory.getMemberInfoInRoom(-1, sessionFlag);
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }

            // Editing goes ahead only with a valid cache and a cached member whose id is positive.
            if (isValidCacheData && currentUser != null && currentUser.getId() > 0) {
                roomInfo = b.getParcelable("ROOM_INFO");
                initRoomName = b.getBoolean("IS_INIT_ROOM_NAME", false);
                // inputMethodManager is set only here. Because roomInfo is also null when these
                // checks fail, onUpdate and the click handlers never reach the keyboard calls in
                // that case.
                this.initViews();
            } else {
                // The login-info action is sent as a local broadcast to MTBroadcastReceiver before
                // the cache-reset alert is shown.
                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.LOGIN_INFO_ACTION");
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);

                dialogManager.showAlert(context.getResources().getString(R.string.exception_main_cache_reset), context.getResources().getString(R.string.talk_create_dialog_button_ok), onDismissListener);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.talk_room_title_modify, container, false);

        TextView title = (TextView) v.findViewById(R.id.common_title);
        title.setText(R.string.existong_chat_edit_title_text);
        // An early return leaves a screen with only the title and no listeners wired.
        if (roomInfo == null) {
            return v;
        }
        v.findViewById(R.id.common_cancel_button).setOnClickListener(this);

        String roomName = roomInfo.title;
        // For any room type other than 3, a room with empty memberIds shows the my_memo_title
        // string instead of its stored title.
        if (roomInfo.roomType != 3) {
            if (StringUtils3.isEmpty(roomInfo.memberIds)) {
                roomName = context.getString(R.string.my_memo_title).toString();
            }
        }

        // Long titles are cut to 50 characters, so a 60-character title keeps its first 50. This
        // runs before the INIT_ROOM_NAME override, so that value is not shortened.
        if (roomName.length() > 50) {
            roomName = roomName.substring(0, 50);
        }

        titleInput = (EditText) v.findViewById(R.id.talk_setting_title_textview);
        if (initRoomName) {
            roomName = getArguments().getString("INIT_ROOM_NAME", "");
        }

        titleInput.setText(roomName);
        // The same text is used as the hint, so after a clear the old name still shows faintly.
        titleInput.setHint(roomName);
        titleInput.setSelection(roomName.length());
        // The watcher is added after setText, so the counter's first value is set explicitly
        // below.
        titleInput.addTextChangedListener(textWatcher);

        countView = (TextView) v.findViewById(R.id.talk_setting_title_length);
        // The counter shows the character count through the talk_space_counter format; for
        // example, "Team" gives 4.
        countView.setText(String.format(context.getString(R.string.talk_space_counter), roomName.length()));

        v.findViewById(R.id.talk_setting_edit_clear).setOnClickListener(this);
        v.findViewById(R.id.talk_setting_edit_confirm_button).setOnClickListener(this);
        v.findViewById(R.id.common_cancel_button).setOnClickListener(this);

        return v;
    }

    /**
     * Only onTextChanged is used; it re-formats the counter with the new length after each edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            /* Not used */
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String title = s.toString();
            countView.setText(String.format(context.getString(R.string.talk_space_counter), title.length()));
        }

        @Override
        public void afterTextChanged(Editable s) {
            /* Not used */
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still open from this fragment when the fragment is destroyed.
        dialogManager.dismiss();
    }

    /**
     * Handles protocol replies for the rename request. It reaches the fragment's state through the
     * stored reference and through the outer instance.
     */
    class TitleChangeHandler extends ResponseHandler {
        private final TalkRoomTitleModifyFragment fragment;

        TitleChangeHandler(TalkRoomTitleModifyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 대화방 이름 변경 요청에 대한 프로토콜 PPROOM099Requester 수신
            inputMethodManager.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);

            switch (msg.what) {
                // Replies with any other what value are ignored apart from the keyboard being
                // hidden above.
                case 12306:
                    // The reply must be a PPROOM099Requester. Any other non-null obj is assumed to
                    // be a BaseProtocol, and only its error message is logged.
                    if (msg.obj instanceof PPROOM099Requester) {
                        PPROOM099Requester requester = (PPROOM099Requester) msg.obj;

                        if (requester.isSuccess()) {
                            // 방이름 변경 요청이 성공하면 로컬에 저장된 방 정보를 갱신함
                            fragment.roomInfo.title = requester.getRoomName();

                            try {
                                // The local save and event 1049875 happen together; if the DAO
                                // throws, only a log is written, and the screen still finishes
                                // with RESULT_OK.
                                TalkDAOFactory.updateRoomInfoFull(fragment.roomInfo, fragment.roomInfo.messageId, sessionFlag);
                                sendUpdate(1049875, fragment.roomInfo.messageId, 0, fragment.roomInfo, null);
                            } catch (DaoException e) {
                                if (AppLogger.isLogcatEnabled()) {
                                    e.printStackTrace();
                                } else {
                                    AppLogger.error(TAG, e.getMessage());
                                }
                            }

                            Intent i = new Intent();
                            // The caller gets the whole updated room under ROOM_INFO.
                            i.putExtra("ROOM_INFO", fragment.roomInfo);
                            fragment.getActivity().setResult(Activity.RESULT_OK, i);
                            fragment.getActivity().finish();
                        } else {
                            // 방이름 변경 실패에 대한 예외처리
                            fragment.dialogManager.showAlert(requester.getErrorMsg(), fragment.context.getResources().getString(R.string.talk_create_dialog_button_ok), fragment.onDismissListener);
                        }
                    } else {
                        AppLogger.error(TAG, "....Room Name Change requester is error!!!");

                        if (msg.obj != null) {
                            BaseProtocol bp = (BaseProtocol) msg.obj;
                            AppLogger.error(TAG, bp.getErrorMsg());
                        }
                    }
                    break;
            }
        }
    }
}
