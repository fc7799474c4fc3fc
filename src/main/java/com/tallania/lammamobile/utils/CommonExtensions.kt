/*
 * Collects stateless helpers used across the app: date arithmetic on Calendar, status bar padding
 * for fragments and views, JSON getters that tolerate null, typeface highlighting of text, image
 * loading by URL or drawable name, and sharing a bitmap through a FileProvider. The date helpers
 * work in the device's default time zone, and getToday and daysBetween build on startOfDay.
 */
package com.tallania.lammamobile.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.legend.CustomTypefaceSpan
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.regex.Pattern
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Midnight at the start of the current day in the default time zone.
 */
fun getToday() = Date().startOfDay()

fun Fragment.applyStatusBarPaddingToFragment() {
    val rootView = view
    if (rootView != null) {
        // Looks up the platform's status bar height dimension; if it is not found the id is 0 and
        // no extra padding is added.
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight = 0
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        // The padding goes on the first child rather than the drawer layout; that child receives
        // the drawer layout's padding plus the status bar height, replacing its own padding.
        if (rootView is DrawerLayout) {
            val drawerLayout = rootView
            val contentLayout = drawerLayout.getChildAt(0)
            contentLayout?.setPadding(drawerLayout.paddingLeft, drawerLayout.paddingTop + statusBarHeight, drawerLayout.paddingRight, drawerLayout.paddingBottom)
        } else {
            // The height is added to the current top padding, so calling this twice on the same
            // view adds it twice.
            rootView.setPadding(rootView.paddingLeft, rootView.paddingTop + statusBarHeight, rootView.paddingRight, rootView.paddingBottom)
        }
    }
}

fun View.applyStatusBarPaddingToView() {
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight = 0
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
    this.setPadding(this.paddingLeft, this.paddingTop + statusBarHeight, this.paddingRight,this.paddingBottom)
}

/**
 * Returns a new Date; the receiver is not changed.
 */
fun Date.startOfDay(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.time
}

/**
 * Positive when pastDate is earlier; both dates are first truncated to midnight, so times of day
 * are ignored.
 */
fun Date.daysBetween(pastDate: Date): Int {
    val date1 = GregorianCalendar()
    date1.time = startOfDay()
    val date2 = GregorianCalendar()
    date2.time = pastDate.startOfDay()
    // Dividing by 86,400,000 ms: a 23-hour span across a clock change gives about 0.96, which the
    // rounding below turns into 1.
    val numOfDays = (date1.time.time - date2.time.time) / (1000F * 60 * 60 * 24)
    // Rounded, as days across a daylight saving change are not exactly 24 hours long
    return numOfDays.roundToInt()
}

// Function to calculate distance between two points using Haversine formula
fun Location.distanceMeters(lat: Double, lon: Double): Double {
    // Mean Earth radius in meters, so the result is in meters.
    val earthRadius = 6371000
    val dLat = Math.toRadians(lat - this.latitude)
    val dLon = Math.toRadians(lon - this.longitude)
    val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(this.latitude)) * cos(Math.toRadians(lat)) *
            sin(dLon / 2) * sin(dLon / 2)
    // c is the central angle in radians; for two points one degree of latitude apart it is about
    // 0.01745, giving roughly 111 km.
    val c = 2 * atan2(sqrt(a), sqrt(1 - a))
    return earthRadius * c
}

/**
 * isNull is true both for a missing key and for JSON null, so these getters return null in either
 * case and throw only when the value has another type.
 */
fun JSONObject.getJsonArrayOrNull(name: String): JSONArray? {
    return if (isNull(name)) null else getJSONArray(name)
}

fun JSONObject.getJsonObjectOrNull(name: String): JSONObject? {
    return if (isNull(name)) null else getJSONObject(name)
}

fun JSONObject.getStringOrNull(name: String): String? {
    return if (isNull(name)) null else getString(name)
}

/**
 * Marks every non-overlapping occurrence of highlightedString with the given font and returns a
 * new SpannableString built from the receiver.
 */
fun Spannable.highlightSpannable(highlightedString: String, fontId: Int, context: Context): SpannableString {
    var startIndexOfLink = 0
    val spannableString = SpannableString(this)
    if ((this.length > 0) && (highlightedString.isNotEmpty())) {
        // The search restarts just past each match, so in "aaaa" the string "aa" is marked at 0
        // and 2, not at 1.
        while (this.indexOf(highlightedString, startIndexOfLink) != -1) {
            startIndexOfLink = this.indexOf(highlightedString, startIndexOfLink)
            val fontFace = ResourcesCompat.getFont(context, fontId)
            // If the font resource cannot be loaded the occurrence is left unmarked but the search
            // still advances.
            if (fontFace != null) spannableString.setSpan(
                CustomTypefaceSpan("", fontFace), startIndexOfLink,
                min(startIndexOfLink + highlightedString.length, spannableString.length),
                0
            )
            startIndexOfLink += highlightedString.length
        }
    }
    return spannableString
}

/**
 * Same matching as highlightSpannable, for a plain String receiver.
 */
fun String.highlightText(highlightedString: String, fontId: Int, context: Context): SpannableString {
    var startIndexOfLink = 0
    val spannableString = SpannableString(this)
    if ((this.isNotEmpty()) && (highlightedString.isNotEmpty())) {
        while (this.indexOf(highlightedString, startIndexOfLink) != -1) {
            startIndexOfLink = this.indexOf(highlightedString, startIndexOfLink)
            val fontFace = ResourcesCompat.getFont(context, fontId)
            if (fontFace != null) spannableString.setSpan(
                CustomTypefaceSpan("", fontFace),
                startIndexOfLink,
                min(startIndexOfLink + highlightedString.length, spannableString.length), 0
            )
            startIndexOfLink += highlightedString.length
        }
    }
    return spannableString
}

/**
 * Uppercases the first character: "hello" becomes "Hello", a blank string is returned unchanged,
 * and leading spaces are not skipped, so " hello" stays as it is.
 */
fun String.capitalize(): String {
    return if (trim().isEmpty())
        this else replaceFirst(this.get(0), Character.toUpperCase(this.get(0)))
}
fun Date.getHour(): Int {
    val calendar = Calendar.getInstance()
    calendar.time = this
    return calendar[Calendar.HOUR_OF_DAY]
}

/**
 * Names starting with http go to Glide; anything else is treated as a drawable resource name with
 * ".png" removed.
 */
fun ImageView.loadImage(name: String, errorTag: String) {
    if (name.startsWith("http")) {
        Glide.with(this.context).load(name).into(this)
    } else {
        val imageID = name.replace(".png", "")
        // getIdentifier returns 0 when no drawable has that name, which leads to the error branch.
        val resID = context.resources.getIdentifier(imageID, "drawable", context.packageName)
        if (resID != 0) this.setImageDrawable(ContextCompat.getDrawable(context, resID))
        else {
            setImageDrawable(null)
            // The image is cleared and the miss is logged in debug builds and reported to
            // Crashlytics without crashing.
            val t = Exception("$errorTag: unable to find image: $imageID")
            Logger.logException(t)
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }
}

/**
 * True when the text has at least one digit or colon and no ASCII letter: "12:30" and ":" pass,
 * "A1" and "" fail.
 */
fun String.isNumericCode(): Boolean {
    val hasNumber = Pattern.compile("[:0-9]")
    val hasLetter = Pattern.compile("[A-Za-z]")

    val hasNumberMatcher = hasNumber.matcher(this)
    val hasLetterMatcher = hasLetter.matcher(this)

    return hasNumberMatcher.find() && !hasLetterMatcher.find()
}

/**
 * Hours 0-12 give 0, 13-17 give 1 and 18-23 give 2; 12:59 still counts as 0 because only the hour
 * is read.
 */
fun Date.getCoarseDayPeriod(): Int {
    val calendar = Calendar.getInstance()
    calendar.time = this
    val hour = calendar[Calendar.HOUR_OF_DAY]
    return when (hour) {
        in 0..12 -> 0
        in 13..17 -> 1
        else -> 2
    }
}

/**
 * Only the hour is read, so 8:59 is period 0 and 9:00 is period 1; hours 22 and 23 fall into
 * period 5.
 */
fun Date.getFinePeriod(): Int {
    val calendar = Calendar.getInstance()
    calendar.time = this
    val hour = calendar[Calendar.HOUR_OF_DAY]
    return when (hour) {
        //0.Notte (-8)
        in 0..8 -> 0
        //1.Mattina (9-12)
        in 9..12 -> 1
        //2.Primo pomeriggio (13-15)
        in 13..15 -> 2
        //3.Tardo pomeriggio (16-18)
        in 16..18 -> 3
        //4.Sera (19-21)
        in 19..21 -> 4
        //5.Dopo Sera (-2)
        else -> 5
    }
}

/**
 * Writes the bitmap as PNG to filename in the cache directory, replacing any earlier file of that
 * name, then offers it with the message through a share chooser.
 */
fun Bitmap.shareBitmap(context: Context, message: String, filename: String) {
    val file = File(context.cacheDir, filename)
    var fOut = BufferedOutputStream(FileOutputStream(file))
    // PNG is lossless, so the quality argument 0 has no effect.
    compress(Bitmap.CompressFormat.PNG, 0, fOut)
    fOut.close()
    // The authority must match a FileProvider declared as packageName + ".provider" whose paths
    // include the cache directory, otherwise getUriForFile throws.
    val imageUri = FileProvider.getUriForFile(
        context,
        context.packageName + ".provider",
        file)
    val intent = Intent(Intent.ACTION_SEND)
    // Grants the receiving app read access to the content URI, which it could not open otherwise.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.putExtra(Intent.EXTRA_TEXT, message)
    intent.setDataAndType(imageUri, context.contentResolver.getType(imageUri))
    intent.putExtra(Intent.EXTRA_STREAM, imageUri)
    context.startActivity(Intent.createChooser(intent, "Share"))
}
