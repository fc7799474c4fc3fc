/*
 * Adapts an Android Handler to a coroutine main dispatcher. dispatch posts every block, and
 * immediate returns this same dispatcher.
 */
@file:OptIn(InternalCoroutinesApi::class)

package handler

import android.os.Handler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * A main dispatcher that runs its blocks through [handler]: dispatched blocks are posted, and a
 * delayed resume is posted after the delay (and removed again if the continuation is cancelled).
 */
internal class HandlerContext(private val handler: Handler) : ContextualBase() {

    override val immediate: MainCoroutineDispatcher
        get() = this

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = Runnable { with(continuation) { resumeUndispatched(Unit) } }
        // postDelayed adds the delay to the current uptime. Capping the delay at Long.MAX_VALUE /
        // 2 keeps that sum from overflowing; for example, a delay of Long.MAX_VALUE becomes
        // 4611686018427387903 ms.
        handler.postDelayed(block, timeMillis.coerceAtMost(Long.MAX_VALUE / 2))
        // removeCallbacks matches by instance, which is why one block object is kept and passed to
        // both calls.
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }
}
