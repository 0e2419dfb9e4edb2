/*
 * Shows the reserved-message write screen by placing a TalkReserveMessageWriteFragment in the
 * shared fragment container and passing it the launching Intent's extras as arguments.
 */
package com.telvetia.mt.ui.talk;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

import annotations.Nullable2;

public final class TalkReserveMessageWriteActivity extends PermissionLockActivity {
    /**
     * onCreate
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        initData(savedInstanceState);
    }

    /**
     * 인텐트 데이터 처리
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void initData(@Nullable2 Bundle savedInstanceState) {
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the earlier fragment, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = new TalkReserveMessageWriteFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit();
        }
    }
}
