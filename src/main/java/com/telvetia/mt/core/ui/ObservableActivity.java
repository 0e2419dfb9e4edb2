/*
 * Activity that relays its create, start, stop and destroy callbacks to registered
 * LifecycleListener objects. Each relay runs after the superclass callback and calls the listeners
 * in the order they were registered. LifecycleAdapter gives empty bodies for every listener
 * method, so a listener can override only the events it needs.
 */
package com.telvetia.mt.core.ui;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class ObservableActivity extends Activity {
    public interface LifecycleListener {
        public void onCreate2(ObservableActivity activity);

        public void onStart2(ObservableActivity activity);

        public void onResume(ObservableActivity activity);

        public void onPause(ObservableActivity activity);

        public void onStop2(ObservableActivity activity);

        public void onDestroy2(ObservableActivity activity);
    }

    public static class LifecycleAdapter implements LifecycleListener {
        public void onCreate2(ObservableActivity activity) {
        };

        public void onStart2(ObservableActivity activity) {
        };

        public void onResume(ObservableActivity activity) {
        };

        public void onPause(ObservableActivity activity) {
        };

        public void onStop2(ObservableActivity activity) {
        };

        public void onDestroy2(ObservableActivity activity) {
        };
    }

    /**
     * Dispatch walks this list with a for-each loop, so a listener that adds or removes a listener
     * from inside a callback can trigger ConcurrentModificationException.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    public void addListener(LifecycleListener listener) {
        // indexOf uses equals, so a listener equal to one already registered is ignored and
        // receives each event once.
        int index = listeners.indexOf(listener);
        if (index != -1) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        // Removes only the first equal entry; since addListener rejects duplicates, that is the
        // only one.
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only listeners registered before this point hear onCreate2; one added later in a
        // subclass's onCreate misses it.
        for (LifecycleListener listener : listeners) {
            listener.onCreate2(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener listener : listeners) {
            listener.onDestroy2(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onStart2(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.onStop2(this);
        }
    }
}
