/*
 * Binds a toolbar container holding two left and two right image buttons plus a title and a
 * subtitle text, so callers reach them through final fields. bind looks up the left buttons first,
 * then the right ones, then the subtitle and the title, and throws a NullPointerException naming
 * the first one absent; the root must be a FrameLayout. MapLayoutBinding builds one of these from
 * its included toolbar view.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallania.lammaMobile.R;

import androidx.viewbinding.ViewBindings;

public final class ToolbarBinding {
  private final FrameLayout rootView;

  public final ImageButton leftButton1;

  public final ImageButton leftButton2;

  public final ImageButton rightButton1;

  public final ImageButton rightButton2;

  public final TextView tvSubtitle;

  public final TextView tvTitle;

  /**
   * Private; instances come only from bind, so every field is non-null.
   */
  private ToolbarBinding(FrameLayout rootView, ImageButton leftButton1,
      ImageButton leftButton2, ImageButton rightButton1,
      ImageButton rightButton2, TextView tvSubtitle, TextView tvTitle) {
    this.rootView = rootView;
    this.leftButton1 = leftButton1;
    this.leftButton2 = leftButton2;
    this.rightButton1 = rightButton1;
    this.rightButton2 = rightButton2;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  public static ToolbarBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error.
    int id;
    // Breaking out of this block skips the return; id then holds the failed lookup's id for the
    // message.
    missingId: {
      id = R.id.leftButton1;
      ImageButton leftButton1 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (leftButton1 == null) {
        break missingId;
      }

      id = R.id.leftButton2;
      ImageButton leftButton2 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (leftButton2 == null) {
        break missingId;
      }

      id = R.id.rightButton1;
      ImageButton rightButton1 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (rightButton1 == null) {
        break missingId;
      }

      id = R.id.rightButton2;
      ImageButton rightButton2 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (rightButton2 == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Example: with all six children present but a root that is not a FrameLayout, this cast
      // throws ClassCastException instead of the NullPointerException below.
      return new ToolbarBinding((FrameLayout) rootView, leftButton1, leftButton2, rightButton1,
          rightButton2, tvSubtitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
