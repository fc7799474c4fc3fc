/*
 * Binds a placeholder container holding one progress bar and two text views to final fields,
 * failing with a NullPointerException that names the first absent child. MapLayoutBinding calls
 * bind on the included view, whose root must be a RelativeLayout; getRoot hands that container
 * back.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallania.lammaMobile.R;

import androidx.viewbinding.ViewBindings;

public final class PlaceholderBinding {
  private final RelativeLayout rootView;

  public final ProgressBar progressBarPlaceholder;

  public final TextView tvErrorPlaceholder;

  public final TextView tvRetryPlaceholder;

  /**
   * Private; only bind builds instances, once every child lookup has succeeded.
   */
  private PlaceholderBinding(RelativeLayout rootView,
      ProgressBar progressBarPlaceholder, TextView tvErrorPlaceholder,
      TextView tvRetryPlaceholder) {
    this.rootView = rootView;
    this.progressBarPlaceholder = progressBarPlaceholder;
    this.tvErrorPlaceholder = tvErrorPlaceholder;
    this.tvRetryPlaceholder = tvRetryPlaceholder;
  }

  public static PlaceholderBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error.
    int id;
    missingId: {
      // The resource is named progresBarPlaceholder while the field is progressBarPlaceholder, and
      // a failure message shows the resource name.
      id = R.id.progresBarPlaceholder;
      ProgressBar progressBarPlaceholder = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBarPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvErrorPlaceholder;
      TextView tvErrorPlaceholder = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvErrorPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvRetryPlaceholder;
      TextView tvRetryPlaceholder = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRetryPlaceholder == null) {
        break missingId;
      }

      // The root cast happens only after all three children are found, so a wrong root class fails
      // here with ClassCastException.
      return new PlaceholderBinding((RelativeLayout) rootView, progressBarPlaceholder,
          tvErrorPlaceholder, tvRetryPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public RelativeLayout getRoot() {
    return rootView;
  }
}
