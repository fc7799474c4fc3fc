/*
 * Acts as the adapter's Listener and wires the toolbar and the list. refresh reloads the whole
 * list from FavoriteItem.loadFavorites when the view is created and after every home or remove
 * action. The screen therefore always shows what is stored, rather than editing the adapter's list
 * in place.
 */
package favorites

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.RecyclerWithToolbarBinding
import app.forecast.FavoriteItem
import app.legend.autoCleared
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.utils.applyStatusBarPaddingToFragment

/**
 * Lists the stored favourites. A row opens its screen; its buttons make it the home favourite
 * (the first screen at the next start) or remove it. Every change goes through the store, which
 * also updates the push tags.
 */
class FavoritesFragment : Fragment(R.layout.recycler_with_toolbar), FavoritesAdapter.Listener {

    private var binding by autoCleared<RecyclerWithToolbarBinding>()
    /**
     * Created with the fragment, not the view, so the same adapter instance is set on each new
     * RecyclerView when the view is recreated.
     */
    private val adapter = FavoritesAdapter(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = RecyclerWithToolbarBinding.bind(view)
        applyStatusBarPaddingToFragment()

        with(binding.toolbarView) {
            tvTitle.text = "Preferiti"
            leftButton1.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.burger))
            // The safe cast means the burger button does nothing if another activity hosts this
            // fragment.
            leftButton1.setOnClickListener { (activity as? MainActivity)?.openDrawer() }
            rightButton1.visibility = View.GONE
            rightButton2.visibility = View.GONE
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(view.context)
        binding.recyclerView.adapter = adapter
        refresh()
    }

    private fun refresh() {
        val favorites = FavoriteItem.loadFavorites(requireContext())
        adapter.items = favorites
        adapter.notifyDataSetChanged()
        // tvEmpty is looked up by id on the fragment's view, not through the binding. It is shown
        // only when the stored list is empty.
        requireView().findViewById<TextView>(R.id.tvEmpty).isVisible = favorites.isEmpty()
    }

    override fun onFavoriteClicked(favorite: FavoriteItem) {
        (activity as? MainActivity)?.showDestination(favorite)
    }

    override fun onHomeClicked(favorite: FavoriteItem) {
        FavoriteItem.updateHome(requireContext(), favorite)
        refresh()
    }

    override fun onRemoveClicked(favorite: FavoriteItem) {
        FavoriteItem.removeFavorite(requireContext(), favorite)
        refresh()
    }
}
