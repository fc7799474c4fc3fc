/*
 * Draws a wind marker: an arrow rotated toward a direction, and a rounded label with the speed
 * range colored by strength. Both constructors inflate the layout and cache the two child views.
 * setup decodes the name into image, rotation, vertical position, text and color. onSizeChanged
 * sizes the label's background and text from the view height.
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

class WindMarkerLayout : PercentRelativeLayout {

	enum class VerticalAnchor {
		Top, Bottom
	}

	constructor(context: Context) : super(context) {
		initViews(context, null)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		initViews(context, attrs)
	}

	private fun initViews(context: Context?, attrs: AttributeSet?) {
		View.inflate(context, R.layout.view_windmarker, this)

		imageView = findViewById<ImageView>(R.id.imageView);
		tvText = findViewById<TextView>(R.id.tvText);
	}

	/**
	 * Has no initializer, so declaring it after initViews does not undo the values assigned from
	 * the constructors.
	 */
	private lateinit var imageView : ImageView
	private lateinit var tvText: TextView

	/**
	 * With h = 100 px at density 2, the text size is 100 × 0.34 / 2 × 0.58 ≈ 9.86 dp.
	 */
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)

		// Genera il corner-radius
		val shape = GradientDrawable()
		// A radius of half the height makes both ends of the label round. The fill is white at
		// alpha 230 of 255.
		shape.cornerRadius = h/2f
		shape.setColor(Color.argb(230, 255, 255, 255))
		tvText.background = shape

		// Dimensione del testo proporzionale all'altezza
		tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((h.toFloat() * 0.34f / resources.displayMetrics.density) * 0.58f));
	}

	fun setup(name: String) {
		// The name is expected as an optional "h_" prefix, then two direction letters, then
		// "speed-speed". For example, "h_NE10-15" gives direction "NE" and speedText "10-15".
		// Fewer than two characters makes substring throw.
		val windStr = name.replace("h_", "")
		val direction = windStr.substring(0, 2)
		val speedText = windStr.removePrefix(direction)
		var label: String

		if(direction == "VV") {
			label = "variabile"
		} else if(direction.get(0) == direction.get(1)) {
			label = "${direction.get(0)} " + speedText.replace("-0", "")
		} else {
			label = "$direction " + speedText.replace("-0", "")
		}

		val speeds = speedText.split("-")
		// speedText must split into at least two integers. Otherwise indexing or toInt throws.
		val maxSpeed = kotlin.math.max(speeds[0].toInt(), speeds[1].toInt())
		// The larger of the two speeds picks the color. Values outside the listed bands, such as 3
		// or 18, fall to vento_viola.
		val color = when(maxSpeed) {
			0 -> R.color.vento_nero
			in 5..15 -> R.color.vento_verde
			in 20..30 -> R.color.vento_giallo
			in 35..45 -> R.color.vento_rosso
			else -> R.color.vento_viola
		}

		// Prendo il nome dell'immagine e la rotazione
		val drawableObj = when (direction) {
			"NE" -> Triple(R.drawable.wind_arrow, 225f, VerticalAnchor.Bottom)
			"EE" -> Triple(R.drawable.wind_arrow, 270f, VerticalAnchor.Bottom)
			"SE" -> Triple(R.drawable.wind_arrow, 315f, VerticalAnchor.Top)
			"SS" -> Triple(R.drawable.wind_arrow, 0f, VerticalAnchor.Top)
			"SW" -> Triple(R.drawable.wind_arrow, 45f, VerticalAnchor.Top)
			"WW" -> Triple(R.drawable.wind_arrow, 90f, VerticalAnchor.Bottom)
			"NW" -> Triple(R.drawable.wind_arrow, 135f, VerticalAnchor.Bottom)
			"NN" -> Triple(R.drawable.wind_arrow, 180f, VerticalAnchor.Bottom)
			"VV" -> Triple(R.drawable.wind_none, .0f, VerticalAnchor.Bottom)
			else -> Triple(R.drawable.wind_none, .0f, VerticalAnchor.Bottom)
		}

		var drawable = ContextCompat.getDrawable(context, drawableObj.first)
		imageView.setImageDrawable(drawable)
		// SS is 0 degrees, and each compass step through SW, WW, NW, NN, NE, EE and SE adds 45.
		imageView.setRotation(drawableObj.second)
		var layoutParams = imageView.layoutParams as PercentRelativeLayout.LayoutParams
		// The southerly arrows SE, SS and SW sit at the top with no margin. All other directions
		// get a top margin fraction of 0.67.
		layoutParams.percentLayoutInfo.topMarginPercent = when(drawableObj.third) {
			VerticalAnchor.Top -> .0f
			VerticalAnchor.Bottom -> .67f
		}

		tvText.setTextColor(ContextCompat.getColor(context, color))
		tvText.setText(label)
	}

}
