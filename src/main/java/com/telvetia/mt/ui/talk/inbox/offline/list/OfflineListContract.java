/*
 * Two callback interfaces connect a host and an offline inbox list: the host reports its mode and
 * busy state, and the list exposes selection, deletion and access to its items.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list;

import com.telvetia.mt.dto.AttachFile;

import java.util.List;

public interface OfflineListContract {
    interface HostCallbacks {
        void onModeChanged();

        void onItemsChanged();

        boolean isSelecting();

        boolean isBusy();
    }

    interface ListActions {
        List<Integer> getSelectedIds();

        void deleteSelected();

        List<AttachFile> getItems();

        int getCount();

        void resetSelection();

        void setAllSelected(boolean allSelected);

        void notifyDataSetChanged();
    }
}
