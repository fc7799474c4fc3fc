/*
 * Binds the alert screen's layout, whose only view kept here is its FrameLayout root. inflate
 * builds the layout with no parent and passes it to bind, which wraps the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tallania.lammaMobile.R;

/**
 * The alert screen (activity_meteoalert): its root is the R.id.container that holds the alert
 * fragment.
 */
public final class ActivityMeteoalertBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityMeteoalertBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeteoalertBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets its layout params only when the caller attaches it.
    return bind(inflater.inflate(R.layout.activity_meteoalert, null, false));
  }

  @NonNull
  public static ActivityMeteoalertBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a FrameLayout fails here with ClassCastException.
    return new ActivityMeteoalertBinding((FrameLayout) rootView);
  }
}
