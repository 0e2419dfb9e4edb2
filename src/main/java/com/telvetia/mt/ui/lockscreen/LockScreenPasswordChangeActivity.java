/*
 * Shows the PIN lock fragment in a title-less container screen and passes the launching intent's
 * extras to it as arguments. onCreate sets the window feature and layout first, then calls
 * initData, which calls lockPortrait and adds the fragment into R.id.container only on a fresh
 * start.
 */
package com.telvetia.mt.ui.lockscreen;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.AppBaseActivity;

/**
 * 잠금화면 비밀번호 변경 Fragment를 담는 Activity
 */
public class LockScreenPasswordChangeActivity extends AppBaseActivity {
    private static final String TAG = LockScreenPasswordChangeActivity.class.getSimpleName();

    @Override
    protected void initData(Bundle savedInstanceState) {
        lockPortrait();

        // A restored instance already gets its fragment back from the fragment manager, so adding
        // one here would stack a duplicate on top of it.
        if(savedInstanceState == null) {
            Fragment fragment = new PinLockFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(
                    R.id.container,
                    fragment

            ).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_container);
        initData(savedInstanceState);
    }
}
