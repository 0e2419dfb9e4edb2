/*
 * Logs each trigger and then notifies every listener synchronously through the base class, with
 * isUpdating reporting true while those listeners run.
 */
package com.telvetia.mt.core.ui.updater;

import com.telvetia.mt.core.utils.AppLogger;

public class DefaultUpdateDispatcher extends UpdateDispatcher {
    private static final String TAG = "d";
    private boolean updating = false;

    public DefaultUpdateDispatcher() {
    }

    @Override
    public void trigger(int updateCase, int arg1, int arg2, Object object, Object param) {
        AppLogger.debug(TAG, "updateCase : " + updateCase + ", arg1 : " + arg1 + ", arg2 : " + arg2);
        // Set while listeners run and restored once they have returned.
        boolean wasUpdating = this.updating;
        this.updating = true;
        try {
            this.notifyUpdate(updateCase, arg1, arg2, object, param);
        } finally {
            this.updating = wasUpdating;
        }
    }

    @Override
    public boolean isUpdating() {
        return this.updating;
    }
}
