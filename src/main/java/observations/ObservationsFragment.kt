/*
 * Shows one observation layer at a time, chosen from a side-drawer list, either as embedded HTML
 * in a WebView or as a bitmap in a zoomable image view. Layers come from the forecast bundle
 * cached in WeatherState when present, otherwise from WeatherRepository through an Rx subscription
 * whose result fills observations and rebuilds the list. setupList picks the starting layer from
 * the deeplink argument, creates the adapter and calls showObservation, which each drawer tap also
 * calls. The fragment stays registered with GpsTracker while its view exists.
 */
package observations

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.legend.GpsTracker
import app.legend.autoCleared
import app.resources.WeatherRepository
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.databinding.FragmentObservationsBinding
import app.forecast.RadarLayer
import app.forecast.WeatherState
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.utils.AnalyticsHelper
import com.tallania.lammamobile.utils.Logger
import com.tallania.lammamobile.utils.applyStatusBarPaddingToFragment
import com.tallania.lammamobile.utils.applyStatusBarPaddingToView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.max

class ObservationsFragment : Fragment(R.layout.fragment_observations), GpsTracker.ForecastListener {

    companion object {

        /**
         * The deeplink is stored only when it is not null, and onCreate reads it back from the
         * arguments.
         */
        fun newInstance(deeplink: String?): ObservationsFragment {
            val fragment = ObservationsFragment()

            val bundle = Bundle()
            deeplink?.let { bundle.putString("deeplink", it) }
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Shared by setupList, showObservation and the load callbacks; positions passed to
     * showObservation index into this list.
     */
    private var observations: List<RadarLayer>? = null
    /**
     * Kept so onDestroyView can dispose a load that is still running.
     */
    private var subscription: Disposable? = null
    private var adapter: ObservationsAdapter? = null
    private var deeplink: String? = null
    private var binding by autoCleared<FragmentObservationsBinding>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        deeplink = arguments?.getString("deeplink")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentObservationsBinding.bind(view)
        applyStatusBarPaddingToFragment()
        binding.recyclerView.applyStatusBarPaddingToView()

        AnalyticsHelper.instance
            .trackScreen("Osservazioni")

        with(binding.toolbar) {

            tvTitle.text = "Osservazioni"

            leftButton1.apply {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.burger))
                setOnClickListener { (activity as MainActivity).openDrawer() }
            }

            rightButton1.isVisible = false


            rightButton2.apply {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.options))
                // Opens the end drawer, the same one that is closed after a layer is chosen.
                setOnClickListener { binding.drawerLayout.openDrawer(GravityCompat.END) }
            }
        }

        with(binding.webView) {
            settings.apply {
                javaScriptEnabled = true
                mediaPlaybackRequiresUserGesture = false

                // Enables zoom
                setSupportZoom(true);
                displayZoomControls = false;
                builtInZoomControls = true;
            }

            setBackgroundColor(Color.TRANSPARENT);
            webChromeClient = WebChromeClient()

            // This client blocks every navigation, so links inside embedded HTML do not replace
            // the loaded page.
            webViewClient = ObservationsWebViewClient()

        }

        // A bundle already in WeatherState is used directly; only when it is null does the
        // fragment show the loader and fetch.
        WeatherState.instance.forecastBundle?.let { forecastBundle ->
            this.observations = forecastBundle.observations

            // The list is set up on a later pass of the UI thread
            binding.toolbar.tvTitle.post {
                setupList()
            }

        } ?: loadObservations(false)


        binding.placeholder.tvRetryPlaceholder.setOnClickListener {
            loadObservations(false)
        }

        // This registration is undone in onDestroyView, so it follows the view's lifetime rather
        // than the fragment's.
        GpsTracker.getInstance(activity).addListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops a pending load from calling back into a destroyed view.
        subscription?.dispose()

        GpsTracker.getInstance(activity).removeListener(this)
    }

    private fun setupList() {

        // setupList can run from a posted runnable or an Rx callback, after the fragment may
        // already have been removed.
        if (!isAdded) {
            return
        }

        var selectedIndex = 0


        // With a deeplink, the first layer whose id equals it is chosen; indexOfFirst returns -1
        // when none match, and max clamps that to 0, so an unknown deeplink shows the first layer.
        if (deeplink != null) {

            observations?.let {
                selectedIndex = it.indexOfFirst {
                    it.id == deeplink
                }
            }

            selectedIndex = max(0, selectedIndex)
        }
        val adapter = ObservationsAdapter()
        this.adapter = adapter
        adapter.items = observations
        adapter.selectedIndex = selectedIndex
        adapter.listener = object : ObservationsAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                // Taps that arrive after the fragment is removed are ignored.
                if (!isAdded) {
                    return
                }
                showObservation(position)
                // The new selection must reach the adapter before the rebind, so the overlay and
                // the header checkbox move to this layer.
                this@ObservationsFragment.adapter?.selectedIndex = position
                this@ObservationsFragment.adapter?.notifyDataSetChanged()
                binding.drawerLayout.closeDrawer(GravityCompat.END)
            }
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = adapter

        // Shows the starting layer at once, without waiting for a tap.
        showObservation(adapter.selectedIndex)
    }

    private fun showObservation(position: Int) {

        (this@ObservationsFragment.view?.context)?.let {
            binding.toolbar.tvTitle.text = observations?.get(position)?.name
            val item = observations?.get(position)

            with(binding) {

                // Both viewers are hidden and the web view is stopped first, so the previous layer
                // never shows while the next one loads.
                webView.visibility = View.INVISIBLE
                jpgImage.visibility = View.GONE
                progressBar.visibility = View.GONE

                webView.apply {
                    stopLoading()
                }

                // Layers with embedHtml use the WebView; all others load imageUrl as a bitmap.
                if (item?.embedHtml != null) {
                    binding.webView.loadData(item.embedHtml ?: "", "text/html", "UTF-8")
                    webView.visibility = View.VISIBLE
                } else {
                    jpgImage.visibility = View.VISIBLE

                    Glide.with(jpgImage.context)
                        .asBitmap()
                        .apply(
                            RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        )
                        .load(item?.imageUrl)
                        .into(object : CustomTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // The download can finish after the fragment or its view leaves.
                                if (!isAdded || view == null) {
                                    return
                                }
                                binding.jpgImage.setImage(ImageSource.cachedBitmap(resource))
                            }
                        })
                }
            }
        }
    }


    /**
     * Reloads with silentUpdate true, so neither the loader nor the list changes on screen.
     */
    override fun onUpdateFinished() {
        loadObservations(true)
    }


    override fun onUpdateStarted() {

    }


    /**
     * silentUpdate is nullable; only true counts as silent, while null or false show the loader
     * and replace observations on success.
     */
    private fun loadObservations(silentUpdate: Boolean?) {

        val ctx = activity

        if (ctx == null)
            return

        if (silentUpdate != true) {
            setLoading(true, true)
        }

        subscription = WeatherRepository.observeResources(ctx)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { forecastBundle ->
                    try {
                        // isAdded guards against results that arrive after the fragment is
                        // detached; exceptions while rebuilding are logged, not rethrown.
                        if (isAdded) {

                            if (silentUpdate != true) {
                                this.observations = forecastBundle.observations
                                setLoading(false, false)
                                setupList()
                            }
                        }
                    } catch (e: Exception) {
                        Logger.logException(e)
                    }
                },
                {
                    // On failure, a visible load switches the placeholder to its error state with
                    // the retry button.
                    if (!isAdded)
                        return@subscribe

                    if (silentUpdate != true) {
                        setLoading(true, false)
                    }
                }
            )
    }

    /**
     * When loading is true, the placeholder covers the content: error true shows only the spinner,
     * and false or null shows the error text and retry button instead. When loading is false, the
     * placeholder is hidden and the content is shown, and the inner views keep whatever state they
     * had. For example, setLoading(true, true) at the start of a load shows the spinner.
     */
    private fun setLoading(loading: Boolean, error: Boolean?) {

        if (loading) {
            with(binding.placeholder) {
                progressBarPlaceholder.visibility = if (error == true) View.VISIBLE else View.GONE
                tvErrorPlaceholder.visibility = if (error == true) View.GONE else View.VISIBLE
                tvRetryPlaceholder.visibility = if (error == true) View.GONE else View.VISIBLE
            }
        }
        binding.placeholder.root.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        binding.contentLayout.visibility = if (loading) View.INVISIBLE else View.VISIBLE
    }
}
