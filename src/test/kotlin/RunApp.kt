/*
 * Runs the app end to end under Robolectric and writes screenshots of what a user sees first. run
 * starts the data server once and then calls launch twice. launch resolves the launcher activity
 * from the package manager, builds it through setup, waits for it to finish, builds the activity
 * it started, lets that one load, and hands it to save. save renders the window's decor view into
 * a bitmap the size of the laid-out window and writes it as PNG.
 */
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.StandIn
import testing.waitFor
import java.io.File

/**
 * The start command (`mvn -o -B test -Prun-app`): the stand-in data server, then the app as Android
 * starts it (Robolectric has already created the application from the manifest), launched twice
 * from its launcher activity. Each time the main looper runs until the splash hands over, and the
 * screen then shown is saved: target/app-first-launch.png (onboarding), target/app.png (main).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class RunApp {
    @Test
    fun run() {
        StandIn.start()
        launch("target/app-first-launch.png")
        launch("target/app.png")
    }

    private fun launch(png: String) {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup takes the activity through create, start and resume, as a real launch does.
        val splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get()
        // Finishing is the sign that the splash has started its successor, so the intent read next
        // is already recorded.
        waitFor(60_000) { splash.isFinishing }
        // Robolectric records the intent passed to startActivity instead of starting it, so the
        // next screen has to be built from that intent by hand.
        val next = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(activityClass(next), next).setup().get()
        // Lets the first screen load what it shows
        val end = System.currentTimeMillis() + 3000
        waitFor { System.currentTimeMillis() > end }
        save(screen, File(png))
        println("${screen.javaClass.simpleName} shown, saved to $png")
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(intent: Intent) = Class.forName(intent.component!!.className) as Class<out Activity>

    private fun save(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
