package app.exit;

import kotlin.internal.f_2;

public final class ExitHelper {
    // Halts the JVM; the throw is only reached if System.exit returns.
    @f_2
    private static final Void halt(int status) {
        System.exit(status);
        // This throw also lets the method compile, because it declares a Void result.
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }
}
