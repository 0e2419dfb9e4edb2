/*
 * Builds its whole view in code: a ScrollView holding one selectable TextView with 16dp padding.
 * The ROOM_FULL_MESSAGE argument is converted by MessageTextUtils, turned into link text and then
 * highlighted for the keyword. No layout file is inflated, and initViews has nothing to do.
 */
package com.telvetia.mt.ui.talk;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.MessageTextUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.utils.TalkMessageUtil;

import util.DpUtil;

/**
 * The whole text of a long message (ROOM_FULL_MESSAGE), with links, and the room search keyword
 * (ROOM_SEARCH_KEYWORD) highlighted.
 */
public class FullMessageFragment extends BaseFragment {

    @Override
    protected void initViews() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing argument bundle gives null strings instead of a crash. TextUtils.isEmpty then
        // skips highlighting for a null keyword.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String message = MessageTextUtils.convert(args.getString("ROOM_FULL_MESSAGE"));
        String keyword = args.getString("ROOM_SEARCH_KEYWORD");

        ScrollView scroll = new ScrollView(requireContext());
        TextView text = new TextView(requireContext());
        int pad = DpUtil.dpToPx(requireContext(), 16);
        text.setPadding(pad, pad, pad, pad);
        text.setTextIsSelectable(true);
        CharSequence body = TalkMessageUtil.Companion.parseMessageWithLinks(requireContext(),
                TalkMessageUtil.MODE_RECEIVER, message, progressHelper, null);
        // Highlighting runs over the already-linked text and only when a keyword is present,
        // drawing black text on the orange color.
        if (!TextUtils.isEmpty(keyword)) {
            body = StringUtils3.highlightKeyword(requireContext(), body, keyword, Color.BLACK,
                    ContextCompat.getColor(requireContext(), R.color.orange));
        }
        text.setText(body);
        // Without LinkMovementMethod, the link spans would be displayed but would not respond to
        // taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        scroll.addView(text);
        return scroll;
    }
}
