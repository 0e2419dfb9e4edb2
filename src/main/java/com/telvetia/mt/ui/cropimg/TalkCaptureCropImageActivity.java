/*
 * Adds a send choice to the crop screen: the save button opens a list of three destinations, and
 * the chosen one is handed to cropAndSave. The base onCreate may already have finished the screen,
 * so the save button is wired only when it has not.
 */
package com.telvetia.mt.ui.cropimg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.talk.TalkConversationRetrieveFragment;

/**
 * Crops a captured conversation image. Saving asks where to send it, and that choice comes back
 * as the result's "sendType".
 */
public class TalkCaptureCropImageActivity extends CropImageActivity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (isFinishing()) {
            return;
        }
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendTypes();
            }
        });
    }

    /**
     * sendTypes and items are parallel arrays, so the tapped index picks both the label and its
     * send type.
     */
    private void showSendTypes() {
        // Same choices, in the same order, as the conversation screen's attach menu.
        final int[] sendTypes = {TalkConversationRetrieveFragment.TYPE_CONVERSATION,
                TalkConversationRetrieveFragment.TYPE_ORGANIZATION, TalkConversationRetrieveFragment.TYPE_ROOM_SELECT};
        String[] items = {getString(R.string.menu_talk_send), getString(R.string.talk_room_select_organization),
                getString(R.string.menu_talk_select_send)};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Any failure while cropping or saving is logged and closes the screen instead
                    // of crashing it.
                    cropAndSave(sendTypes[which]);
                } catch (Exception e) {
                    Log.e("TalkCaptureCropImageActivity", "Failed to crop and save the image", e);
                    finish();
                }
            }
        }).show();
    }
}
