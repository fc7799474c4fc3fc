/*
 * Shows the widget setup screen, where the user picks either the current location or a chosen city
 * and then saves. Radio taps and the save button call the activity-scoped WidgetSetupViewModel.
 * Its ViewState is observed to set both radios and the city label, so the view model holds the
 * selection and the buttons only mirror it.
 */
package com.tallania.lammamobile.ui.widget

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.databinding.FragmentWidgetSetupBinding
import app.legend.autoCleared

class WidgetSetupFragment : Fragment(R.layout.fragment_widget_setup) {

    companion object {
        fun createFragment() = WidgetSetupFragment()
    }

    // Set on touch so that only user-initiated check changes reach the view model
    private var currentLocationTouched = false
    private var selectLocationTouched = false

    private var binding by autoCleared<FragmentWidgetSetupBinding>()
    /**
     * Scoped to the host activity, so other fragments of the same activity share this instance and
     * its state.
     */
    private val viewModel by activityViewModels<WidgetSetupViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentWidgetSetupBinding.bind(view)

        setTitle()
        bindListeners()

        observeViewState()
    }

    private fun setTitle() {
        binding.toolbarView.tvTitle.text = getString(R.string.widget_setup_title)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindListeners() {
        // Returning false leaves the touch unconsumed, so the radio still checks itself; the flag
        // only marks the check change that follows as coming from the user.
        binding.radioCurrentLocation.setOnTouchListener { _, _ ->
            currentLocationTouched = true
            false
        }
        binding.radioCurrentLocation.setOnCheckedChangeListener { _, checked ->
            if (checked && currentLocationTouched) {
                viewModel.selectCurrentLocation()
            }
            // Cleared after every check change, so a later change made by observeViewState is not
            // taken for a tap.
            currentLocationTouched = false
        }
        binding.radioSelectLocation.setOnTouchListener { _, _ ->
            selectLocationTouched = true
            false
        }
        binding.radioSelectLocation.setOnCheckedChangeListener { _, checked ->
            if (checked && selectLocationTouched) {
                // Tapping the city option picks no city yet; it only asks the view model to fire
                // its clear event.
                viewModel.resetSelection()
            }
            selectLocationTouched = false
        }
        binding.buttonSave.setOnClickListener {
            viewModel.confirmSelection()
        }
    }

    private fun observeViewState() {
        viewModel.viewState.observe(viewLifecycleOwner) { vs ->
            if (binding.radioCurrentLocation.isChecked != vs.currentLocationChecked) {
                binding.radioCurrentLocation.isChecked = vs.currentLocationChecked
            }
            if (binding.radioSelectLocation.isChecked != vs.selectLocationChecked) {
                binding.radioSelectLocation.isChecked = vs.selectLocationChecked
            }
            // With no city chosen, the option shows the generic select label instead of a city
            // name.
            binding.radioSelectLocation.text = vs.selectedCityName ?: getString(R.string.widget_setup_select)
        }
    }
}
