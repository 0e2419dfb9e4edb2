/*
 * Callback contract for refresh, empty state, paging range, loading checks and change
 * notification.
 */
package com.telvetia.mt.ui.reserve;

public interface ReserveCallback {

    void refresh();

    void showEmptyState();

    void setPageIndex(int lastPageIndex);

    boolean isLoading();

    boolean hasNextPage();

    void updateRange(int currentPage, final int size);

    void onReserveChanged();
}
