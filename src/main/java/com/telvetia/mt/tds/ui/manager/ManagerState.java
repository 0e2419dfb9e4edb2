package com.telvetia.mt.tds.ui.manager;

/**
 * Whether this user presents the shared document (host) or only attends it.
 */
public class ManagerState {
    private static final ManagerState instance = new ManagerState();

    private boolean matched = false;

    public static ManagerState getInstance() {
        return instance;
    }

    public boolean isMatched() {
        return matched;
    }
}
