/*
 * A Future that can also take a command to run on a given Executor.
 */
package app.async;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutableFuture<V> extends Future<V> {
    void executeOn(Runnable command, Executor executor);
}
