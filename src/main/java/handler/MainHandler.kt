/*
 * Creates Handlers for a Looper, preferring asynchronous ones whose messages skip sync barriers.
 * One such handler on the main looper backs a shared dispatcher that is built when the object
 * initializes.
 */
package handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import java.lang.reflect.Method

internal object MainHandler {

    /**
     * Null if building the handler or dispatcher throws, such as a reflection failure, so callers
     * must handle its absence.
     */
    @JvmField
    val mainDispatcher: ContextualBase? = kotlin.runCatching {
        HandlerContext(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (async) {
            // From API 28 the static Handler.createAsync exists; it is found by reflection and
            // invoked with a null receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val m: Method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                return m.invoke(null, looper) as Handler
            }
            val c: Constructor<Handler>
            try {
                c = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                )
            } catch (e: NoSuchMethodException) {
                // Hidden async constructor not available: fall back to a plain handler
                return Handler(looper)
            }
            // The final true marks the handler asynchronous; a null Callback leaves message
            // handling to the Handler itself.
            return c.newInstance(looper, null, true)
        }
        return Handler(looper)
    }

    @Volatile
    private var choreographer: Choreographer? = null
}
