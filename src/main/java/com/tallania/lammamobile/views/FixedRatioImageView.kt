/*
 * Image view that keeps its measured size at a fixed width-to-height ratio taken from the ratio
 * XML attribute, defaulting to 1. onMeasure finds the given side, derives the other from
 * aspectRatio and passes both to the superclass as exact specs.
 */
package com.tallania.lammamobile.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.tallania.lammaMobile.R

class FixedRatioImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    private var aspectRatio = 1f
    init { readAttributes(context, attrs) }

    private fun readAttributes(context: Context, attrs: AttributeSet) = context
        .obtainStyledAttributes(attrs, R.styleable.FixedRatioImageView)
        .apply {
            aspectRatio = getFloat(R.styleable.FixedRatioImageView_ratio, 1f)
        }
        .recycle()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

        // Width follows the height when only the height is fixed; otherwise height follows the width.
        val isWidthFromHeight = when {
            // An exact width of zero also counts as unset, so a zero width is still derived from
            // an exact height.
            heightSpecMode == MeasureSpec.EXACTLY -> widthSpecMode != MeasureSpec.EXACTLY || widthSpecSize == 0
            // Neither side is exact, so there is no size to derive from and normal image measuring
            // is used.
            widthSpecMode != MeasureSpec.EXACTLY -> {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                return
            }
            else -> false
        }

        // With ratio 1.5, an exact height of 200 gives an exact width of 300, and an exact width
        // of 300 gives a height of 200, truncated by toInt.
        val (computedWidth, computedHeight) = if (isWidthFromHeight) {
            MeasureSpec.makeMeasureSpec((heightSpecSize * aspectRatio).toInt(), MeasureSpec.EXACTLY) to heightMeasureSpec
        } else {
            widthMeasureSpec to MeasureSpec.makeMeasureSpec((widthSpecSize / aspectRatio).toInt(), MeasureSpec.EXACTLY)
        }

        super.onMeasure(computedWidth, computedHeight)
    }
}
