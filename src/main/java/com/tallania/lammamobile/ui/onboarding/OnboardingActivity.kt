/*
 * Shows a paged onboarding flow and decides where its final button leads. onCreate connects the
 * pager to OnboardingAdapter, a depth page transformer and a dots indicator. It keeps the button
 * label in step with the selected page through updateNextButtonText. The intent extras
 * "fromSettings" and "initialPage" choose the exit path and the starting page.
 */
package com.tallania.lammamobile.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.databinding.OnboardingActivityBinding
import app.legend.DepthPageTransformer
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.main.MainActivity

class OnboardingActivity : AppCompatActivity() {
    private lateinit var binding: OnboardingActivityBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OnboardingActivityBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        val fromSettings = getIntent().hasExtra("fromSettings")
        val initialPage: Int = getIntent().getIntExtra("initialPage", 0)
        binding.viewPager.setAdapter(OnboardingAdapter())
        binding.viewPager.setPageTransformer(false, DepthPageTransformer())
        binding.dotsIndicator.setViewPager(binding.viewPager)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                updateNextButtonText(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        binding.nextButton.setOnClickListener { view: View? ->
            val currentPage: Int = binding.viewPager.getCurrentItem()
            val pageCount: Int = (binding.viewPager.getAdapter() as OnboardingAdapter).getCount()
            // Before the last page the button advances with animation. On the last page, a launch
            // from settings just closes this screen. Otherwise it opens MainActivity, and
            // finishAffinity clears the onboarding task so that Back cannot return here.
            if (currentPage < pageCount - 1) {
                binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1, true)
            } else if (fromSettings) {
                finish()
            } else {
                val intent: Intent = Intent(getApplicationContext(), MainActivity::class.java)
                startActivity(intent)
                finishAffinity()
            }
        }
        
        // A zero or out-of-range initialPage keeps page 0: with 4 pages, initialPage 3 selects the
        // last page and 5 falls back. Moving to another page fires onPageSelected, which sets the
        // label, so only the else branch sets it directly.
        if (initialPage > 0 && initialPage < (binding.viewPager.getAdapter()?.getCount() ?: 0)) {
            binding.viewPager.setCurrentItem(initialPage)
        } else {
            updateNextButtonText(0)
        }
    }

    
    
    /**
     * Only the last index gets the end label, so with 4 pages only position 3 shows it.
     */
    private fun updateNextButtonText(position: Int) {
        binding.nextButton.setText(
            getString(
                if (position == (binding.viewPager.getAdapter() as OnboardingAdapter).getCount() - 1)
                    R.string.onboarding_end
                else
                    R.string.onboarding_next
            )
        )
    }

    companion object
}
