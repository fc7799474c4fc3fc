/*
 * A callback that takes an Int and does nothing when invoked.
 */
package com.tallania.lammamobile.views

internal object NoOpIntHandler : (Int) -> Unit {
	override fun invoke(value: Int) {}
}
