/*
 * Helpers that turn raw feed strings into display values: a time-of-day label from a grid point
 * code, and whole-number text from numeric fields.
 */
package app.forecast

// Maps the point code (after its first character) to the time of day it refers to
fun timeLabelOf(r: GridPoint): String = r.point.drop(1).let {
    // The first list that matches sets the label. A code that matches none gets "", and SlotGroup
    // drops it.
    when {
        // Codes are matched as substrings, and the lists are checked in this order. Example: point
        // "A21" gives "21", which matches the first list, so the label is "8:00".
        listOf("01", "11", "21", "30", "31").any(it::contains) -> "8:00"
        listOf("04", "14", "24").any(it::contains) -> "11:00"
        listOf("02", "12", "22", "32", "33").any(it::contains) -> "14:00"
        listOf("05", "15", "25").any(it::contains) -> "17:00"
        listOf("03", "13", "23").any(it::contains) -> "20:00"
        listOf("06", "16", "26").any(it::contains) -> "23:00"
        else -> ""
    }
}

/**
 * Keeps digits, letters and '-', then returns null unless an Int parses. For example, "1 2" gives
 * "12" and "12a" gives null.
 */
fun sanitizeNumber(input: String): String? = input
    .filter { it.isDigit() || it.isLetter() || it == '-' }
    .let { it.takeIf { it.toIntOrNull() != null } }

/**
 * A temperature text as a whole number, e.g. "18" or " 18" give "18"; null when it is not one.
 */
fun String.formatTemperature(): String? = sanitizeNumber(this)
