/*
 * Draws a scrollable-width forecast chart with one 70dp column per time: a cyan line through
 * temperature points, an icon above each point, a temperature below it, and time labels along the
 * bottom. Setting data triggers a redraw. Each onDraw rebuilds pointXs and pointYs from the
 * drawing rect and data. onTouchEvent reuses the last drawn pointXs to report the tapped column
 * index to listener.
 */
package com.tallania.lammamobile.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.tallania.lammaMobile.R
import kotlin.math.ceil

/**
 * Custom forecast chart drawn on a Canvas.
 */
class WeatherChartView(context: Context, attrs: AttributeSet): View(context, attrs) {
    private val columnWidth = 70f * resources.displayMetrics.density
    private val iconSize = 30f * resources.displayMetrics.density
    private val xOffset = 35f * resources.displayMetrics.density
    private val chartHeight = (50f * resources.displayMetrics.density)
    private val topOffset = (40f * resources.displayMetrics.density)
    private lateinit var linePaint: Paint
    private lateinit var dotPaint: Paint
    private lateinit var timePaint: Paint
    private lateinit var tempPaint: Paint
    private lateinit var linePath: Path

    // State
    private val drawingRect = Rect()
    private var pointYs = listOf<Int>()
    /**
     * Left edge of each column. It is set only in onDraw and read by onTouchEvent, so taps before
     * the first draw with data fall through to super.
     */
    private var pointXs = listOf<Int>()
    var data: WeatherChartData = WeatherChartData()
        set(value) {
            field = value
            invalidate()
        }
    var listener: (Int) -> Unit = {}

    init {
        initPaints()
    }

    /**
     * Maps temperatures into the band from topOffset down to 12dp above its bottom, with the
     * highest temperature at the top. At density 1 with 10, 14 and 18, the range is 8 and the unit
     * is 38 / 8 = 4.75, giving ys of 35, 19 and 0. The lowest value is lifted half a unit. An
     * all-equal series uses a range of 1, which places every point half a unit up.
     */
    private fun computeTempPositions() {
        val topTemp = data.rawTemps.maxOrNull() ?: 1
        val bottomTemp = data.rawTemps.minOrNull() ?: 1
        val tempRange = maxOf(1, topTemp - bottomTemp)
        val yOffset = 12f * resources.displayMetrics.density
        val pointsUnitSize = (chartHeight - yOffset) / tempRange

        pointYs =
            data.rawTemps.map { (chartHeight - yOffset - ((it - bottomTemp).let { m -> if (m == 0) .5f else m.toFloat() } * pointsUnitSize)).toInt() }
    }

    private fun drawChart(canvas: Canvas) {
        val points = mutableListOf<Pair<Float, Float>>()
        linePath.run {
            reset()
            // The first and last points are added outside the loop, so the loop skips both ends. A
            // single point gives a zero-length line with two dots.
            moveTo(xOffset + pointXs.first(), topOffset + pointYs.first())
            points += Pair(xOffset + pointXs.first(), topOffset + pointYs.first())
            pointYs.forEachIndexed { index, y ->
                if (index != 0 && index != pointYs.lastIndex) {
                    lineTo(xOffset + pointXs[index], topOffset + y)
                    points += Pair(xOffset + pointXs[index], topOffset + y)
                }
            }
            lineTo(xOffset + pointXs.last(), topOffset + pointYs.last())
            points += Pair(xOffset + pointXs.last(), topOffset + pointYs.last())
        }
        canvas.drawPath(linePath, linePaint)
        points.forEach {
            canvas.drawCircle(it.first, it.second, dotPaint.strokeWidth, dotPaint)
        }
        // Each index of symbols and temps reads pointXs and points, so those lists may be no
        // longer than times. Icons sit 1.2 icon heights above their point, temperatures sit 1.5
        // text heights below it, and an undecodable icon is skipped.
        data.symbols.forEachIndexed { i, it ->
            val left = xOffset + pointXs[i] - (iconSize / 2)
            val top = points[i].second - (iconSize * 1.2).toInt()
            val bitmap = BitmapFactory.decodeResource(resources, it) ?: return@forEachIndexed
            canvas.drawBitmap(
                Bitmap.createScaledBitmap(bitmap, iconSize.toInt(), iconSize.toInt(), true),
                left,
                top,
                null
            )
        }
        data.temps.forEachIndexed { i, it ->
            val textWidth = measureTextWidth(timePaint, it)
            val left = xOffset + pointXs[i] - (textWidth / 2)
            val top = points[i].second + (measureTextHeight(tempPaint) * 1.5).toInt()
            canvas.drawText(it, left, top, tempPaint)
        }
    }

    private fun drawTimeLabels(canvas: Canvas) {
        // All time labels share one baseline, one text height above the bottom of the drawing
        // rect.
        val yAlign = drawingRect.bottom - measureTextHeight(timePaint)

        data.times.forEachIndexed { i, it ->
            val textWidth = measureTextWidth(timePaint, it)
            val xAlign = xOffset + pointXs[i] - (textWidth / 2)
            canvas.drawText(it, xAlign, yAlign, timePaint)
        }
    }

    private fun measureTextHeight(paint: Paint) =
        ceil(paint.fontMetrics
            .run { descent - ascent }) - 2f

    private fun measureTextWidth(paint: Paint, text: String) = paint.measureText(text)

    private fun initPaints() {
        linePaint = Paint().apply {
            color = Color.CYAN
            strokeWidth = 3f * resources.displayMetrics.density
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
        dotPaint = Paint().apply {
            color = Color.CYAN
            strokeWidth = 5f * resources.displayMetrics.density
            isAntiAlias = true
        }
        timePaint = Paint().apply {
            color = Color.LTGRAY
            textSize = 12f * resources.displayMetrics.density
            typeface = ResourcesCompat.getFont(context, R.font.montserrat_semibold)
            isAntiAlias = true
        }
        tempPaint = Paint().apply {
            color = Color.WHITE
            textSize = 12f * resources.displayMetrics.density
            typeface = ResourcesCompat.getFont(context, R.font.montserrat_semibold)
            isAntiAlias = true
        }
        linePath = Path()
    }

    private fun computeCenterXs() {
        // At density 2 with left 0 this gives 0, 140 and 280. Adding xOffset, which is half of
        // columnWidth, gives column centres of 70, 210 and 350.
        pointXs = data.times.mapIndexed { index, _ -> drawingRect.left + (columnWidth * index).toInt() }
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return

        if (data.times.isNotEmpty()) {
            // The rect must come first because computeCenterXs and drawTimeLabels read it, and
            // both position lists must be filled before anything is drawn.
            getDrawingRect(drawingRect)
            computeTempPositions()
            computeCenterXs()
            drawTimeLabels(canvas)
            drawChart(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is at least the screen width and grows with the columns, so 10 times at density 2
        // need 1400px. Height is the spec size whatever its mode.
        setMeasuredDimension(
            maxOf(resources.displayMetrics.widthPixels, (columnWidth).toInt() * data.times.size),
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)
        if (pointXs.isEmpty()) return super.onTouchEvent(event)

        // Every event is consumed so the gesture stays with this view, but only a release selects
        // a column.
        if (event.action != MotionEvent.ACTION_UP) return true

        val x = event.x
        // Picks the last column whose left edge lies strictly left of the touch. A touch at or
        // before the first edge reports nothing.
        val selectedX = pointXs.findLast { it < x }
        selectedX?.let {
            val index = pointXs.indexOf(it)
            listener(index)
        }
        return true
    }

    /**
     * The lists are read by index in step, so index i of each belongs to column i.
     */
    data class WeatherChartData(
        val times: List<String> = listOf(),
        val temps: List<String> = listOf(),
        val symbols: List<Int> = listOf(),
        val rawTemps: List<Int> = listOf()
    )
}
