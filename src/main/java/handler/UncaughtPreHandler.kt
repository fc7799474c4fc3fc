/*
 * Acts as a coroutine exception handler that forwards exceptions on API 26 and 27 to the Thread's
 * uncaught-exception pre-handler, found by reflection. On other API levels it does nothing. The
 * reflective lookup runs at most once per instance, and its result is cached even when null.
 */
package handler

import android.os.Build
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.lang.reflect.Method
import java.lang.reflect.Modifier

internal class UncaughtPreHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * Holding `this` is a sentinel for "not looked up yet". Afterwards the field holds the Method
     * or null, so a failed lookup is not retried.
     */
    @Volatile
    private var _preHandler: Any? = this

    private fun findPreHandler(): Method? {
        val cur = _preHandler
        if (cur !== this)
            return cur as Method?
        val f = runCatching {
            val method: Method = Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")

            // Only usable if public & static
            val modifiers: Int = method.modifiers
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers))
                method
            else null
        }.getOrNull()
        _preHandler = f
        return f
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Forward to the platform's pre-handler on API 26 and 27 only
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.O..Build.VERSION_CODES.O_MR1) {
            val handler = findPreHandler()
            // Invoked with a null receiver, which only works because the method must be static. If
            // the result is not an UncaughtExceptionHandler, the as? yields null and nothing is
            // forwarded.
            val eh = handler?.invoke(null) as? Thread.UncaughtExceptionHandler
            eh?.uncaughtException(Thread.currentThread(), exception)
        }
    }
}
