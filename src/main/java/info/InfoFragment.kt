/*
 * newInstance stores the title and text in the fragment's arguments, which survive recreation.
 * onViewCreated reads them back into the toolbar title and the body text.
 */
package info

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.databinding.TextToolbarBinding
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.utils.applyStatusBarPaddingToFragment

/**
 * A page of fixed text under a toolbar with its title and a close button. Settings adds it over
 * itself with a back stack entry, so closing goes back there.
 */
class InfoFragment : Fragment(R.layout.text_toolbar) {
    companion object {
        /**
         * The keys "title" and "text" must match the reads in onViewCreated. Those reads use ?.,
         * so a fragment without arguments shows empty text instead of crashing.
         */
        fun newInstance(title: String, text: String) = InfoFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("text", text)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = TextToolbarBinding.bind(view)
        applyStatusBarPaddingToFragment()

        with(binding.toolbarView) {
            tvTitle.text = arguments?.getString("title")
            // Only the close button stays visible; the other two toolbar buttons are removed from
            // the layout.
            leftButton1.visibility = View.GONE
            rightButton1.visibility = View.GONE
            rightButton2.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.close))
            rightButton2.setOnClickListener { activity?.onBackPressed() }
        }
        binding.tvText.text = arguments?.getString("text")
    }
}
