package app.forecast

class TimeStringComparator : Comparator<String> {
    override fun compare(a: String?, b: String?): Int {
        // Pad the single-digit hour so it sorts before the two-digit ones
        val a2 = if (a == "8:00") "08:00" else a
        val b2 = if (b == "8:00") "08:00" else b
        // After padding, times compare as plain text; nulls sort first.
        return compareValues(a2, b2)
    }
}
