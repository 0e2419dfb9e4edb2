/*
 * Process-wide entry point that forwards listener registration and notifications to a single
 * DefaultUpdateDispatcher. The holder class creates that instance on the first getInstance call,
 * through JVM class initialisation, exactly once.
 */
package com.telvetia.mt.core.ui.updater;

public class UpdateManager {
    private UpdateDispatcher dispatcher = new DefaultUpdateDispatcher();

    public static UpdateManager getInstance() {
        return UpdateManager.SingletonHolder.INSTANCE;
    }

    public void addListener(UpdateListener listener) {
        this.dispatcher.addListener(listener);
    }

    public void removeListener(UpdateListener listener) {
        this.dispatcher.removeListener(listener);
    }

    /**
     * Going through trigger rather than calling notifyUpdate directly applies the dispatcher's
     * logging and its updating flag.
     */
    public void notifyUpdate(int updateCase, int arg1, int arg2, Object object, Object param) {
        this.dispatcher.trigger(updateCase, arg1, arg2, object, param);
    }

    private static final class SingletonHolder {
        static final UpdateManager INSTANCE = new UpdateManager();

        private SingletonHolder() {
        }
    }
}
