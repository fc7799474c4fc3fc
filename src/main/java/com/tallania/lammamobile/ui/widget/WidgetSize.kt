/*
 * Classifies a widget's size in dp as Small, Medium or Large by estimating its grid cells.
 */
package com.tallania.lammamobile.ui.widget

import com.tallania.lammamobile.utils.Logger

enum class WidgetSize {
    Small,
    Medium,
    Large;

    companion object {
        /**
         * The thresholds are 40, 110, 180, 250, 320 and so on, and the index of the first
         * threshold above a dimension gives its estimate. For example, a height of 200 is first
         * exceeded by 250 at index 3, giving 3 rows. A width of 300 is first exceeded by 320 at
         * index 4, giving 4 columns, so the result is Large.
         */
        fun sizeFor(widthDp: Int, heightDp: Int): WidgetSize {
            // Estimate rows and columns out of width and height, with cells of 70n - 30 dp

            val estimatedRows = (1..20).map { it * 70 - 30 }.indexOfFirst { heightDp < it }.let { if (it == -1) 1 else it }
            val estimatedCols = (1..20).map { it * 70 - 30 }.indexOfFirst { widthDp < it }.let { if (it == -1) 1 else it }

            Logger.logInfo("Widget sizing", "width = $widthDp, height = $heightDp, estimated = $estimatedRows x $estimatedCols")

            // Fewer than 4 estimated columns always gives Small. Otherwise 2 rows gives Medium,
            // and any count other than 1 or 2 gives Large.
            return when (estimatedRows) {
                1 -> Small
                2 -> {
                    if (estimatedCols < 4) {
                        Small
                    } else {
                        Medium
                    }
                }
                else -> {
                    if (estimatedCols < 4) {
                        Small
                    } else {
                        Large
                    }
                }
            }
        }
    }
}
