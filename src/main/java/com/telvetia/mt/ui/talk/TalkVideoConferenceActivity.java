/*
 * Shows the video conference screen without a title bar by hosting a TalkRoomWebFragment in the
 * shared container and passing it the launching Intent's extras.
 */
package com.telvetia.mt.ui.talk;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

/**
 * @DESC 화상 회의
 */
public class TalkVideoConferenceActivity extends PermissionLockActivity {

    /**
     * 로그 tag
     */
    private static final String TAG = "TalkVideoConferenceActivity";

    /**
     * @see PermissionLockActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android does not allow window features to be
        // requested after content is set.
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
        // Added only on a fresh start, which avoids stacking a second web fragment over the
        // restored one.
        if (savedInstanceState == null) {
            Fragment fragment = new TalkRoomWebFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit();
        }
    }
}
