/*
 * Shows a search screen that first lists the capital cities with their forecasts, then, on Enter,
 * replaces them with the cities whose titles contain the typed text. When the view is created it
 * loads the city list from WeatherRepository and keeps it in cities. It then zips one forecast
 * request per capital into a single result that builds the SearchAdapter. Search reuses that
 * stored list and adapter instead of reloading the list. Every subscription goes into disposables,
 * which onDestroyView clears.
 */
package app.ui.search

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.legend.autoCleared
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.databinding.FragmentSearchBinding
import app.forecast.City
import app.forecast.CityForecast
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.utils.Logger
import com.tallania.lammamobile.utils.applyStatusBarPaddingToFragment
import dialogs.DialogHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.resources.WeatherRepository
import java.util.Locale

class SearchFragment : Fragment(R.layout.fragment_search) {
    companion object {
        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }

    /**
     * clear() rather than dispose() is used on this container, so it stays usable when the view is
     * recreated and onViewCreated adds new subscriptions.
     */
    private val disposables = CompositeDisposable()

    private var binding: FragmentSearchBinding by autoCleared()

    /**
     * Stays null until the capitals' forecasts arrive, so a search before then computes matches
     * but updates no list.
     */
    private var cityAdapter: SearchAdapter? = null
    /**
     * Null until the repository emits, in which case search finds no matches.
     */
    private var cities: List<City>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentSearchBinding.bind(view)

        applyStatusBarPaddingToFragment()

        binding.toolbar.tvTitle.text = "Cerca"
        binding.toolbar.leftButton1.visibility = View.GONE
        binding.toolbar.rightButton1.visibility = View.GONE
        binding.toolbar.rightButton2.apply {
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.close))
            setOnClickListener { onCloseClicked(it) }
        }

        binding.searchEdit.setOnKeyListener { v, keyCode, event ->
            onSearchKey(v, keyCode, event)
        }

        // load the city list, then the forecasts of the capitals
        DialogHelper.show(requireActivity(), DialogHelper.DialogType.PROGRESS, null)

        val citiesObservable = WeatherRepository
            .observeCityList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            citiesObservable.subscribe({ citiesList ->
                cities = citiesList
                // A null list yields no capitals.
                val capitals = citiesList.orEmpty().filter { it.isCapital }

                val capitalsObservable = capitals.map { city ->
                    WeatherRepository.observeCityForecast(
                        cityTitle = city.title,
                        cityPath = city.url,
                    )
                }

                // zip waits for one forecast from every request and emits them as an array in the
                // same order as the sources, so data[i] belongs to capitals[i].
                val cityForecastObservable =
                    Observable.zip(capitalsObservable) { it }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                disposables.add(
                    cityForecastObservable.subscribe({ data: Array<Any>? ->
                        DialogHelper.dismiss()
                        // The array holds the zipped forecasts, so it is viewed as a list of
                        // CityForecast parallel to capitals.
                        setupCityList(capitals, data?.toList() as List<CityForecast>)
                    }, {
                        activity?.let { DialogHelper.showError(it, getString(R.string.generic_error)) }
                    })
                )
            }, {
                activity?.let { DialogHelper.showError(it, getString(R.string.generic_error)) }
            })
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes pending loads so no callback touches the binding after the view is destroyed.
        disposables.clear()
    }

    private fun hideKeyboard() {
        // The keyboard service comes from the host activity, so a detached fragment has nothing to
        // use.
        if (!isAdded) {
            return
        }
        val activity = activity ?: return

        val imm: InputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.searchEdit.windowToken, 0)
    }

    private fun setupCityList(
        capitals: List<City>,
        capitalsForecasts: List<CityForecast>
    ) {
        // The forecasts can arrive after the fragment is detached, when the binding and resources
        // are no longer usable.
        if (!isAdded) {
            return
        }

        cityAdapter = SearchAdapter()
        cityAdapter?.locations = capitals
        cityAdapter?.forecasts = capitalsForecasts
        // Tapping a row hands the city's title and url to the host; if the host is not a
        // MainActivity the tap does nothing.
        cityAdapter?.clickListener = object : SearchAdapter.SearchClickListener {
            override fun onCityClicked(city: City, cityForecast: CityForecast) {
                (activity as? MainActivity)?.loadCityForecast(city.title, city.url)
            }
        }

        binding.recyclerView.layoutManager =
            LinearLayoutManager(binding.recyclerView.context, RecyclerView.VERTICAL, false)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = cityAdapter
    }

    private fun onCloseClicked(v: View) {
        activity?.onBackPressed()
    }

    private fun onSearchKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Both key down and key up reach this listener, so filtering on ACTION_DOWN runs one
        // search per Enter press.
        if (event.action != KeyEvent.ACTION_DOWN) {
            return false
        }

        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // The text is trimmed first, so " ro " counts as 2 characters and shows the toast,
            // while "Rom" searches.
            if (binding.searchEdit.text.trim().length >= 3) {
                search(binding.searchEdit.text.trim().toString())
            } else {
                Toast.makeText(
                    binding.searchEdit.context,
                    getString(R.string.search_min_3_chars),
                    Toast.LENGTH_SHORT
                ).show()
            }
            hideKeyboard()
        }
        // Returning false leaves the key event unconsumed, so the text field still handles it.
        return false
    }

    private fun search(query: String) {
        val activity = activity ?: return
        // Matching is a case-insensitive substring test, so "rom" matches "Roma"; results are
        // sorted by title.
        val matchingCities = cities?.filter {
            it.title.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))
        }?.sortedWith(CityNameComparator()) ?: listOf()

        if (matchingCities.isNotEmpty()) {
            DialogHelper.show(activity, DialogHelper.DialogType.PROGRESS, null)
            // Start time for the debug log of how long all forecasts took.
            val start = System.currentTimeMillis()

            val citiesObservable = matchingCities.map {
                WeatherRepository.observeCityForecast(
                    cityTitle = it.title,
                    cityPath = it.url,
                )
            }

            val cityForecastObservable = Observable
                .zip(citiesObservable) { it }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            // Checked because the forecasts can arrive after the fragment is detached.
            val disposable = cityForecastObservable.subscribe({ data: Array<Any>? ->
                if (isAdded) {
                    DialogHelper.dismiss()
                    Logger.logDebug(
                        "Search",
                        "Got ${data?.size} cities forecasts in ${(System.currentTimeMillis() - start)}ms"
                    )

                    // The adapter keeps the capitals' list until this point, then shows the
                    // matches paired index-by-index with their zipped forecasts.
                    cityAdapter?.locations = matchingCities
                    cityAdapter?.forecasts =
                        data?.toList() as List<CityForecast>
                    cityAdapter?.notifyDataSetChanged()
                }
            }, {
                Logger.logDebug("Search", "Got an error")
                Logger.logException(it)
                activity?.let { DialogHelper.showError(it, getString(R.string.generic_error)) }
            })

            disposables.add(disposable)
        } else {
            // With no matches, both lists are emptied so the screen shows no rows.
            cityAdapter?.locations = listOf()
            cityAdapter?.forecasts = listOf()
            cityAdapter?.notifyDataSetChanged()
        }
    }
}
