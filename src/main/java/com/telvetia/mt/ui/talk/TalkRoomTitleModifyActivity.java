/*
 * Shows the room title edit screen without a title bar by hosting a TalkRoomTitleModifyFragment in
 * the shared container and passing it the launching Intent's extras.
 */
package com.telvetia.mt.ui.talk;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

/**
 * @DESC 채팅방 제목변경
 */
public class TalkRoomTitleModifyActivity extends PermissionLockActivity {

    /**
     * 로그 tag
     */
    private static final String TAG = "TalkRoomTitleModifyActivity";

    /**
     * @see PermissionLockActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept before setContentView, since Android throws when a window feature is requested
        // after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_container);

        initData(savedInstanceState);
    }

    /**
     * 인텐트 데이터 처리
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the fragment, so a new one is added only on
        // a fresh start.
        if (savedInstanceState == null) {
            Fragment fragment = new TalkRoomTitleModifyFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit();
        }
    }
}
