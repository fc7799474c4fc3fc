/*
 * Compound marker that inflates an image and a text label into itself and styles both from a
 * sea-state code. Both constructors inflate first, so markerImage and markerText are set before
 * onSizeChanged or setup reads them. onSizeChanged restyles the label from the marker's height,
 * and setup picks the icon, text colour and label text from the code.
 */
package com.tallania.lammamobile.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import android.support.percent.PercentRelativeLayout
import com.tallania.lammaMobile.R

class SeaMarkerLayout: PercentRelativeLayout {
    private lateinit var markerImage: ImageView
    private lateinit var markerText: TextView

    private fun initViews(context: Context, attrs: AttributeSet?) {
        View.inflate(context, R.layout.view_seamarker, this)
        markerImage = findViewById(R.id.imageView)
        markerText = findViewById(R.id.tvText)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val markerTextBackground = GradientDrawable()
            .apply {
                // A corner radius of half the height rounds the ends into a pill, and the fill is
                // white at alpha 230 of 255.
                cornerRadius = h.toFloat() / 2
                setColor(Color.argb(230, 255, 255, 255))
            }
        markerText.background = markerTextBackground
        // Font size follows the height in dp: a 100px marker at density 2 gives 100 * 0.34 / 2 *
        // 0.58, about 9.86dp.
        val fontSize = ((height * 0.34f) / resources.displayMetrics.density) * 0.58f
        markerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
    }

    fun setup(name: String) {
        // For example, "mare_largo_15" leaves "15", which parses to 15, falls in 13..24 and is
        // shown as "1,5".
        val stateString = name.replace("mare_largo_", "")
        // If the remainder is not an integer, the image and colour stay as they were, but the
        // label text is still set.
        stateString.toIntOrNull()?.let {
            val (img, color) = when(it) {
                in 0..2 -> R.drawable.marelargo_mare_calmo to R.color.mare_calmo
                in 3..5 -> R.drawable.marelargo_mare_poco_mosso to R.color.mare_poco_mosso
                in 6..12 -> R.drawable.marelargo_mare_mosso to R.color.mare_mosso
                in 13..24 -> R.drawable.marelargo_mare_molto_mosso to R.color.mare_molto_mosso
                in 25..39 -> R.drawable.marelargo_mare_agitato to R.color.mare_agitato
                else -> R.drawable.marelargo_mare_agitato to R.color.mare_molto_agitato
            }

            markerImage.setImageDrawable(ContextCompat.getDrawable(context, img))
            markerText.setTextColor(ContextCompat.getColor(context, color))
        }
        markerText.text = "${stateString[0]},${stateString[1]}"
    }

    constructor(context: Context) : super(context) {
        initViews(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context, attrs)
    }
}
