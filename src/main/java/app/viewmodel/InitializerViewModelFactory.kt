/*
 * Creates ViewModels by finding the initializers whose class equals the requested one and calling
 * them with the extras.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class InitializerViewModelFactory(
    private vararg val initializers: Initializer<*>
) : ViewModelProvider.Factory {

    /**
     * Without extras, initializers receive EmptyExtras, so every lookup yields null.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create(modelClass, CreationExtras.EmptyExtras)

    fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        // Every matching initializer runs; the last one's result is used.
        return initializers.filter {
            // The match is on the exact class; subclasses do not match.
            it.clazz == modelClass
        }.map {
            // A result of the wrong type becomes null, and if it is last, the exception is thrown.
            it.initializer(extras) as? T
        }.lastOrNull() ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
