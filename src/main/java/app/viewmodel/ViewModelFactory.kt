/*
 * Shortcuts for building a ViewModel factory from a configuring lambda.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The reified VM supplies the class argument, so callers pass only the lambda.
 */
inline fun <reified VM : ViewModel> InitializerViewModelFactoryBuilder.addInitializer(
    noinline initializer: (CreationExtras) -> VM
) =
    addInitializer(VM::class, initializer)

/**
 * Applies the lambda to a new builder and returns the result of build.
 */
fun buildFactory(builder: InitializerViewModelFactoryBuilder.() -> Unit): ViewModelProvider.Factory {
    return InitializerViewModelFactoryBuilder().apply(builder).build()
}
