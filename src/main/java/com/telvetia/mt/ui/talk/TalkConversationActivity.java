/*
 * Opens a talk room screen by hosting a TalkRoomFragment in R.id.content, passing it the intent
 * extras and recording the IS_NOTIFICATION flag. Each created instance adds itself to the shared
 * GlobalState.fragments list, which is created on first use. A later onNewIntent is forwarded to
 * the hosted fragment's handleNewIntent.
 */
package com.telvetia.mt.ui.talk;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.state.GlobalState;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.ui.PermissionLockActivity;

import java.util.ArrayList;

public class TalkConversationActivity extends PermissionLockActivity {
    private static final String TAG = TalkConversationActivity.class.getSimpleName();
    /** Whether the room was opened from a notification. */
    private boolean notification;

    private void setNotification(boolean notification) {
        this.notification = notification;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With saved state the fragment manager restores the existing fragment, so adding another
        // here would stack a second room fragment.
        if (savedInstanceState == null) {
            Fragment fragment = new TalkRoomFragment();
            Intent intent = getIntent();
            // Read only on a fresh start; after re-creation from saved state this branch is
            // skipped and notification keeps its default false.
            boolean isNotification = intent.getBooleanExtra("IS_NOTIFICATION", false);
            setNotification(isNotification);
            fragment.setArguments(intent.getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, and initData must follow it so
        // R.id.content exists when the fragment is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131558429);

        initData(savedInstanceState);

        // From here on, every StrictMode thread check is lifted for the thread running onCreate.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if (GlobalState.fragments == null) {
            GlobalState.fragments = new ArrayList<>();
        }
        GlobalState.fragments.add(this);
        AppLogger.error(TAG, "> onCreate : add to mConversationFragmentActivityList = " + this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.error(TAG, "^^^^^ onNewIntent() : this = " + this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The cast expects the fragment that initData added, or that was restored, to still occupy
        // R.id.content.
        TalkRoomFragment fragment = (TalkRoomFragment) fragmentManager.findFragmentById(R.id.content);
        fragment.handleNewIntent(intent);
    }
}
