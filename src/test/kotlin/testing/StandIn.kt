/*
 * Test support shared by the suites: the first use of StandIn starts a WeatherServer on a free
 * loopback port and puts its address in the lamma.server system property. waitFor polls
 * Robolectric's main looper until a condition holds, and assertTimerCancelled probes a private
 * Timer by reflection.
 */
package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubs.WeatherServer
import java.nio.file.Paths
import java.util.Timer
import java.util.TimerTask

/**
 * The stand-in data server for tests: started once, and named in the "lamma.server" setting
 * before WeatherRepository first reads it.
 */
object StandIn {
    private val server = WeatherServer(Paths.get("stubs/data"))
    private val port: Int

    init {
        val base = server.start(0)
        port = base.substringAfterLast(':').toInt()
        System.setProperty("lamma.server", base)
    }

    /** Makes sure the server runs; call it before the app first fetches. */
    fun start() = Unit

    fun stop() = server.stop()

    fun restart() {
        server.start(port)
    }
}

/** Runs the main looper until [condition] holds, failing after [timeoutMs]. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** Fails unless the Timer in [owner]'s private [field] was cancelled: a cancelled Timer takes no more tasks. */
fun assertTimerCancelled(owner: Any, field: String) {
    val timer = owner.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(owner) as Timer
    try {
        // A cancelled Timer throws IllegalStateException here. A live one accepts the probe task,
        // so the timer is cancelled before the test fails.
        timer.schedule(object : TimerTask() { override fun run() {} }, 60_000)
    } catch (e: IllegalStateException) {
        return
    }
    timer.cancel()
    throw AssertionError("the timer still runs")
}
