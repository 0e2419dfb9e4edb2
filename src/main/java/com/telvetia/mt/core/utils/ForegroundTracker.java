/*
 * Tracks whether the app has any started activity by registering one shared instance as the
 * Application's lifecycle callbacks. A count of started-but-not-stopped activities drives it:
 * going from 0 to 1 calls every listener's onForeground, dropping back to 0 calls onBackground,
 * and status follows the count. A second count follows created minus destroyed activities,
 * currentActivity holds the most recently created one, and a single pause listener hears of each
 * pause. getInstance works only after init, initFromContext or register has run.
 */
package com.telvetia.mt.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "com.telvetia.mt.core.utils.k";

    public interface ForegroundListener {
        void onForeground(Activity activity);
        void onBackground();
    }

    public interface OnActivityPausedListener {
        void onPaused(Activity activity);
    }

    public enum AppStatus {
        BACKGROUND,
        RETURNED_TO_FOREGROUND,
        FOREGROUND
    }

    /**
     * One tracker per process, replaced when init or register receives a different Application.
     */
    private static ForegroundTracker INSTANCE;

    private int startedCount = 0;
    private int activityCount = 0;

    private AppStatus status = AppStatus.BACKGROUND;

    /**
     * Copy-on-write lets a listener add or remove listeners while callbacks are iterating.
     */
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    private OnActivityPausedListener pauseListener = null;

    private Activity currentActivity = null;

    private Application application;

    public static ForegroundTracker getInstance() {
        if (INSTANCE != null)
            return INSTANCE;

        throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
    }

    /**
     * Passing the same Application again keeps the existing instance and its counts.
     */
    public static ForegroundTracker init(Application application){
        if (INSTANCE == null || INSTANCE.application != application) {
            INSTANCE = register(application);

        }
        return INSTANCE;
    }

    /**
     * Unlike init, an existing instance is returned unchanged even if the context belongs to
     * another Application; without one, it throws when the application context is not an
     * Application.
     */
    public static ForegroundTracker initFromContext(Context context){
        if (INSTANCE == null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                INSTANCE = register((Application) appContext);
                return INSTANCE;
            }

            throw new IllegalStateException("Foreground is not initialised and cannot obtain the Application object");
        }
        return INSTANCE;
    }

    public static ForegroundTracker register(Application application) {
        // Callbacks are registered only once per Application, however often this is called. A
        // host that makes a new Application in the same process (Robolectric) gets a new tracker.
        if (INSTANCE == null || INSTANCE.application != application) {
            INSTANCE = new ForegroundTracker();
            INSTANCE.application = application;
            application.registerActivityLifecycleCallbacks(INSTANCE);
        }

        return INSTANCE;
    }

    /**
     * Synchronized together with getCurrentActivity so a reader on another thread sees the latest
     * value.
     */
    private synchronized void setCurrentActivity(Activity activity){
        currentActivity = activity;
    }

    public void addListener(ForegroundListener listener){
        listeners.add(listener);
    }

    public AppStatus getStatus(){
        return status;
    }

    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    public int getActivityCount() {
        return activityCount;
    }

    public void removeListener(ForegroundListener listener){
        listeners.remove(listener);
    }

    public void setPauseListener(OnActivityPausedListener listener){
        pauseListener = listener;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set only on creation, not on resume, so returning to an older activity in the back stack
        // leaves it unchanged.
        setCurrentActivity(activity);  // To set the current activity
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Listeners run before the count and status change, so getStatus still reports BACKGROUND
        // inside onForeground; a listener that throws is logged and the rest still run.
        if (startedCount == 0) {
            // first started activity: the app is coming to the foreground
            for(ForegroundListener listener : listeners)
            {
                try {
                    listener.onForeground(activity);
                } catch(Exception e) {
                    Log.e(TAG, "Listener threw exception!", e);
                }
            }
        }
        startedCount++;

        // Example: A starts (count 1, RETURNED_TO_FOREGROUND), A opens B, which starts before A
        // stops (count 2, FOREGROUND), then A stops (count 1) and status stays FOREGROUND, because
        // onActivityStopped changes it only at 0.
        if(startedCount == 1) {
            status = AppStatus.RETURNED_TO_FOREGROUND;
        } else if(startedCount > 1) {
            status = AppStatus.FOREGROUND;
        }

        Log.e(TAG, "appStatus=" + status);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedCount;
        // Status is set before notifying, so onBackground listeners already see BACKGROUND.
        if (startedCount == 0) {
            status = AppStatus.BACKGROUND;

            Log.e(TAG, "appStatus=" + status);

            for (ForegroundListener listener : listeners) {
                try {
                    listener.onBackground();
                } catch (Exception e) {
                    Log.e(TAG, "Listener threw exception!", e);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only one pause listener is held; setPauseListener replaces any earlier one.
        if(pauseListener != null)
            pauseListener.onPaused(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

}
