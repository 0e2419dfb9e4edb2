/*
 * Hosts TalkConversationManagementFragment in a body-only screen without a title bar and routes
 * key presses to it. initData adds the fragment on first creation, passing the intent extras.
 * onKeyDown hands each key event to the first fragment held by the fragment manager.
 */
package com.telvetia.mt.ui.talk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.BaseActivity;
import com.telvetia.mt.ui.KeyEventHandlerFragment;

public class TalkConversationManagementActivity extends BaseActivity {
    private static final String TAG = "TalkConversationManagementActivity";

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only at the moment when app creates newly,
        if (null == savedInstanceState) {
            Fragment fragment = new TalkConversationManagementFragment();

            Bundle bundle = getIntent().getExtras();
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                .add(R.id.body, fragment)
                .commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Deactivate title bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.td_body_only_layout);

        initData(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first managed fragment is cast to KeyEventHandlerFragment, and its return value
        // becomes the activity's answer, so the fragment decides whether the key is consumed.
        // Default handling runs only when that list entry is null.
        KeyEventHandlerFragment fragment = (KeyEventHandlerFragment) getSupportFragmentManager().getFragments().get(0);
        if (null != fragment) {
            return fragment.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }
}
