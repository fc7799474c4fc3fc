package app.forecast

class SlotGroup(private val slot: Int, private val points: List<GridPoint>) {
    val groups: List<TemperatureSummary> by lazy {
        // Digits after the two leading point characters that form each group of this slot
        val digits = when (slot) {
            0, 1, 2 -> listOf("1", "4", "2", "5", "3", "6")
            3 -> listOf("0", "2")
            else -> listOf("1", "3")
        }
        // A point joins every group whose digit appears anywhere after its first two characters,
        // so one point can sit in several groups.
        digits.map { digit ->
            TemperatureSummary(
                points.filter { it.point.drop(2).contains(digit) },
            )
        }
    }

    /**
     * Unlabelled points are dropped, and each time appears once, in comparator order.
     */
    val times: List<String> by lazy {
        points.map { timeLabelOf(it) }
            .filter { it.isNotBlank() }
            .distinct()
            .sortedWith(TimeStringComparator())
    }

}
