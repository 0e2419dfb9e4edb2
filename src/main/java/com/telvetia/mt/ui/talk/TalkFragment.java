package com.telvetia.mt.ui.talk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.main.ClickHandler;
import com.telvetia.mt.ui.main.Toggleable;

/**
 * The talk tab: the room list, or in its place the list of notice and mention messages. The room
 * list's title bar has a toggle to the message list, which switches back, and opens the search of
 * all talk messages.
 */
public class TalkFragment extends BaseFragment implements Toggleable {

    private int containerId;
    private boolean roomListShown = true;

    @Override
    protected void initViews() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(requireContext());
        // A fixed id: the child fragment is restored into it when the pager re-creates this view.
        containerId = R.id.content_frame;
        frame.setId(containerId);
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showRoomList(true);
    }

    /** Shown again by the pager: the shown list hands its title bar again. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser || getView() == null) {
            return;
        }
        if (roomListShown) {
            publishTitle();
        } else if (getChildFragmentManager().findFragmentById(containerId) != null) {
            getChildFragmentManager().findFragmentById(containerId).setUserVisibleHint(true);
        }
    }

    /** True shows the room list, false the message list. */
    public void showRoomList(boolean show) {
        roomListShown = show;
        if (getView() == null) {
            return;
        }
        Fragment child = show ? new TalkRoomFragment2() : new TalkMessageListFragment2();
        getChildFragmentManager().beginTransaction().replace(containerId, child).commit();
        if (show) {
            publishTitle();
        }
    }

    /** Bringing the title back means going back to the room list. */
    public void setTitleVisible(boolean visible) {
        showRoomList(visible);
    }

    /** Hands the room list's title bar to the main screen. */
    private void publishTitle() {
        // Only the tab the pager shows owns the title bar.
        if (!(getActivity() instanceof ClickHandler) || !getUserVisibleHint()) {
            return;
        }
        View header = LayoutInflater.from(requireContext()).inflate(R.layout.talk_list_toggle_header, null);
        header.findViewById(R.id.toggle_button).setOnClickListener(v -> showRoomList(false));
        header.findViewById(R.id.search_button).setOnClickListener(
                v -> startActivity(new Intent(requireContext(), TalkIntegratedSearchActivity.class)));
        ((ClickHandler) getActivity()).onViewClick(header);
    }

    /** Back from the message list returns to the room list. */
    @Override
    public boolean isActive() {
        if (roomListShown) {
            return false;
        }
        showRoomList(true);
        return true;
    }
}
