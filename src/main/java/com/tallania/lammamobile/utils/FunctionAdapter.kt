/*
 * Lets a Kotlin lambda be passed where RxJava expects a Function, by forwarding apply to it
 * unchanged.
 */
package com.tallania.lammamobile.utils

import io.reactivex.functions.Function

/**
 * Adapts a Kotlin lambda to Function. A null result is passed through as is.
 */
class FunctionAdapter<T : Any, R : Any>(private val function: (T) -> R?) : Function<T, R?> {
    override fun apply(t: T): R? = function(t)
}
