/*
 * Pins the pure rules CityFragment uses to choose a slot and an alert icon, on plain JUnit without
 * Android or the server.
 */
package app.forecast2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Calendar
import java.util.Date

/** Which slot the city screen shows, and which alert icon. */
class CitySlotRulesTest {
    /**
     * Today's date at the given hour and minute; seconds and milliseconds keep their current
     * values.
     */
    private fun at(hour: Int, minute: Int = 0): Date =
        Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) }.time

    @Test
    fun aDayOpensOnTheCurrentPeriodsSlot() {
        // slots 8:00, 11:00, 14:00, 17:00, 20:00, 23:00, 2:00, 5:00
        assertEquals(0, CityFragment.firstSlotIndex(8, at(3)))
        assertEquals(1, CityFragment.firstSlotIndex(8, at(10, 30)))
        assertEquals(3, CityFragment.firstSlotIndex(8, at(16)))
        assertEquals(5, CityFragment.firstSlotIndex(8, at(23, 30)))
        // a day with fewer slots opens on its last one
        assertEquals(2, CityFragment.firstSlotIndex(3, at(23, 30)))
    }

    @Test
    fun anotherDayKeepsTheSlotAsFarAsItHasSlots() {
        // Slot 4 exists on an 8-slot day and is kept; slot 6 on a 3-slot day becomes the last one,
        // index 2.
        assertEquals(4, CityFragment.slotIndexOnDayChange(4, 8))
        assertEquals(2, CityFragment.slotIndexOnDayChange(6, 3))
    }

    @Test
    fun noAlertValuesShowNoIcon() {
        assertEquals("allerta_arancione", CityFragment.alertDrawableName("arancione"))
        // Null, empty, "NA" and "nessuno" all map to no drawable, while any other value becomes
        // "allerta_" followed by the value.
        listOf(null, "", "NA", "nessuno").forEach { assertNull(CityFragment.alertDrawableName(it)) }
    }
}
