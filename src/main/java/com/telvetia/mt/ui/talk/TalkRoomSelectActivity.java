/*
 * Hosts a room picker whose content follows the ROOM_SELECT_TYPE extra: type 8 shows a letter
 * list, any other type a checkable room list. initViews sets the title, the close and confirm
 * buttons and an optional type-switch dialog, and initData swaps the fragment in the container.
 * UpdateManager notifications turn the confirm button on or off, and confirm either returns the
 * picked room to the caller or opens the conversation screen. The listener registered in onCreate
 * is removed in onDestroy.
 */
package com.telvetia.mt.ui.talk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.ui.PermissionLockActivity;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.letter.LetterListFragment;

/**
 * 대화방 선택화면<br>
 * <br>
 * 일반적인 대화방 선택, 답장하기를 위한 대화방 선택, 포워드 하기를 위한 대화방 선택, 쪽지함 선택으로 구성<br>
 */
public class TalkRoomSelectActivity extends PermissionLockActivity implements UpdateListener, OnClickListener {
    /**
     * 로그 태그
     */
    private static final String TAG = "TalkRoomSelectActivity";

    /**
     * 대화방 유형 선택 리스너
     */
    private OnClickListener roomTypeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dialog rows map to types: row 0 is type 3 and row 1 is type 8.
            final String[] items = new String[2];
            items[0] = getString(R.string.talk_room_class_basic);
            items[1] = getString(R.string.talk_room_private_mode_letter);
            int type = getIntent().getIntExtra("ROOM_SELECT_TYPE", 0);
            // Preselects the row for the current type: 3 gives 0, 8 gives 1, and any other value
            // falls back to 0.
            final int initialIndex = (type == 3) ? 0 : (type == 8) ? 1 : 0;
            dialogManager.showListDialog(items, false,
                    new ListDialog.ItemSelectListener() {
                        @Override
                        public void onItemSelected(View v, int position, Object obj) {
                            // A cancelled dialog (-1) or picking the row already shown changes
                            // nothing.
                            if (position == -1 || initialIndex == position)
                                return;

                            /* Intent 설정 변경 */
                            if (position == 0) {
                                // The new type is written into the activity's own Intent, so
                                // initViews, initData and onClick all read it from there
                                // afterwards.
                                getIntent().putExtra("ROOM_SELECT_TYPE", 3);
                            } else if (position == 1) {
                                getIntent().putExtra("ROOM_SELECT_TYPE", 8);
                            }

                            // Rerunning initViews updates the title for the new type; the
                            // following initData(null) then takes the fresh-start path and
                            // replaces the fragment.
                            initViews();

                            /* Intent 설정 변경내용에 따른 Fragment 변경 */
                            initData(null);
                        }
                    }, null, baseContext.getResources().getString(R.string.dialog_btn_ok), null, initialIndex
            );
        }
    };

    /**
     * @see Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.talk_room_select_activity);

        UpdateManager.getInstance().addListener(this);

        initViews();
        initData(savedInstanceState);
    }

    /**
     * 화면 데이터 처리
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Skipped on recreation so the restored fragment is kept as is.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            // When called from the type-switch dialog a fragment is already in the container and
            // is removed first; removal and addition are committed as two transactions.
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
            }
            Intent intent = getIntent();
            int intExtra = intent.getIntExtra("ROOM_SELECT_TYPE", 0);
            // Type 8 opens the letter list; every other type opens the room list.
            if (intExtra == 8) {
                fragment = new LetterListFragment();
                fragment.setArguments(intent.getExtras());
                getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
            } else {
                // IS_CHECK_MODE is put on the activity Intent itself, so it stays there and is
                // copied into the room fragment's arguments.
                intent.putExtra("IS_CHECK_MODE", true);
                fragment = new TalkRoomFragment2();
                fragment.setArguments(intent.getExtras());
                getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
            }
        }
    }

    /**
     * 화면 뷰 설정
     */
    private void initViews() {
        findViewById(R.id.ib_close).setOnClickListener(this);
        findViewById(R.id.ib_confirm).setOnClickListener(this);

        TextView title = findViewById(R.id.toolRightLabelArea2);
        title.setText(getString(R.string.talk_select_room));

        // Title rules are applied in order, and later ones override earlier ones. For example,
        // type 8 with useLetter set gets the dropdown icon and click listener, skips the
        // basic-title rule and ends with the letter title. Type 4 keeps talk_select_room only
        // while useLetter is set.
        int talkRoomSelectType = getIntent().getIntExtra("ROOM_SELECT_TYPE", 0);
        // 일반 대화방, 쪽지함 등 일부 선택 유형에서는 ib_confirm 버튼 없음
        if (talkRoomSelectType == 3 || talkRoomSelectType == 8 || talkRoomSelectType == 4) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            findViewById(R.id.ib_confirm).setVisibility(View.INVISIBLE);
        }

        // 쪽지 기능을 사용하면 제목영역에 선택 아이콘 표시 및 대화방 유형 선택 리스너 등록
        if (AppConfig.useLetter && (talkRoomSelectType == 3 || talkRoomSelectType == 8)) {
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_listdialog_popup_button, 0);
            title.setOnClickListener(roomTypeClickListener);
        }
        // 쪽지 기능을 사용하지 않으면 talk_room_class_basic 표시
        if (!AppConfig.useLetter || talkRoomSelectType == 3) {
            title.setText(R.string.talk_room_class_basic);
        }
        // 쪽지함 타이틀 표시
        if (talkRoomSelectType == 8) {
            title.setText(R.string.talk_room_private_mode_letter);
        }
    }

    @Override
    public void onClick(View v) {

        // The branch follows the current type, and the container fragment is cast to the class
        // initData put there for that type.
        if (getIntent().getIntExtra("ROOM_SELECT_TYPE", 0) == 8) {
            LetterListFragment fragment = (LetterListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            // Search is reset on the list before the screen closes.
            if (v.getId() == R.id.ib_close) { // closebutton
                fragment.refreshSearch();
                finish();
            } else if (v.getId() == R.id.ib_confirm) { // confirmbutton
            }
        } else {
            TalkRoomFragment2 fragment = (TalkRoomFragment2) getSupportFragmentManager().findFragmentById(R.id.container);
            if (v.getId() == R.id.ib_close) { // closebutton
                fragment.collapseSearch();
                finish();
            } else if (v.getId() == R.id.ib_confirm) { // confirmbutton
                // 답장하기 모드
                Intent intent = getIntent();
                // In response mode the caller gets the selection back as the result on this same
                // Intent, together with the checked rooms.
                boolean isResponseMode = intent.getBooleanExtra("IS_RESPONSE_MODE", false);
                // The chosen room and the room list are put on this same Intent and returned as
                // the result, so the caller also gets back every extra it passed in.
                if (isResponseMode) {
                    intent.putExtra("ROOM_INFO", fragment.getSelectedRoom());
                    intent.putParcelableArrayListExtra("ROOM_INFOs", (fragment.getRoomList()));

                    setResult(RESULT_OK, intent);
                    finish();
                }
                // 대화방 입장하기
                else {
                    // Defaults when extras are missing: initialization true, target id 0.
                    boolean isInitialization = intent.getBooleanExtra("IS_INITIALIZATION", true);
                    int targetTalkSanId = intent.getIntExtra("TALK_TID", 0);
                    short scheduleEntryType = intent.getShortExtra("SCHEDULE_ENTRY_TYPE", (short) 1);

                    // Builds a new Intent for the conversation screen and copies the forwarding
                    // and file extras from the launching Intent, then adds the selected room.
                    Intent _intent = new Intent(baseContext, TalkConversationActivity.class);
                    // CLEAR_TOP | NEW_TASK 플래그로 대화 화면 구동
                    _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    _intent.putExtra("IS_INITIALIZATION", isInitialization);
                    _intent.putExtra("TALK_TID", targetTalkSanId);
                    _intent.putIntegerArrayListExtra("TALK_TIDS", getIntent().getIntegerArrayListExtra("TALK_TIDS"));
                    _intent.putExtra("TALK_FILE", (Parcelable) getIntent().getParcelableExtra("TALK_FILE"));
                    _intent.putExtra("TALK_FILE_ID", (Parcelable) getIntent().getParcelableExtra("TALK_FILE_ID"));
                    _intent.putExtra("TALK_FORWARD_ID", getIntent().getLongExtra("TALK_FORWARD_ID", 0));
                    _intent.putParcelableArrayListExtra("TALK_FILE_IDS", getIntent().getParcelableArrayListExtra("TALK_FILE_IDS"));
                    // 선택한 대화방 정보를 설정하여 startActivity 하는 형태
                    _intent.putExtra("ROOM_INFO", fragment.getSelectedRoom());
                    // getSelectedRoom is called again here and assumed non-null.
                    _intent.putExtra("IS_MYTALK", fragment.getSelectedRoom().isMyTalk());
                    startActivity(_intent);
                    finish();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate so the manager stops calling this finished activity.
        UpdateManager.getInstance().removeListener(this);
    }

    @Override
    public void onUpdate(int msgType, int arg1, int arg2, Object obj1, Object obj2) {
        // Update 1049904 enables confirm and 1049905 disables it; all other types are ignored.
        if (msgType == 1049904) {
            findViewById(R.id.ib_confirm).setEnabled(true);
            // Types 3 and 4 show no confirm button: the picked room is handed on as confirm does.
            int selectType = getIntent().getIntExtra("ROOM_SELECT_TYPE", 0);
            if (selectType == 3 || selectType == 4) {
                // onClick is called directly with the confirm view, which takes the non-letter
                // branch because only types 3 and 4 reach it.
                onClick(findViewById(R.id.ib_confirm));
            }
        } else if (msgType == 1049905) {
            findViewById(R.id.ib_confirm).setEnabled(false);
        }
    }
}
