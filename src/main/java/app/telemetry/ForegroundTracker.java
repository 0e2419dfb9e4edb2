/*
 * Tracks whether the app has any started activity by counting lifecycle start and stop callbacks,
 * and tells listeners when that count leaves or returns to zero. One shared instance is created by
 * init, initFromContext or register and installed as the application's lifecycle callback; get
 * throws while none exists. Listeners live in a copy-on-write list, so a listener may add or
 * remove listeners inside a callback without disturbing the loop in progress.
 */
package app.telemetry;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "Q2.b";

    public static enum AppState {
        BACKGROUND, // all activities stopped
        RETURNED_TO_FOREGROUND, // first activity started after being in background
        FOREGROUND, // more than one activity started
    }

    public static interface Listener {
        void onForeground();
        void onBackground();
    }

    /**
     * Starts at zero when the instance is made, so it stays balanced only if registration precedes
     * the first activity start.
     */
    private int startedActivityCount = 0;  // number of started activities
    private List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    private static ForegroundTracker instance = null;
    /**
     * Null until the first activity start; afterwards one started activity gives
     * RETURNED_TO_FOREGROUND, more give FOREGROUND, and zero gives BACKGROUND.
     */
    private AppState currentState;

    public static ForegroundTracker get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke " +
                    "at least once with parameterised init/get");
        }
        return instance;
    }
    public static ForegroundTracker init(Application application) {
        if (instance == null) {
            register(application);
        }
        return instance;
    }

    /**
     * If no instance exists and the application context is not an Application, nothing is
     * registered and null is returned.
     */
    public static ForegroundTracker initFromContext(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof  Application) {
                register((Application) appContext);
            }
        }
        return instance;
    }

    /**
     * Later calls return the first instance without registering it again, so the callbacks are not
     * added a second time.
     */
    public static ForegroundTracker register(Application application) {
        if (instance == null) {
            instance = new ForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void onActivityCreated(Activity a, Bundle b) {
    }

    @Override
    public void onActivityStarted(Activity a) {
        // Only the zero-to-one step notifies, before the count rises: starting A notifies and sets
        // RETURNED_TO_FOREGROUND, then starting B gives a count of 2 and FOREGROUND without
        // notifying.
        if (startedActivityCount == 0) {
            // first activity started: the app comes to the foreground
            for (Listener l : listeners) {
                try {
                    l.onForeground();
                } catch (Exception e) {
                    // A failing listener is logged and skipped, so the remaining listeners are
                    // still notified.
                    Log.e(TAG, "Listener threw exception!", e);
                }
            }
        }
        startedActivityCount++;
        if (1 == startedActivityCount) {
            currentState = AppState.RETURNED_TO_FOREGROUND;
        } else if (1 < startedActivityCount) {
            currentState = AppState.FOREGROUND;
        }
    }
    @Override
    public void onActivityResumed(Activity a) {
    }
    @Override
    public void onActivityPaused(Activity a) {
    }
    @Override
    public void onActivityStopped(Activity a) {
        startedActivityCount--;
        // With A and B started, stopping A leaves 1 and nothing fires; stopping B reaches 0, sets
        // BACKGROUND and then notifies.
        if (0 == startedActivityCount) {
            currentState = AppState.BACKGROUND;
            for (Listener l : listeners) {
                try {
                    l.onBackground();
                } catch (Exception e) {
                    Log.e(TAG, "Listener threw exception!", e);
                }
            }
        }
    }
    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle b) {
    }
    @Override
    public void onActivityDestroyed(Activity a) {
    }

}
