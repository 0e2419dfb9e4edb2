package app.callback2;

import androidx.annotation.AnyThread;

/**
 * Runs a {@link Task} and hands back its result.
 */
@AnyThread
public interface Runner {
    <T> T run(Task<T> task);

    /**
     * A unit of work that produces a value of type <B>T</B>.
     */
    public interface Task<T> {
        /**
         * Its return value is what Runner.run hands back, typed T.
         */
        T execute();
    }
}
