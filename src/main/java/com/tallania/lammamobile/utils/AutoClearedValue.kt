/*
 * Provides a property delegate that lets a fragment hold a view-bound object without keeping it
 * past its view. The constructor chains two lifecycle observers: when the fragment is created it
 * watches the view lifecycle owner, and each view lifecycle's destroy nulls the stored value.
 * Reads between that destroy and the next assignment fail, so callers must set the value again for
 * each new view.
 */
package com.tallania.lammamobile.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Holds a value bound to the fragment's view, which is cleared when the view is destroyed.
 */
class AutoClearedValue<T : Any>(val fragment: Fragment) : ReadWriteProperty<Fragment, T> {

    private var value: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                // Observed for the fragment's lifetime, so every recreated view gets its own
                // destroy observer; a null owner, emitted when there is no view, is skipped.
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
                    viewLifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            value = null
                        }
                    })
                }
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // Throws both before the first assignment and after the view has been destroyed.
        return value ?: throw IllegalStateException("should never call auto-cleared-value get when it might not be available")
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
    }
}
