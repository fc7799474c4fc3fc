package app.mountain

/**
 * A data class containing the selected day, time, sector and level indices; -1 means nothing selected.
 * @property [sectorIndex] Currently selected sector index
 * @property [dayIndex] Currently selected day index
 * @property [timeIndex] Currently selected time index
 * @property [levelIndex] Currently selected level index
 */
data class MountainConfig(
    val sectorIndex: Int = -1,
    val dayIndex: Int = -1,
    val timeIndex: Int = -1,
    val levelIndex: Int = -1)
