/*
 * Shows one legend full screen, where the type read from the arguments picks both the toolbar
 * title and the list of entries given to LegendaAdapter. newInstance stores the type under the key
 * that onCreate reads back. onViewCreated then binds the layout, sets up the toolbar with a single
 * close button and fills the list.
 */
package ui.legenda

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammamobile.databinding.FragmentLegendaBinding
import app.legend.LegendCatalog
import app.legend.autoCleared
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.utils.AnalyticsHelper
import com.tallania.lammamobile.utils.applyStatusBarPaddingToFragment

class LegendaFragment: Fragment(R.layout.fragment_legenda) {

    companion object {
        fun newInstance(legendaType: LegendaType) = LegendaFragment().apply {
            arguments = Bundle().apply {
                putSerializable("legendaType", legendaType)
            }
        }
    }

    private var binding by autoCleared<FragmentLegendaBinding>()
    private var legendaType: LegendaType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or foreign value gives null, which leads to the plain title and an empty list.
        legendaType = arguments?.getSerializable("legendaType") as? LegendaType
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentLegendaBinding.bind(view)
        applyStatusBarPaddingToFragment()

        AnalyticsHelper.instance.trackScreen("Legenda")

        with(binding.toolbar) {

            tvTitle.text = if (legendaType == LegendaType.LONG_TERM) "Legenda 15 gg" else "Legenda"

            // Only the second right button stays visible, and it acts as the close button.
            leftButton1.isGone = true
            rightButton1.isGone = true

            with(rightButton2) {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.close))
                setOnClickListener(::onCloseClick)
            }
        }

        // setItems runs before the adapter is attached, because it does not notify observers.
        // setHasFixedSize tells the RecyclerView that changes to the adapter do not alter its own
        // size.
        with(LegendaAdapter()) {

            val list = when(legendaType) {
                LegendaType.LONG_TERM -> LegendCatalog.precipitationLegend
                LegendaType.SHORT_TERM -> LegendCatalog.weatherSymbols
                LegendaType.SEA -> LegendCatalog.windLegend
                LegendaType.MOUNTAIN -> LegendCatalog.dangerLegend
                else -> listOf()
            }
            setItems(list)

            binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context, RecyclerView.VERTICAL, false)
            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.adapter = this
        }

    }

    /**
     * This does nothing once the fragment has no activity; otherwise it goes back as the system
     * back key would.
     */
    private fun onCloseClick(view: View) {
        activity?.onBackPressed()
    }

}
