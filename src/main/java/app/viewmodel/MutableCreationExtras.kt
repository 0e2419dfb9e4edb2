/*
 * Writable extras that start with a copy of another extras' entries.
 */
package app.viewmodel

class MutableCreationExtras : CreationExtras {

    @JvmOverloads
    constructor(initialExtras: CreationExtras = CreationExtras.EmptyExtras) {
        // The entries are copied into this object's own map, so later set calls leave
        // initialExtras unchanged.
        values.putAll(initialExtras.values)
    }

    override fun <T> get(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return values[key] as T?
    }

    /**
     * Adds the key or replaces its value.
     */
    operator fun <T> set(key: Key<T>, t: T) {
        values[key] = t
    }
}
