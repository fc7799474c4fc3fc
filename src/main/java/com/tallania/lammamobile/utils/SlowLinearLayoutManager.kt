/*
 * Provides a LinearLayoutManager whose smoothScrollToPosition uses its own scroller with a lower
 * speed per pixel. Each call builds a fresh SlowSmoothScroller, sets the target position and
 * starts it; any exception from starting the scroll is logged instead of being passed on to the
 * caller.
 */
package com.tallania.lammamobile.utils

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager whose smooth scrolling runs slower than the default one.
 */
class SlowLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean)
    : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val slowSmoothScroller = SlowSmoothScroller(recyclerView?.context)
        slowSmoothScroller.targetPosition = position
        try {
            startSmoothScroll(slowSmoothScroller)
        } catch (e: Exception) {
            Logger.logException(e)
        }

    }

    class SlowSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            // Milliseconds per pixel: on a 420 dpi screen 70 / 420 ≈ 0.167 ms, so 1,000 px take
            // about 167 ms.
            return 70f / (displayMetrics?.densityDpi?.toFloat() ?: 0f)
        }
    }
}
