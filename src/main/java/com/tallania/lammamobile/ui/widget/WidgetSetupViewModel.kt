/*
 * Holds the widget setup state: whether the current location or a chosen city is selected, and the
 * list of cities to choose from. The list loads at construction, sorted by title. The full sorted
 * list is kept in allCities, while cities exposes either that full list or a filtered subset.
 * Selection methods replace the ViewState with a modified copy and fire one-shot events.
 * confirmSelection then passes on the chosen city's url, or reports that none was chosen.
 */
package com.tallania.lammamobile.ui.widget

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.forecast.City
import app.resources.WeatherRepository
import com.tallania.lammamobile.scheduling.BaseViewModel
import com.tallania.lammamobile.scheduling.DefaultSchedulers
import com.tallania.lammamobile.scheduling.SchedulerProvider
import com.tallania.lammamobile.scheduling.SingleLiveEvent
import java.util.Locale

class WidgetSetupViewModel(
    private val api: WeatherRepository = WeatherRepository,
    private val schedulersProvider: SchedulerProvider = DefaultSchedulers(),
) : BaseViewModel() {

    /**
     * Defaults to the current location, with no city name or code.
     */
    data class ViewState(
        val currentLocationChecked: Boolean = true,
        val selectLocationChecked: Boolean = false,
        val selectedCityName: String? = null,
        val selectedCityCode: String? = null,
    )

    val viewState: LiveData<ViewState> get() = mutableViewState
    val cities: LiveData<List<City>> get() = mutableCities

    /**
     * One-shot signals for observers; cityConfirmedEvent carries the chosen city's url.
     */
    val locationChangedEvent = SingleLiveEvent<Unit>()
    val citySelectedEvent = SingleLiveEvent<Unit>()
    val clearEvent = SingleLiveEvent<Unit>()
    val noCityEvent = SingleLiveEvent<Unit>()
    val cityConfirmedEvent = SingleLiveEvent<String>()

    /**
     * Starts with a default ViewState and is never set to null here, which the requireNotNull
     * calls below depend on.
     */
    private val mutableViewState = MutableLiveData(ViewState())
    private val mutableCities = MutableLiveData<List<City>>()

    /**
     * Full sorted list, kept so that filtering always starts from every city rather than from the
     * last filtered result.
     */
    private val allCities = mutableListOf<City>()

    init {
        loadCities()
    }

    private fun loadCities() {
        // The list is fetched on the io scheduler and delivered on the main thread, where setting
        // LiveData.value is allowed. Errors are ignored, which leaves the lists unchanged.
        disposables.add(
            api.observeCityList()
                .subscribeOn(schedulersProvider.io())
                .observeOn(schedulersProvider.mainThread())
                .subscribe(
                    { list ->
                        allCities.clear()
                        // Sorted by title, so both the full list and any filtered list stay in
                        // alphabetical order.
                        val sorted = list.sortedBy { city -> city.title }
                        allCities += sorted
                        mutableCities.value = sorted
                    },
                    { },
                )
        )
    }

    fun resetSelection() {
        clearEvent()
    }

    /**
     * Marks the city option as checked and stores the city's title for display and its url as the
     * code that confirmSelection passes on.
     */
    fun selectCity(city: City) {
        mutableViewState.value = requireNotNull(mutableViewState.value).copy(
            currentLocationChecked = false,
            selectLocationChecked = true,
            selectedCityName = city.title,
            selectedCityCode = city.url,
        )
        // locationChangedEvent fires before citySelectedEvent.
        locationChangedEvent()
        citySelectedEvent()
    }

    fun selectCurrentLocation() {
        // Clears the stored city, so a confirm made after this reports noCityEvent. No event fires
        // here.
        mutableViewState.value = requireNotNull(mutableViewState.value).copy(
            currentLocationChecked = true,
            selectLocationChecked = false,
            selectedCityName = null,
            selectedCityCode = null,
        )
    }

    fun filterCities(query: String) {
        when {
            // While no cities have loaded, the query is dropped and a reload is started instead of
            // filtering.
            allCities.isEmpty() -> {
                loadCities()
            }
            query.isBlank() -> {
                mutableCities.value = allCities
            }
            else -> {
                // Case-insensitive substring match in the default locale; for example, the query
                // "RO" keeps a title such as "Rome" or "Pesaro".
                mutableCities.value = allCities.filter { it.title.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault())) }
            }
        }
    }

    fun confirmSelection() {
        val vs = mutableViewState.value
        // cityConfirmedEvent carries the selected city's url. With no city code set, noCityEvent
        // fires instead.
        val selectedCity = vs?.selectedCityCode
        when {
            selectedCity != null -> {
                cityConfirmedEvent.value = selectedCity
            }
            else -> {
                noCityEvent()
            }
        }
    }
}
