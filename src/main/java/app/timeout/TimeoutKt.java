package app.timeout;

import invocation.p_2;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

import kotlin.Unit;
import kotlin.coroutines.f_2;

import kotlinx.coroutines.A1_2;
import kotlinx.coroutines.E0_2;
import kotlinx.coroutines.T_2;
import kotlinx.coroutines.e0_2;
import kotlinx.coroutines.flow.i_2;
import kotlinx.coroutines.flow.k_2;

import annotations.l_2;
import annotations.m_2;

public final class TimeoutKt {

    /**
     * Converts the duration to milliseconds: non-positive gives 0, anything up to
     * one millisecond gives 1, and values beyond the long range give Long.MAX_VALUE.
     */
    private static final long toMillisClamped(Duration duration) {
        if (duration.compareTo(Duration.ZERO) <= 0) {
            return 0L;
        }
        // toMillis truncates, so 0.5 ms would become 0. Rounding up keeps every positive duration
        // distinct from zero.
        if (duration.compareTo(ChronoUnit.MILLIS.getDuration()) <= 0) {
            return 1L;
        }
        // Long.MAX_VALUE milliseconds is 9223372036854775 s plus 807 ms (807000000 ns). Below that
        // bound toMillis cannot overflow; past it, Duration.toMillis would throw
        // ArithmeticException, so the maximum is returned instead.
        if ((duration.getSeconds() < 9223372036854775L) ||
                ((duration.getSeconds() == 9223372036854775L) && duration.getNano() < 807000000)) {
            return duration.toMillis();
        }

        return Long.MAX_VALUE;
    }


    /**
     * Applies the flow operator with the timeout converted to milliseconds.
     */
    @E0_2
    @l_2
    public static final <T> i_2<T> sampleFlow(@l_2 i_2<? extends T> iFlow, @l_2 Duration timeout) {
        return k_2.a0(iFlow, toMillisClamped(timeout));
    }

    /**
     * Suspends the current coroutine for the given duration.
     */
    @m_2
    public static final Object delayFor(
            @l_2 Duration duration,
            @l_2 f_2<? super Unit> continuation) {
        // When the call returns the same object as b_2.l(), that object is handed back unchanged;
        // every other result becomes Unit.INSTANCE.
        Object obj = e0_2.b(toMillisClamped(duration), continuation);
        if (obj == kotlin.coroutines.intrinsics.b_2.l()) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    /**
     * Uses the same clamping as the other wrappers: zero or negative durations become 0 ms,
     * sub-millisecond ones 1 ms.
     */
    public static final <R> void onTimeout(@l_2 kotlinx.coroutines.selects.c_2<? super R> builder, @l_2 Duration t,
            @l_2 d3.l_2<? super f_2<? super R>, ? extends Object> callback) {
        kotlinx.coroutines.selects.b_2.a(builder, toMillisClamped(t), callback);
    }

    /**
     * Applies the flow operator with the timeout converted to milliseconds.
     */
    @E0_2
    @l_2
    public static final <T> i_2<T> debounceFlow(@l_2 i_2<? extends T> iFlow, @l_2 Duration timeout) {
        return k_2.A1(iFlow, toMillisClamped(timeout));
    }

    /**
     * Runs the given block with a timeout given as a Duration.
     */
    @m_2
    public static final <T> Object runWithTimeout(
            @l_2 Duration timeout,
            @l_2 p_2<? super T_2, ? super f_2<? super T>, ? extends Object> callback,
            @l_2 f_2<? super T> continuation
    ) {
        return A1_2.c(toMillisClamped(timeout), callback, continuation);
    }

    /**
     * Runs the given block with a timeout given as a Duration.
     */
    @m_2
    public static final <T> Object runWithTimeoutOrNull(
            @l_2 Duration timeout,
            @l_2 p_2<? super T_2, ? super f_2<? super T>, ? extends Object> callback,
            @l_2 f_2<? super T> continuation
        ) {
        return A1_2.e(toMillisClamped(timeout), callback, continuation);
    }

}
