/*
 * Pairs a ViewModel class with the lambda that builds it.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

class Initializer<T : ViewModel> constructor(
    val clazz: Class<T>,
    val initializer: (CreationExtras) -> T
)
