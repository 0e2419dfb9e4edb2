package com.telvetia.mt.utils;

import android.os.AsyncTask;

/**
 * Builder-style runner: set the task or action first, then call an execute method.
 */
public class AsyncTaskRunner {
    private ResultListener resultListener;
    private ResultSupplier backgroundTask = null;
    private BackgroundAction postAction = null;

    public AsyncTaskRunner execute() {
        // Clears any listener left from an earlier run before starting.
        this.resultListener = null;
        new WorkerTask().execute();

        return this;
    }

    public AsyncTaskRunner executeWithListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        new WorkerTask().execute();

        return this;
    }

    public AsyncTaskRunner setBackgroundTask(ResultSupplier resultSupplier) {
        this.backgroundTask = resultSupplier;

        return this;
    }

    public AsyncTaskRunner setPostAction(BackgroundAction backgroundAction) {
        this.postAction = backgroundAction;

        return this;
    }

    public interface ResultSupplier<RESULT> {
        public RESULT call();
    }

    public interface BackgroundAction {
        public void run();
    }

    public interface ResultListener<RESULT> {
        public void onResult(RESULT result);
    }

    private class WorkerTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... voids) {
            // If a background task is set, postAction never runs.
            if(backgroundTask != null)
                return backgroundTask.call();

            if(postAction != null)
                postAction.run();

            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);

            // onPostExecute runs on the main thread, so the listener may touch views.
            if(resultListener != null)
                resultListener.onResult(object);
        }
    }
}
