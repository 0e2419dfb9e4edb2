/*
 * Compare-and-exchange helpers for the java.util.concurrent atomic types. Each one returns the
 * value it observed, not a success flag. Each follows the same loop: read the current value, stop
 * if it differs from expected, otherwise try compareAndSet. Example: value 5, expected 5, new 7
 * returns 5 and stores 7. Expected 4 returns 5 and leaves the value alone.
 */
package app.util.atomic

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicIntegerArray
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicLongArray
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.concurrent.atomics.ExperimentalAtomicApi

/**
 * Atomically sets the value to the given new value if the current value `==` the expected value,
 * with there guaranteed to be a happens-before ordering.
 *
 * This method returns the obtained value which was found at the start of the operation,
 * irrespective of whether the invocation was successful.
 */
@ExperimentalAtomicApi
@SinceKotlin("2.1")
public fun AtomicInteger.compareAndExchangeInt(expected: Int, newValue: Int): Int {
    // The loop repeats only when compareAndSet fails. That means another thread changed the value
    // between the read and the write.
    while(true) {
        val oldValue = get()
        if(expected != oldValue) return oldValue
        // A successful set means the value equalled expected, so returning expected matches the
        // value that was replaced.
        if(compareAndSet(expected, newValue)) return expected
    }
}

@ExperimentalAtomicApi
@SinceKotlin("2.1")
public fun AtomicIntegerArray.compareAndExchangeIntArray(index: Int, expected: Int, newValue: Int): Int {
    // The same steps as the Int version, applied to one slot; the index is read and written
    // together.
    while(true) {
        val oldValue = get(index)
        if(expected != oldValue) return oldValue
        if(compareAndSet(index, expected, newValue)) return expected
    }
}

@ExperimentalAtomicApi
@SinceKotlin("2.1")
public fun AtomicLong.compareAndExchangeLong(expected: Long, newValue: Long): Long {
    while(true) {
        val oldValue = get()
        if(expected != oldValue) return oldValue
        if(compareAndSet(expected, newValue)) return expected
    }
}

@ExperimentalAtomicApi
@SinceKotlin("2.1")
public fun AtomicLongArray.compareAndExchangeLongArray(index: Int, expected: Long, newValue: Long): Long {
    while(true) {
        val oldValue = get(index)
        if(expected != oldValue) return oldValue
        if(compareAndSet(index, expected, newValue)) return expected
    }
}

@ExperimentalAtomicApi
@SinceKotlin("2.1")
public fun <T> AtomicReference<T>.compareAndExchangeReference(expected: T, newValue: T): T {
    while(true) {
        val oldValue = get()
        // References are compared by identity, as AtomicReference.compareAndSet does, so an equal
        // but distinct object counts as a mismatch.
        if(expected !== oldValue) return oldValue
        if(compareAndSet(expected, newValue)) return expected
    }
}

@ExperimentalAtomicApi
@SinceKotlin("2.1")
public fun <T> AtomicReferenceArray<T>.compareAndExchangeReferenceArray(index: Int, expected: T, newValue: T): T {
    while(true) {
        val oldValue = get(index)
        if(expected !== oldValue) return oldValue
        if(compareAndSet(index, expected, newValue)) return expected
    }
}

@ExperimentalAtomicApi
@SinceKotlin("2.1")
public fun AtomicBoolean.compareAndExchangeBoolean(expected: Boolean, newValue: Boolean): Boolean {
    while(true) {
        val oldValue = get()
        if(expected != oldValue) return oldValue
        // With two possible values, a mismatch returns the opposite of expected.
        if(compareAndSet(expected, newValue)) return expected
    }
}
