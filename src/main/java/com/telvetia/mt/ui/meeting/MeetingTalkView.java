/*
 * Builds a hidden TextView panel inside the container and toggles it with taps on the container.
 * init must run before the other methods have any effect, and release undoes it.
 */
package com.telvetia.mt.ui.meeting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;

/**
 * Talk panel of the meeting screen, kept in the container view: a tap on the container opens it
 * with the room and meeting title, Back or closePanel hides it again.
 */
public class MeetingTalkView {
    private final Activity activity;
    private final View container;
    private final TalkRoom roomInfo;
    private final TalkMessage messageInfo;
    private TextView panel;

    public MeetingTalkView(Activity activity, View container, TalkRoom roomInfo, TalkMessage messageInfo) {
        this.activity = activity;
        this.container = container;
        this.roomInfo = roomInfo;
        this.messageInfo = messageInfo;
    }

    public void init() {
        panel = new TextView(activity);
        // messageInfo.quote must be non-null here; the text is the room title, a dash, then the
        // quoted title.
        panel.setText(roomInfo.getTitleText(activity) + " - " + messageInfo.quote.title);
        panel.setVisibility(View.GONE);
        // A container that is not a ViewGroup still toggles the panel's visibility, but the panel
        // never appears on screen.
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(panel);
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.setVisibility(isPanelOpen() ? View.GONE : View.VISIBLE);
            }
        });
    }

    public boolean isPanelOpen() {
        // False before init and after release, since panel is null then.
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void closePanel() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public void refreshLayout() {
        container.requestLayout();
    }

    public void release() {
        container.setOnClickListener(null);
        if (panel != null && container instanceof ViewGroup) {
            ((ViewGroup) container).removeView(panel);
        }
        // With panel cleared, isPanelOpen returns false and closePanel does nothing until init
        // runs again.
        panel = null;
    }
}
