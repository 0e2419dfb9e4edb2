package com.telvetia.mt.core.ui.component.swiperefresh;

/**
 * Which end of the content was pulled: TOP to reload, BOTTOM to load more.
 */
public enum SwipeRefreshEvent {
    TOP, BOTTOM
}
