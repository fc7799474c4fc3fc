/*
 * Lets any fragment build an AutoClearedValue bound to itself.
 */
package app.legend

import androidx.fragment.app.Fragment
import com.tallania.lammamobile.utils.AutoClearedValue

fun <T : Any> Fragment.autoCleared(): AutoClearedValue<T> {
    return AutoClearedValue(this)
}
