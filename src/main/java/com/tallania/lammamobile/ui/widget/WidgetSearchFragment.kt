/*
 * Lets the user search cities for a widget through a text field whose every edit is passed to the
 * shared setup view model's filter. Filtered results come back through the view model's cities
 * stream and are pushed into the list adapter. Tapping a row hands that city to the view model. A
 * location-change event from the view model closes the soft keyboard.
 */
package com.tallania.lammamobile.ui.widget

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.legend.autoCleared
import app.widget.CitySearchAdapter
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.databinding.FragmentWidgetSearchBinding

class WidgetSearchFragment : Fragment(R.layout.fragment_widget_search) {

    private var binding: FragmentWidgetSearchBinding by autoCleared()
    /**
     * Scoped to the host activity, so this fragment and WidgetSetupActivity share one instance and
     * see each other's events.
     */
    private val viewModel: WidgetSetupViewModel by activityViewModels()

    /**
     * Created with the fragment rather than the view, so the same adapter is reattached each time
     * the view is rebuilt.
     */
    private val adapter: CitySearchAdapter =
        CitySearchAdapter { city -> viewModel.selectCity(city) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentWidgetSearchBinding.bind(view)

        setupRecycler()
        bindSearchField()
        observeResults()

        // An empty query fills the list before the user types anything.
        viewModel.filterCities("")
    }

    private fun bindSearchField() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is sent as an empty query, the same input as the initial load.
                viewModel.filterCities(s?.toString() ?: "")
            }
        })
    }

    private fun observeResults() {
        // Bound to the view lifecycle so updates stop once the view is destroyed.
        viewModel.cities.observe(viewLifecycleOwner) { list ->
            adapter.updateCities(list)
        }

        viewModel.locationChangedEvent.observe(viewLifecycleOwner) {
            // Both the system service lookup and the binding need an attached fragment, so the
            // event is dropped otherwise.
            if (!isAdded) return@observe
            val context = context ?: return@observe
            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
        }
    }

    private fun setupRecycler() {
        binding.recyclerView.adapter = adapter
        // Tells RecyclerView that adapter changes never resize the RecyclerView itself.
        binding.recyclerView.setHasFixedSize(true)
    }

    companion object {
        fun newInstance() = WidgetSearchFragment()
    }
}
