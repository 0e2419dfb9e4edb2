package com.telvetia.mt.tds.ui.manager;

import app.preferences.PreferenceStore;

/**
 * Prefix of the ids the draw board gives new lines: the signed-in user's id, so ids made by
 * different participants of one meeting do not clash.
 */
public class DefaultText {
    private static final DefaultText instance = new DefaultText();

    public static DefaultText getInstance() {
        return instance;
    }

    public String getEmptyText() {
        return String.valueOf(PreferenceStore.getInstance().getUserIdnfr());
    }
}
