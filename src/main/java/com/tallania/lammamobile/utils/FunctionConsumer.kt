package com.tallania.lammamobile.utils

import x8.e_2

/**
 * Adapts a Kotlin lambda to e_2. A null result is passed through as is.
 */
class FunctionConsumer<T, R : Any>(private val function: (T) -> R?) : e_2<T, R?> {
    override fun apply(t: T): R? = function(t)
}
