/*
 * Reads extra A, launches the matching screen and then finishes in every case, so this activity
 * never stays open. onNewIntent reruns the same dispatch with the new intent.
 */
package com.telvetia.mt.ui.meeting;

import android.content.Intent;
import android.os.Bundle;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.ui.PermissionLockActivity;
import com.telvetia.mt.ui.talk.TalkVideoConferenceActivity;

import app.preferences.PreferenceStore;
import talk.factory.TalkDAOFactory;

/**
 * Entry of the meeting screens. Extra "A": 1 opens the document meeting (ROOM_INFO, TALK_TID),
 * 2 opens the video conference of room RID, 0 (back from a meeting) just closes.
 */
public class RTCRootActivity extends PermissionLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, initData would read the extras of the first intent.
        setIntent(intent);
        initData(null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        switch (intent.getIntExtra("A", 0)) {
            case 1: {
                Intent meeting = new Intent(this, DocMeetingActivityV2.class);
                // The cast picks the Parcelable overload of putExtra, so the room info is passed
                // through as received.
                meeting.putExtra("ROOM_INFO", (android.os.Parcelable) intent.getParcelableExtra("ROOM_INFO"));
                meeting.putExtra("TALK_TID", intent.getIntExtra("TALK_TID", 0));
                startActivity(meeting);
                break;
            }
            case 2: {
                try {
                    Intent conference = new Intent(this, TalkVideoConferenceActivity.class);
                    // Loads room RID, or -1 when the extra is missing, as seen by the logged-in
                    // user.
                    conference.putExtra("ROOM_INFO", TalkDAOFactory.getRoomInfoById(intent.getIntExtra("RID", -1),
                            PreferenceStore.getInstance(this).getUserIdnfr()));
                    startActivity(conference);
                } catch (DaoException e) {
                    // When the lookup fails, only the log entry is written and no conference
                    // opens; the activity still finishes below.
                    AppLogger.error("RTCRootActivity", e.getMessage());
                }
                break;
            }
            default:
                break;
        }
        // Runs for every value of A, including unknown ones.
        finish();
    }
}
