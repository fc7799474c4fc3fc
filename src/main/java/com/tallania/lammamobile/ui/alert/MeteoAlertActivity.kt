/*
 * Hosts the alert screen. On create it reads the alert snapshot shared through WeatherState, a
 * triple of region, risks and date, and puts a MeteoAlertFragment built from it into the
 * container. The snapshot is cleared only when the screen finishes.
 */
package com.tallania.lammamobile.ui.alert

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import app.databinding.ActivityMeteoalertBinding
import app.forecast.WeatherState
import com.tallania.lammaMobile.R

class MeteoAlertActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMeteoalertBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMeteoalertBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val meteoAlertWithRegionAndDate = WeatherState.instance.alertSnapshot
        // With no snapshot, nothing is committed and the container stays empty.
        meteoAlertWithRegionAndDate?.let {
            val fragment = MeteoAlertFragment.newInstance(
                region = it.first,
                risks = it.second,
                date = it.third
            )
            supportFragmentManager.commit {
                replace(R.id.container, fragment)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only when the screen is left: a re-created screen (rotation) shows the same
        // snapshot again, in place of the restored fragment.
        if (isFinishing) WeatherState.instance.alertSnapshot = null
    }
}
