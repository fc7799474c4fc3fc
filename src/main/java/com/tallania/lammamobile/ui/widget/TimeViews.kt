/*
 * Bundles four view resource ids so callers can address one group of views together.
 */
package com.tallania.lammamobile.ui.widget

import androidx.annotation.IdRes

internal data class TimeViews(
    @IdRes val viewResId: Int,
    @IdRes val timeResId: Int,
    @IdRes val iconResId: Int,
    @IdRes val tempResId: Int
)
