@file:OptIn(InternalCoroutinesApi::class)

package handler

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher as a2_2
import kotlinx.coroutines.Delay as r0_2

/**
 * Sealed: every subclass must be declared in this package and module.
 */
internal sealed class ContextualBase : a2_2(), r0_2
