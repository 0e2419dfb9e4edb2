/*
 * A map of typed keys to values passed to ViewModel initializers; EmptyExtras returns null for
 * every key.
 */
package app.viewmodel

abstract class CreationExtras internal constructor() {

    internal val values: MutableMap<Key<*>, Any?> = mutableMapOf()

    interface Key<T>

    abstract operator fun <T> get(key: Key<T>): T?

    object EmptyExtras : CreationExtras() {
        override fun <T> get(key: Key<T>): T? = null
    }
}
