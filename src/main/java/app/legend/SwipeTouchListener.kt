/*
 * Turns a touch sequence into a swipe direction and reports horizontal swipes. The down event
 * records the start point, and each move reclassifies the gesture from the total offset so far.
 * The up event passes horizontal swipes to an optional callback. Thresholds come from the view
 * size given at construction. Horizontal travel wins whenever it passes its threshold, and
 * vertical swipes are classified but never reported.
 */
package app.legend

import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class SwipeTouchListener(
    width: Int,
    height: Int,
    private val listener: SwipeCallback?,
    config: SwipeConfig?
) :
    View.OnTouchListener {
    private var downX = 0f
    private var downY = 0f
    private var moveX = 0f
    private var moveY = 0f
    /**
     * Smallest horizontal travel counted as a swipe: 30% of width, e.g. 300 for a view 1000 px
     * wide.
     */
    private val minSwipeX: Int
    private val minSwipeY: Int
    /**
     * Reset on each down, so a swipe from an earlier gesture is not reported again.
     */
    private var direction = SwipeDirection.None
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = motionEvent.x
                downY = motionEvent.y
                direction = SwipeDirection.None
            }

            MotionEvent.ACTION_MOVE -> {
                moveX = motionEvent.x
                moveY = motionEvent.y

                // Positive when the finger moved left or up. E.g. down at x=800 and a move to
                // x=400 gives 400, a right-to-left swipe if it passes minSwipeX. A move back under
                // the threshold leaves the earlier direction in place.
                val xDiff = downX - moveX
                val yDiff = downY - moveY

                // HORIZONTAL SCROLL
                if (abs(xDiff) > minSwipeX) {
                    if (xDiff < 0) {
                        direction = SwipeDirection.LR;
                    }
                    if (xDiff > 0) {
                        direction = SwipeDirection.RL;
                    }
                }
                // VERTICAL SCROLL
                else if (abs(yDiff) > minSwipeY) {
                    if (yDiff < 0) {
                        direction = SwipeDirection.DW;
                    } else {
                        direction = SwipeDirection.UW;
                    }
                }
            }

            // Returns true, consuming the event, only when a horizontal swipe reaches a non-null
            // listener; every other case ends in false.
            MotionEvent.ACTION_UP -> {
                if (direction == SwipeDirection.RL) {
                    if (listener != null) {//swipe left. Do as you will sir.
                        listener.onSwipeLeft()
                        return true
                    }
                }
                if (direction == SwipeDirection.LR) {
                    if (listener != null) {//swipe right. Do as you will sir.
                        listener.onSwipeRight()
                        return true
                    }
                }
                if (direction == SwipeDirection.UW) {
                    if (listener != null) {
                    }
                }
                if (direction == SwipeDirection.DW) {
                    if (listener != null) {
                    }
                }
            }
        }
        return false
    }

    interface SwipeConfig

    interface SwipeCallback {
        fun onSwipeRight()

        fun onSwipeLeft()
    }

    enum class SwipeDirection {
        LR,
        RL,
        DW,
        UW,
        None
    }

    init {
        minSwipeX = (width * 0.3f).toInt()
        // The vertical threshold is 15% of height, e.g. 300 for a view 2000 px tall.
        minSwipeY = (height * 0.15f).toInt()
    }
}
