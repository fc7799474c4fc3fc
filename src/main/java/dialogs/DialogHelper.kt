/*
 * Tracks the one open dialog in the dialog field. show, showProgress and showError each call
 * dismiss first and then store the new AlertDialog, so at most one dialog is tracked at a time.
 */
package dialogs

import android.app.Activity
import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

/**
 * Shows one dialog at a time: a progress dialog while data loads, or an error message. Showing a
 * new one closes the one before.
 */
object DialogHelper {
    enum class DialogType { PROGRESS }

    private var dialog: AlertDialog? = null

    fun show(context: Context, type: DialogType, message: String?) {
        dismiss()
        dialog = when (type) {
            // Not cancelable, so back or an outside tap cannot close it; the caller must end it
            // with dismiss().
            DialogType.PROGRESS -> AlertDialog.Builder(context)
                .setView(ProgressBar(context).apply { setPadding(48, 48, 48, 48) })
                .setMessage(message)
                .setCancelable(false)
                .show()
        }
    }

    fun showProgress(activity: Activity) = show(activity, DialogType.PROGRESS, null)

    fun showError(context: Context, message: String) {
        dismiss()
        dialog = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun dismiss() {
        // Only a showing dialog is dismissed, but the field is cleared either way, so repeated
        // calls are harmless.
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
