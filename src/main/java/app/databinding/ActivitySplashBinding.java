/*
 * Looks up the splash screen's five views once and keeps them as final fields, so callers reach
 * each view without searching again. inflate builds the layout with no parent and passes it to
 * bind. bind searches the root for each id in turn and creates the binding only when all five are
 * found. getRoot gives the RelativeLayout that the caller attaches, for example as the activity's
 * content.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.tallania.lammaMobile.R;

/**
 * Views of the splash screen (activity_splash): the icon carousel, the loading text and the
 * error state with its retry button.
 */
public final class ActivitySplashBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button retryButton;

  private ActivitySplashBinding(@NonNull RelativeLayout rootView, @NonNull TextView errorText,
      @NonNull TextView loadingText, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.loadingText = loadingText;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.retryButton = retryButton;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_splash, null, false));
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every failed lookup jumps to one shared error path after the block. id is set before each
    // search, so at that point it still holds the id that was not found.
    missingId: {
      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast throws ClassCastException if the root
      // is not a RelativeLayout.
      return new ActivitySplashBinding((RelativeLayout) rootView, errorText, loadingText,
          progressBar, recyclerView, retryButton);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
