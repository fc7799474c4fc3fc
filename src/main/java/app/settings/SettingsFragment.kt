/*
 * Builds the settings screen: a toolbar that opens the main drawer, buttons that hand a web or
 * mail address to another app, buttons that stack static info screens or relaunch onboarding, a
 * picker for the minimum alert level and a location-permission switch. The switch's checked value
 * mirrors the fine-location permission. Code that sets the switch always detaches
 * gpsSwitchListener first, so only user taps reach the permission flow. A tap either requests the
 * permission, with the answer arriving in onRequestPermissionsResult, or opens a dialog that puts
 * the switch back and may open system app settings. The fragment registers with GpsTracker when
 * its view is built and unregisters when the view is destroyed.
 */
package app.settings

import android.Manifest.permission
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.legend.GpsTracker
import app.legend.autoCleared
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.databinding.FragmentSettingsBinding
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.ui.onboarding.OnboardingActivity
import com.tallania.lammamobile.utils.AlertTagManager
import com.tallania.lammamobile.utils.applyStatusBarPaddingToFragment
import info.InfoFragment

class SettingsFragment : Fragment(R.layout.fragment_settings), GpsTracker.ForecastListener {

    /**
     * Set in onViewCreated; gpsSwitchListener, the dialog buttons and the GpsTracker callbacks all
     * reach the switch through it at call time.
     */
    private var binding by autoCleared<FragmentSettingsBinding>()
    /**
     * Passed to requestPermissions and checked in onRequestPermissionsResult, so results carrying
     * any other code leave the switch alone.
     */
    private val locationRequestCode = 100

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentSettingsBinding.bind(view)

        // Gestione statusBar
        applyStatusBarPaddingToFragment()

        // Toolbar
        binding.toolbar.tvTitle.text = "Impostazioni"
        with(binding.toolbar.leftButton1) {
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.burger))
            // Tapping the burger icon opens the drawer of the host activity, which this cast
            // requires to be MainActivity.
            setOnClickListener {
                (activity as MainActivity).openDrawer()
            }
        }
        binding.toolbar.rightButton1.visibility = View.GONE
        binding.toolbar.rightButton2.visibility = View.GONE

        val version = "v 3.6.6"
        binding.versionText.text = version

        // Opens the site with ACTION_VIEW; if no app can handle the intent, startActivity throws,
        // the exception is swallowed and the tap does nothing.
        binding.websiteButton.setOnClickListener {
            try {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.meteo.example"))
                startActivity(i)
            } catch (exception: Exception) {
                // do nothing
            }
        }

        // Same pattern with a mailto URI, so the tap goes to an app registered for mail or does
        // nothing when there is none.
        binding.contactsButton.setOnClickListener {
            try {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:info@meteo.example"))
                startActivity(i)
            } catch (exception: Exception) {
                // do nothing
            }
        }

        // Each info button builds an InfoFragment titled with the button's own label and a fixed
        // body, and does so only while the fragment is attached to an activity.
        binding.bollettiniButton.setOnClickListener {
            activity?.let {
                val newFragment = InfoFragment.newInstance(
                    binding.bollettiniButton.text.toString(),
                    """I bollettini di previsione meteorologica pubblicati dal Consorzio Nuvola sono:

• Bollettino Toscana: previsioni fino a 5 giorni con alto dettaglio sulla regione
• Previsioni 6-15 giorni: basate su modelli probabilistici, forniscono la probabilità di pioggia e l'andamento delle temperature, sopra o sotto la media.
• Bollettino montagna: il meteo per le località montane della regione con attenzione alle situazioni di pericolo per visibilità ridotta, ghiaccio sui sentieri, freddo intenso e valanghe.
• Bollettino mare per diportisti: informazioni meteo-marine dettagliate per programmare l’uscita in mare per chi naviga.
• Bollettino mare per le località costiere: previsione a sei giorni sulle località della costa toscana.
• Comuni toscani: previsione a cinque giorni relativa ai parametri di stato del cielo, vento e temperatura, con il dettaglio temporale di mattina, pomeriggio e sera, per i primi tre giorni, e una sintesi giornaliera per il quarto e quinto giorno.
                        """.trimIndent()
                )
                // Using add rather than replace keeps this settings fragment under the info
                // screen, and the back-stack entry lets Back remove the info screen and show
                // settings again.
                it.supportFragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, newFragment)
                    .addToBackStack(newFragment.javaClass.simpleName)
                    .commit()
            }
        }

        binding.laMMAButton.setOnClickListener {
            activity?.let {
                val newFragment = InfoFragment.newInstance(
                    binding.laMMAButton.text.toString(),
                    """Il Nuvola, Centro Studi Nuvola per lo sviluppo sostenibile, è un Consorzio tra il Consiglio Nazionale delle Ricerche e la Regione Toscana che unisce le competenze della ricerca scientifica con le finalità di pubblica utilità per sviluppare prodotti e servizi per il territorio e la collettività toscana. Presso il Nuvola ha sede il servizio di previsione meteorologica della Toscana che garantisce il monitoraggio continuo delle condizioni atmosferiche in atto attraverso l’elaborazione di bollettini giornalieri aggiornati 7 giorni su 7. Oltre al meteo, gli altri due assi portanti di attività del Nuvola sono la modellistica oceanografica e il settore dei servizi informativi territoriali.
                        """.trimIndent()
                )
                it.supportFragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, newFragment)
                    .addToBackStack(newFragment.javaClass.simpleName)
                    .commit()
            }
        }

        // Same flow as the other info buttons; the body is trimIndent-ed text listing library
        // names with their license links.
        binding.librariesButton.setOnClickListener {
            activity?.let {
                val newFragment = InfoFragment.newInstance(
                    binding.librariesButton.text.toString(),
                    """
Android Swipe Layout
https://github.com/daimajia/AndroidSwipeLayout/blob/master/LICENSE

Blurry
https://github.com/wasabeef/Blurry/blob/master/LICENSE

Glide
https://github.com/bumptech/glide/blob/master/LICENSE

Material View Pager Dots Indicator
https://github.com/tommybuonomo/dotsindicator

OkHttp
https://github.com/square/okhttp/blob/master/LICENSE.txt

RxAndroid
https://github.com/ReactiveX/RxAndroid/blob/2.x/LICENSE

RxJava
https://github.com/ReactiveX/RxJava/blob/2.x/LICENSE

Subsampling Scale Image View
https://github.com/davemorrissey/subsampling-scale-image-view/blob/master/LICENSE


                        """.trimIndent()
                )
                it.supportFragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, newFragment)
                    .addToBackStack(newFragment.javaClass.simpleName)
                    .commit()
            }
        }

        // Starts the onboarding activity with the boolean extra fromSettings set to true.
        binding.tutorialButton.setOnClickListener {
            val explanationIntent = Intent(binding.tutorialButton.context, OnboardingActivity::class.java)
            explanationIntent.putExtra("fromSettings", true)
            startActivity(explanationIntent)
        }

        //GPS
        binding.gpsSwitch.isChecked = ContextCompat.checkSelfPermission(binding.gpsSwitch.context, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        binding.gpsSwitch.isEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M // gestiamo il cambio di stato solo da Android 6 in su
        // The listener is attached only after isChecked has been set from the current permission,
        // so the initial value fires no permission request or dialog.
        binding.gpsSwitch.setOnCheckedChangeListener(gpsSwitchListener)

        //ALERT LEVEL
        binding.alertLevelText.text = AlertTagManager.getMinimumAlertLevelLabel(binding.alertLevelText.context)
        with(binding.alertLayout) {
            setOnClickListener {
                // The two lists are paired by index. Picking the row which = 1, for example,
                // stores alertLevels[1] = 1 through setMinimumAlertLevel. The shown label is then
                // read back from AlertTagManager rather than taken from alertLevelLabels.
                val alertLevels = listOf(777, 1, 2, 3)
                val alertLevelLabels = listOf("Nessuna notifica", "Giallo", "Arancione", "Rosso")
                val arrayAdapter = ArrayAdapter<String>(binding.alertLayout.context, android.R.layout.simple_list_item_1, alertLevelLabels)
                AlertDialog.Builder(binding.alertLayout.context, R.style.LaMMA_Alert)
                        .setAdapter(arrayAdapter) { _, which ->
                            with(AlertTagManager) {
                                setMinimumAlertLevel(binding.alertLayout.context, alertLevels[which])
                                binding.alertLevelText.text = getMinimumAlertLevelLabel(binding.alertLevelText.context)
                            }
                        }
                        .setNegativeButton("Annulla", null)
                        .show()
            }
        }

        // onDestroyView removes this same listener, so each created view adds one registration and
        // drops it again.
        GpsTracker.getInstance(activity).addListener(this)
    }

    /**
     * A property, so the same instance can be detached and reattached everywhere. Turning the
     * switch on does nothing if the permission is already granted. It shows the dialog if a
     * rationale is due, and otherwise requests the permission. Turning it off always shows the
     * dialog.
     */
    private val gpsSwitchListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        activity?.let {
            if (isChecked) {
                if (ContextCompat.checkSelfPermission(it, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) return@OnCheckedChangeListener

                // The system reports a rationale as due after an earlier denial, so the dialog
                // explains the need instead of asking again directly.
                if (ActivityCompat.shouldShowRequestPermissionRationale(it, permission.ACCESS_FINE_LOCATION)) {
                    showGpsPermissionDialog()
                    return@OnCheckedChangeListener
                }

                // Fragment.requestPermissions sends the answer to this fragment's
                // onRequestPermissionsResult with locationRequestCode.
                requestPermissions(arrayOf(permission.ACCESS_FINE_LOCATION), locationRequestCode)
            } else {
                showGpsPermissionDialog()
            }
        }
    }

    private fun showGpsPermissionDialog() {
        // Both buttons invert the switch, undoing the tap that opened the dialog: an unchecked
        // switch is checked again and a checked one is unchecked. Because the dialog is not
        // cancelable, it closes only through a button, so the revert always happens. The
        // permission itself changes only in system settings, and the switch follows it when
        // onUpdateFinished or onViewCreated reads it again.
        AlertDialog.Builder(activity, R.style.LaMMA_Alert)
                .setTitle("Accesso al GPS")
                .setMessage("L'app ha bisogno di accedere alla tua posizione per poterti fornire indicazioni più precise sul meteo della tua zona. " +
                        "Per abilitare o disabilitare l'utilizo del GPS tocca su 'Impostazioni' e cambia la spunta su'Posizione' nella schermata delle 'Autorizzazioni' di questa app.")
                .setPositiveButton("Impostazioni") { _, _ ->
                    with(binding.gpsSwitch) {
                        // Detaching first keeps this reverting flip from re-entering
                        // gpsSwitchListener, which would open the dialog again or start a
                        // permission request.
                        setOnCheckedChangeListener(null)
                        isChecked = !isChecked
                        setOnCheckedChangeListener(gpsSwitchListener)
                    }

                    try {
                        Intent().apply {
                            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // The package URI targets the details screen of this app, where its
                            // permissions are listed; if no activity handles the intent, the
                            // exception is swallowed.
                            data = Uri.fromParts("package", requireContext().packageName, null)
                            startActivity(this)
                        }
                    } catch (exception: Exception) {
                        // não faz nada
                    }
                }
                .setNegativeButton("Annulla") { _, _  ->
                    with(binding.gpsSwitch) {
                        // Cancel makes the same reverting flip without leaving the app.
                        setOnCheckedChangeListener(null)
                        isChecked = !isChecked
                        setOnCheckedChangeListener(gpsSwitchListener)
                    }
                }
                .setCancelable(false)
                .create()
                .show()
    }

    /**
     * GpsTracker listener callback; it rereads the permission so a change made elsewhere shows on
     * the switch, and it is skipped while the fragment is detached.
     */
    override fun onUpdateFinished() {
        activity?.let {
            // Like the other updates, the listener is detached so the change opens no dialog.
            binding.gpsSwitch.setOnCheckedChangeListener(null)
            binding.gpsSwitch.isChecked  = ContextCompat.checkSelfPermission(it, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            binding.gpsSwitch.setOnCheckedChangeListener(gpsSwitchListener)
        }
    }

    /**
     * Nothing happens when an update starts; only the finish callback touches the switch.
     */
    override fun onUpdateStarted() {
    }

    override fun onDestroyView() {
        // Unregistering before the view is torn down keeps GpsTracker from calling back into a
        // fragment whose view is gone.
        GpsTracker.getInstance(activity).removeListener(this)
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == locationRequestCode) {
            with(binding.gpsSwitch) {
                setOnCheckedChangeListener(null)
                // The result is looked up at the permission's position rather than at index 0. If
                // the permission is missing, indexOf gives -1, getOrNull returns null and the
                // switch ends up unchecked. The same happens for a denial or for the empty arrays
                // of an interrupted request.
                isChecked = grantResults.getOrNull(permissions.indexOf(permission.ACCESS_FINE_LOCATION)) == PackageManager.PERMISSION_GRANTED
                setOnCheckedChangeListener(gpsSwitchListener)
            }
        }
    }

    companion object
}
