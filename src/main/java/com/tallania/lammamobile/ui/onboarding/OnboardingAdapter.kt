/*
 * Supplies the onboarding pager's pages from LegendCatalog.onboardingPages, with one inflated view
 * per entry. instantiateItem builds the view, attaches it and returns it as the page key.
 * isViewFromObject matches views on that key, and destroyItem removes the view again.
 */
package com.tallania.lammamobile.ui.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import app.legend.LegendCatalog
import com.tallania.lammaMobile.R

internal class OnboardingAdapter : PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return (LegendCatalog.onboardingPages.size)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.getContext())
            .inflate(R.layout.view_tutorial_page, container, false)
        // The pager passes positions from 0 up to getCount minus 1, so each index maps to one
        // catalog entry. That entry supplies the background, title, message and image resources.
        val page = LegendCatalog.onboardingPages[position]
        view.setBackground(ContextCompat.getDrawable(view.getContext(), page.backgroundRes))
        view.findViewById<TextView>(R.id.tvTitle).setText(view.getContext().getString(page.titleRes))
        view.findViewById<TextView>(R.id.tvMessage).setText(view.getContext().getString(page.messageRes))
        view.findViewById<ImageView>(R.id.imageView).setImageDrawable(
            ContextCompat.getDrawable(
                view.getContext(),
                page.imageRes
            )
        )
        // inflate was called with attachToRoot false, so the adapter must add the view to the
        // container itself.
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
