package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.ui.BaseFragment;

@SuppressLint("HandlerLeak")
public class ProjectFragment extends BaseFragment {
    private static final String TAG = "d";

    protected View contentView;

    protected SwipeRefreshLayout swipeRefreshLayout;

    public ProjectFragment() {
        super();
        // The handler is created in the constructor, so it exists before any view or lifecycle
        // callback.
        messageHandler = new MessageHandler();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The bottom banner is hidden on the freshly inflated view before it is returned.
        return hideBanner(inflater.inflate(R.layout.fragment_projects, container, false));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the fragment is attached, which is why isAdded() is logged
        // alongside the visibility flag.
        AppLogger.error(TAG, "setUserVisibleHint, isVisibleToUser : " + isVisibleToUser + ", isAdded : " + isAdded());
        logTitleState();
    }

    @Override
    public void onUpdate(int action, int responseCode, int errorCode, Object values1, Object values2) {
        super.onUpdate(action, responseCode, errorCode, values1, values2);
    }

    /**
     * The inflated layout must contain ll_bttomBanner, or findViewById returns null.
     */
    private View hideBanner(View view) {
        view.findViewById(R.id.ll_bttomBanner).setVisibility(View.GONE);
        return view;
    }

    private void logTitleState() {
        AppLogger.error(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());
    }

    class MessageHandler extends ResponseHandler {

        MessageHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message stops the refresh spinner and hides the dialog, whatever its what
            // value.
            swipeRefreshLayout.setRefreshing(false);
            dialogManager.hide();

            switch (msg.what) {
                default:
                    break;
            }
        }

    }
}
