/*
 * Thin static wrappers over android.util.Log that prepend "TransportRuntime." to every tag, so for
 * example tag "Net" becomes "TransportRuntime.Net".
 */
package app.logging;

/**
 * 로깅 유틸리티 클래스
 *
 */
public final class Logger {

    private Logger() {

    }

    private static String prefixTag(String tag) {
        return "TransportRuntime." + tag;
    }

    public static void error(final String tag, final String message, final Throwable e) {
        android.util.Log.e(prefixTag(tag), message, e);
    }

    public static void debug(final String tag, final String message) {
        android.util.Log.d(prefixTag(tag), message);
    }

    /**
     * The message is built with String.format before Log is called, so the formatting runs even
     * when the debug level is filtered out. A format that needs more arguments than were given
     * throws.
     */
    public static void debugWithArg(final String tag, final String format, Object arg) {
        android.util.Log.d(prefixTag(tag), String.format(format, arg));
    }

    public static void debugWithArgs(final String tag, final String format, Object arg1, Object arg2) {
        android.util.Log.d(prefixTag(tag), String.format(format, arg1, arg2));
    }

    public static void debugWithVarArgs(final String tag, final String format, Object... args) {
        android.util.Log.d(prefixTag(tag), String.format(format, args));
    }

    public static void info(final String tag, final String message) {
        android.util.Log.i(prefixTag(tag), message);
    }

    /**
     * warn always passes its text through String.format, so a literal percent sign in the format
     * must be written as %%.
     */
    public static void warn(final String tag, final String format, Object arg) {
        android.util.Log.w(prefixTag(tag), String.format(format, arg));
    }


}
