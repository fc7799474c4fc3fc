/*
 * Turns on crash reporting, starts location tracking and analytics, and sets up push notifications
 * when the process starts. A tapped notification whose extra data has a city id loads that city's
 * forecast on an IO thread. It then picks the daytime entry for the requested day and stores the
 * city name, risks and target date in the shared weather state. Last, it opens the alert screen.
 * AlertDayLoadTimer is set up before the load and logged on both success and error.
 */
package com.tallania.lammamobile

import android.app.Application
import android.content.Intent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.onesignal.OneSignal
import com.tallania.lammamobile.ui.alert.MeteoAlertActivity
import com.tallania.lammamobile.utils.AlertTagManager
import com.tallania.lammamobile.utils.AnalyticsHelper
import app.forecast.WeatherState
import app.legend.GpsTracker
import picker.AlertDayLoadTimer
import app.resources.WeatherRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        GpsTracker.start(this)
        AnalyticsHelper.instance.initialize(this)
        RxJavaPlugins.setErrorHandler(Functions.emptyConsumer())

        OneSignal.initWithContext(applicationContext)
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")
        // A tapped notification carrying a city opens the alert screen for the given day
        OneSignal.setNotificationOpenedHandler { result ->
            val additionalData = result.notification.additionalData
            if (additionalData == null || !additionalData.has("city_id")) return@setNotificationOpenedHandler

            var cityId = additionalData.getString("city_id")
            // A city id without an .xml or .json suffix gets .json added, so "firenze" becomes
            // "firenze.json".
            if (!cityId.endsWith(".xml") && !cityId.endsWith(".json")) cityId += ".json"
            // A missing idday means day 1; a non-numeric value makes toInt throw.
            val dayId = if (additionalData.has("idday")) additionalData.getString("idday").toInt() else 1

            AlertDayLoadTimer.instance.setup(this)

            WeatherRepository.observeCityForecast(
                cityTitle = null, cityPath = cityId, postToUi = false
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { forecast -> run {
                        AlertDayLoadTimer.instance.log()

                        val daily = forecast.dailyForecasts
                        // A day matches only if its first forecast is the daytime ("giorno") entry
                        // for dayId; first() throws on a day with no forecasts.
                        val dayForecast = daily.firstOrNull { day ->
                            val first = day.forecasts.first()
                            first.dayId == dayId && first.ora == "giorno"
                        } ?: return@run

                        val daytimeForecast = dayForecast.forecasts.firstOrNull { item ->
                            item.dayId == dayId && item.ora == "giorno"
                        } ?: return@run

                        val baseDate = dayForecast.updateDate
                        val cal = Calendar.getInstance().apply { time = baseDate }
                        // Moves the date forward from the update date: dayId 1 keeps it, dayId 3
                        // adds two days.
                        cal.add(Calendar.DAY_OF_MONTH, dayId - 1)
                        val targetDate = cal.time

                        // A null city name or null risks list is stored as an empty string or
                        // empty list.
                        WeatherState.instance.alertSnapshot = (
                            Triple(
                                forecast.cityName ?: "",
                                daytimeForecast.risks ?: emptyList(),
                                targetDate
                            )
                        )

                        val intent = Intent(this@MainApplication, MeteoAlertActivity::class.java).apply {
                            // NEW_TASK is required because the activity is started from the
                            // Application context, not from an Activity.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                        startActivity(intent)
                    } },
                    { AlertDayLoadTimer.instance.log(); FirebaseCrashlytics.getInstance().recordException(it) }
                )
        }

        AlertTagManager.syncTags(this)
    }
}
