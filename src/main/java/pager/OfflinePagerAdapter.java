package pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telvetia.mt.ui.talk.inbox.offline.viewer.InboxFileViewerFragment;

/**
 * Pages of OfflineInboxFileViewerActivity: one InboxFileViewerFragment per position, which reads
 * its file from the host's cache by the "position" argument.
 */
public class OfflinePagerAdapter extends FragmentStatePagerAdapter {
    private final int count;

    public OfflinePagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        InboxFileViewerFragment fragment = new InboxFileViewerFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }
}
