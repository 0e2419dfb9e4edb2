/*
 * Hosts a TalkReserveMessageResultFragment in R.id.content, with the launch intent's extras as its
 * arguments.
 */
package com.telvetia.mt.ui.talk;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

import annotations.Nullable2;

public final class TalkReserveMessageResultActivity extends PermissionLockActivity {

    @Override
    protected void initData(@Nullable2 Bundle savedInstanceState) {
        // Only a fresh start adds the fragment; with saved state the fragment manager restores the
        // earlier one.
        if (savedInstanceState == null) {
            Fragment fragment = new TalkReserveMessageResultFragment();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onCreate(@Nullable2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before initData so that R.id.content exists when the fragment is
        // added.
        setContentView(2131558429);
        initData(savedInstanceState);
    }
}
