/*
 * Declares the sealed base for main-thread coroutine dispatchers that also support delays; this
 * needs the internal coroutines API opt-in.
 */
@file:OptIn(InternalCoroutinesApi::class)

package handler

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

internal sealed class ContextualBase : MainCoroutineDispatcher(), Delay
