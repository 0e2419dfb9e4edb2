/*
 * Base for dispatchers that keep listeners in a copy-on-write list. notifyUpdate calls them in
 * order of registration, and subclasses decide in trigger how notifyUpdate is reached.
 */
package com.telvetia.mt.core.ui.updater;

import java.util.concurrent.CopyOnWriteArrayList;

abstract public class UpdateDispatcher {
    private CopyOnWriteArrayList listeners;

    public UpdateDispatcher() {
        this.listeners = new CopyOnWriteArrayList();
    }

    public void addListener(UpdateListener listener) {
        this.listeners.add(listener);
    }

    public void notifyUpdate(int updateCase, int arg1, int arg2, Object object, Object object2) {
        // Iteration runs over a snapshot, so listeners added or removed during a notification do
        // not change the current pass; a listener added twice is called twice.
        for (UpdateListener listener : (CopyOnWriteArrayList<UpdateListener>) this.listeners) {
            listener.onUpdate(updateCase, arg1, arg2, object, object2);
        }

    }

    public abstract void trigger(int updateCase, int arg1, int arg2, Object object, Object object2);

    public abstract boolean isUpdating();

    public void removeListener(UpdateListener listener) {
        // Removes only the first occurrence of a listener that was added more than once.
        this.listeners.remove(listener);
    }
}
