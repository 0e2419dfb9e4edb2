/*
 * Shows one project history entry as text with its changes marked. onCreateView reads the content
 * and a list of TextHighlight ranges from the arguments. initViews then runs from
 * onActivityCreated, once the view exists. It gives type 1 ranges the added background and every
 * other type a strikethrough over the removed background. The header button closes the hosting
 * activity.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.ui.BaseFragment;

import app.dto.attachment.TextHighlight;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ProjectHistoryDetailFragment extends BaseFragment implements View.OnClickListener {
    private final static String TAG = "f";

    private String content;
    private ArrayList<TextHighlight> highlights;

    @Override
    protected void initViews() {
        ((TextView) getView().findViewById(R.id.show_dashboard_header_title)).setText(getString(R.string.project_history_detail));
        getView().findViewById(R.id.show_project_history_btn).setOnClickListener(this);

        // When the content is empty, no spans are added. Otherwise highlights must not be null,
        // and every start and end must lie within the content, or setSpan throws.
        Spannable spannable = new SpannableString(content);
        if (content.length() != 0) {
            int addedColor = Color.parseColor("#ccffd8");
            int removedColor = Color.parseColor("#ffd7d5");

            for (int i = 0; i < highlights.size(); i++) {
                if (highlights.get(i).type == 1) {
                    spannable.setSpan(new BackgroundColorSpan(addedColor), highlights.get(i).start, highlights.get(i).end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Each removed range gets two spans on the same text: a strikethrough and a
                    // background color.
                    spannable.setSpan(new StrikethroughSpan(), highlights.get(i).start, highlights.get(i).end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new BackgroundColorSpan(removedColor), highlights.get(i).start, highlights.get(i).end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        TextView textView = getView().findViewById(R.id.project_content);
        textView.setText(spannable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs here because it needs getView(), which returns a view only after
        // onCreateView.
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_project_history_btn:
                // The button finishes the whole activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_project_history_detail, container, false);

        Bundle bundle = getArguments();
        // A missing key gives null content, which the SpannableString in initViews cannot accept;
        // the highlight list is cast without a check.
        content = bundle.getString("PROJECT_HISTORY_DETAIL_CONTENT");
        highlights = (ArrayList<TextHighlight>) bundle.getSerializable("PROJECT_HISTORY_DETAIL_HIGHLIGHT");

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLogger.debug(TAG, "onResume : ");
    }
}
