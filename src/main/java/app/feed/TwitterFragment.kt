/*
 * Shows a news screen made of a toolbar, a list of feed items and a placeholder for loading, empty
 * or error states. It creates a `TwitterViewModel`, observes its tweet list and status, and
 * registers it as a `GpsTracker` listener while the view exists. The observers use `adapter`,
 * which is assigned later in `onViewCreated`. LiveData delivers to an owner only once it is
 * started, so the adapter is in place before the first value arrives.
 */
package app.feed

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.legend.GpsTracker
import app.legend.autoCleared
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.databinding.FragmentTwitterBinding
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.utils.applyStatusBarPaddingToFragment

class TwitterFragment : Fragment(R.layout.fragment_twitter) {
  private var binding by autoCleared<FragmentTwitterBinding>()
  private lateinit var viewModel: TwitterViewModel
  private lateinit var adapter: TweetAdapter

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding = FragmentTwitterBinding.bind(view)

    // `create` is called on the factory directly, so each new view gets a fresh view model instead
    // of one kept in a ViewModelStore.
    viewModel = ViewModelProvider.NewInstanceFactory()
      .create(TwitterViewModel::class.java)
      .apply {
        tweets.observe(viewLifecycleOwner) {
          adapter.items = it.tweets
          adapter.imageUrl = it.imageUrl
          adapter.notifyDataSetChanged()
        }
        // Status is destructured into whether to show the placeholder and whether it is loading.
        status.observe(viewLifecycleOwner) { (show, animating) ->
          updateVisibility(show, animating)
        }
      }

    this.applyStatusBarPaddingToFragment()

    binding.toolbarView.apply {
      tvTitle.text = "News"
      leftButton1.apply {
        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.burger))
        setOnClickListener { (requireActivity() as MainActivity).openDrawer() }
      }
      rightButton1.visibility = View.GONE
      rightButton2.visibility = View.GONE
    }

    adapter = TweetAdapter()

    binding.recyclerView.apply {
      setHasFixedSize(true)
      // The label is needed because inside `apply`, `adapter` names the RecyclerView's own
      // property.
      adapter = this@TwitterFragment.adapter
    }

    binding.layoutPlaceholder.tvRetryPlaceholder.apply {
      setOnClickListener {
        // Retry only asks the view model to load again; the observers above update the list and
        // placeholder.
        viewModel.refresh()
      }
    }

    // Every `addListener` here is paired with the `removeListener` in `onDestroyView`.
    GpsTracker.getInstance(requireActivity()).addListener(viewModel)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Removes the same view model instance added in `onViewCreated`, so each view's listener is
    // released with it.
    GpsTracker.getInstance(requireActivity()).removeListener(viewModel)
  }

  /**
   * When `show` is true, the placeholder shows and the list is hidden. `animating` chooses
   * between the loading view and the empty and error views. `INVISIBLE` keeps layout space.
   */
  private fun updateVisibility(show: Boolean, animating: Boolean) {
    if (show) {
      // The retry view follows the error view: both show only when not animating, and the progress
      // bar shows only while animating.
      binding.layoutPlaceholder.progressBarPlaceholder.visibility = if (animating) View.VISIBLE else View.GONE
      binding.layoutPlaceholder.tvErrorPlaceholder.visibility = if (animating) View.GONE else View.VISIBLE
      binding.layoutPlaceholder.tvRetryPlaceholder.visibility = if (!animating) View.VISIBLE else View.GONE
    }
    binding.layoutPlaceholder.root.visibility = if (show) View.VISIBLE else View.INVISIBLE
    binding.recyclerView.visibility = if (show) View.INVISIBLE else View.VISIBLE
  }

  companion object
}
