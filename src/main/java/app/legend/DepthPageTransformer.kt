package app.legend

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class DepthPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Counteract the default slide transition so pages only fade
        page.translationX = page.width * -position
        when {
            position <= -1f || position >= 1f -> {
                // This page is fully off-screen.
                page.alpha = 0f
            }
            position == 0f -> {
                page.alpha = 1f
            }
            else -> {
                // Example: position 0.5 gives alpha 0.5, at either side.
                page.alpha = 1f - abs(position)
            }
        }
    }
}
