/*
 * Shows one weather alert: a toolbar with the region and an Italian date, one row per risk, and
 * buttons that open the regional alert page or a Twitter search. newInstance stores region, risks
 * and date in the arguments bundle, and the getters read them back on each use, so no copy is kept
 * in fields. onViewCreated builds the whole screen at once. The click handlers only start intents
 * or call back into the hosting activity.
 */
package com.tallania.lammamobile.ui.alert

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tallania.lammamobile.databinding.FragmentMeteoalertBinding
import app.forecast.RiskLevel
import com.bumptech.glide.Glide
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.utils.AnalyticsHelper
import com.tallania.lammamobile.utils.Logger
import com.tallania.lammamobile.utils.applyStatusBarPaddingToFragment
import com.tallania.lammamobile.utils.capitalize
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.legend.autoCleared

class MeteoAlertFragment : Fragment(R.layout.fragment_meteoalert) {

    /**
     * Assigned at the start of onViewCreated, before any other use of binding below.
     */
    private var binding: FragmentMeteoalertBinding by autoCleared()

    /**
     * These are read from the arguments that newInstance sets, which a re-created fragment keeps.
     * A fragment created any other way has no title, date or risks.
     */
    private val title: String? get() = arguments?.getString("title")
    private val date: Date? get() = arguments?.getSerializable("date") as Date?
    private val risks: List<RiskLevel>? get() = arguments?.getParcelableArrayList("risks")

    companion object {
        fun newInstance(region: String?, risks: List<RiskLevel>?, date: Date?): MeteoAlertFragment {
            val fragment = MeteoAlertFragment()
            fragment.arguments = Bundle().apply {
                putString("title", region)
                // The bundle needs an ArrayList, so the list is copied. A null list is stored as
                // null, and the screen then shows no risk rows.
                putParcelableArrayList("risks", risks?.let { ArrayList(it) })
                putSerializable("date", date)
            }
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentMeteoalertBinding.bind(view)
        applyStatusBarPaddingToFragment()
        AnalyticsHelper.instance.trackScreen("Allerta")

        // A region "Firenze" gives "Allerta Firenze"; a null title leaves "Allerta " with a
        // trailing space.
        binding.toolbarView.tvTitle.text = "Allerta ${title ?: ""}"
        // The subtitle is shown only when a date was passed. It uses the full Italian weekday, the
        // day number and the full month name.
        date?.let {
            binding.toolbarView.tvSubtitle.text =
                SimpleDateFormat("EEEE d MMMM", Locale.ITALIAN).format(it).capitalize()
            binding.toolbarView.tvSubtitle.visibility = View.VISIBLE
        }
        // The burger is shown only under MainActivity, the only host that onBurgerClick can act
        // on.
        binding.toolbarView.leftButton1.visibility = if (activity is MainActivity) View.VISIBLE else View.GONE
        binding.toolbarView.leftButton1.setImageDrawable(
            ContextCompat.getDrawable(
                binding.toolbarView.rightButton2.context,
                R.drawable.burger
            )
        )
        binding.toolbarView.leftButton1.setOnClickListener(::onBurgerClick)
        binding.toolbarView.rightButton1.visibility = View.GONE
        // Close is shown only when there is a title. From MeteoAlertActivity, the title is the
        // snapshot region, which may be null.
        binding.toolbarView.rightButton2.visibility = if (title != null) View.VISIBLE else View.GONE
        binding.toolbarView.rightButton2.setImageDrawable(
            ContextCompat.getDrawable(
                binding.toolbarView.rightButton2.context,
                R.drawable.close
            )
        )
        binding.toolbarView.rightButton2.setOnClickListener(::onCloseClick)
        // For n risks the container gets a thin separator, then each row followed by a light
        // separator, except the last, which is followed by a thin one. For 3 risks: thin, row,
        // light, row, light, row, thin. A null or empty list adds nothing.
        risks?.forEachIndexed { index, risk ->
            if (index == 0) {
                View.inflate(activity, R.layout.view_meteoalert_separator_thin, binding.alertsContainer)
            }
            View.inflate(activity, R.layout.view_meteoalert_risk, binding.alertsContainer)
            // View.inflate with a root attaches the row to alertsContainer and returns the root,
            // so the new row is taken as the last child.
            val riskRow =
                binding.alertsContainer.getChildAt(binding.alertsContainer.childCount - 1)
            riskRow.findViewById<TextView>(R.id.riskTitle).text = risk.descr.capitalize()
            // Drawable resources are looked up by name without the file extension
            val resId = resources.getIdentifier(
                Regex.fromLiteral(".png").replace(risk.imageName, ""), "drawable",
                binding.alertsContainer.context.packageName
            )
            val riskImage = riskRow.findViewById<ImageView>(R.id.riskImageView)
            // A name such as "neve.png" is looked up as "neve". getIdentifier returns 0 when no
            // drawable has that name.
            Glide.with(riskRow.context).load(resId).into(riskImage)
            riskRow.setOnClickListener(::onRiskClick)
            // Here risks is non-null. The elvis operator is needed only because a property with a
            // getter cannot be smart-cast.
            if (index == (risks?.size ?: 0) - 1) {
                View.inflate(activity, R.layout.view_meteoalert_separator_thin, binding.alertsContainer)
            } else {
                View.inflate(activity, R.layout.view_meteoalert_separator_light, binding.alertsContainer)
            }
        }
        binding.buttonWebsite.setOnClickListener(::onWebsiteClick)
        binding.buttonTwitter.setOnClickListener(::onTwitterClick)
    }

    private fun onBurgerClick(v: View) {
        (activity as? MainActivity)?.openDrawer()
    }

    private fun onCloseClick(v: View) {
        activity?.onBackPressed()
    }

    /**
     * Tapping any risk row opens the same regional page as the website button.
     */
    private fun onRiskClick(v: View) {
        openRegionePage()
    }

    private fun onWebsiteClick(v: View) {
        openRegionePage()
    }

    private fun onTwitterClick(v: View) {
        openTwitter()
    }

    private fun openTwitter() {
        // The Twitter app's URI scheme is tried first. If nothing handles it, startActivity throws
        // and the same hashtag search opens as a web URL. If that also fails, it is only logged.
        try {
            val twIntent = Intent(Intent.ACTION_VIEW,
                Uri.parse("twitter://search?query=%23allertameteoTOS"))
            startActivity(twIntent)
        } catch (e: Exception) {
            try {
                val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/search?q=%23allertameteoTOS"))
                startActivity(intent)
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }

    }

    private fun openRegionePage() {
        try {
            // A failure to start the viewer is logged, and nothing is shown to the user.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.regione.toscana.it/allertameteo")))
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }
}
