/*
 * Runs the configuration step for one home-screen widget. It first hosts the setup fragment, then
 * reacts to view-model events by opening the city search, returning from it, or finishing.
 * Finishing with a chosen city saves it right away. Finishing without one (GPS mode) first shows a
 * location disclosure and requests the permissions this Android version needs. The permission
 * callback then re-enters the same finishing path. Each finishing path that completes stores the
 * choice under the widget id, updates the widget, and returns RESULT_OK with that id.
 */
package com.tallania.lammamobile.ui.widget

import android.Manifest
import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.widget.SharedPrefsWidgetStore
import app.widget.WidgetStateStore
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.databinding.WidgetSetupBinding
import com.tallania.lammamobile.utils.AnalyticsHelper

/**
 * Activity per la configurazione del widget
 */
class WidgetSetupActivity : AppCompatActivity() {

    /**
     * Also obtained by the fragments through activityViewModels, so their events arrive here.
     */
    private val viewModel: WidgetSetupViewModel by viewModels()

    private lateinit var binding: WidgetSetupBinding
    private val stateManager : WidgetStateStore = SharedPrefsWidgetStore()

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no widget id.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    /**
     * Only assigned inside permission branches that run when locationId is null, so the permission
     * callback always resumes GPS mode.
     */
    private var pendingLocation: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = WidgetSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // After recreation the fragment manager restores its fragment, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, WidgetSetupFragment.createFragment())
                .commit()
        }

        observeViewModel()

        // A missing intent or extra falls back to INVALID_APPWIDGET_ID.
        appWidgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID
    }

    @SuppressLint("CommitTransaction")
    private fun observeViewModel() {
        viewModel.clearEvent.observe(this) {
            // Added to the back stack so a back press pops the search screen and shows the setup
            // fragment again.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, WidgetSearchFragment.newInstance())
                .addToBackStack("WidgetSearchFragment")
                .commit()
        }

        viewModel.citySelectedEvent.observe(this) {
            // Pops the search fragment pushed by clearEvent, returning to the setup screen.
            onBackPressed()
        }

        viewModel.cityConfirmedEvent.observe(this) {
            // A chosen city skips every permission check and saves immediately.
            finishWithLocation(locationId = it)
        }

        viewModel.noCityEvent.observe(this) {
            // Null means GPS mode and triggers the permission checks below.
            finishWithLocation(locationId = null)
        }
    }

    private fun finishWithLocation(locationId: String?) {
        if (locationId == null) {
            // Example: on API 28 only fine location is checked. On API 31 with fine granted but
            // background missing, the third branch asks for background alone.
            val sdkInt = Build.VERSION.SDK_INT
            // Android 10: posizione precisa e in background insieme; dalla 11 la posizione in background a parte
            if (sdkInt == Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Permissions are requested only if the user accepts the disclosure.
                    // Cancelling leaves the activity open without setting a result.
                    showLocationDisclosure {
                        pendingLocation = locationId
                        // Request code 100 is the one onRequestPermissionsResult matches.
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            ),
                            100
                        )
                    }
                    // Nothing is saved here; the permission callback calls this method again.
                    return
                }
            } else {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    showLocationDisclosure {
                        pendingLocation = locationId
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ),
                            100
                        )
                    }
                    return
                }
                // Below API 30 fine location alone is enough to continue.
                if (sdkInt >= Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    showLocationDisclosure {
                        pendingLocation = locationId
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                            100
                        )
                    }
                    return
                }
            }
        }

        if (locationId != null) {
            AnalyticsHelper.instance.trackScreen("WidgetCitta")
        } else {
            AnalyticsHelper.instance.trackScreen("WidgetGPS")
        }
        // GPS mode is stored as the literal string "IWidgetStateManager.GPS" under this widget id.
        stateManager.saveCity(this, appWidgetId, locationId ?: "IWidgetStateManager.GPS")
        // Sends the widget an options update after the choice is saved.
        AppWidgetManager.getInstance(this).updateAppWidgetOptions(appWidgetId, Bundle())

        // Questo è il risultato che il launcher del widget si aspetta
        val resultValue = Intent().apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        // Without RESULT_OK and the widget id, the host does not keep the newly placed widget.
        setResult(RESULT_OK, resultValue)
        finish()
    }

    /**
     * Mostra un disclaimer per la posizione.
     * Questo deve essere mostrato prima di chiedere i permessi
     */
    private fun showLocationDisclosure(onAccepted: () -> Unit) {
        // The negative button has no listener, so it only dismisses and onAccepted never runs.
        AlertDialog.Builder(this, R.style.LaMMA_Alert)
            .setMessage(R.string.widget_setup_location_disclosure_message)
            .setPositiveButton(R.string.widget_setup_location_disclosure_ok) { _, _ ->
                onAccepted()
            }
            .setNegativeButton(R.string.widget_setup_location_disclosure_cancel, null)
            .show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Runs whether permissions were granted or denied. If they are still missing, the
        // disclosure shows again rather than finishing.
        if (requestCode == 100) {
            finishWithLocation(locationId = pendingLocation)
        }
    }

    companion object
}
