/*
 * Gives typed access to a layout made of an included toolbar and a TextView. bind finds both below
 * the root in a fixed order, wraps the toolbar view with ToolbarBinding.bind and keeps the results
 * in final fields. It throws with the resource name of the first id that is absent.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.tallania.lammaMobile.R;

public final class TextToolbarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding toolbarView;

  @NonNull
  public final TextView tvText;

  private TextToolbarBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbarView,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.toolbarView = toolbarView;
    this.tvText = tvText;
  }

  @NonNull
  public static TextToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.toolbarView;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // The toolbar is wrapped before tvText is looked up, so when tvText is missing the nested
      // binding has already been built and is dropped with the throw.
      ToolbarBinding binding_toolbarView = ToolbarBinding.bind(toolbarView);

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new TextToolbarBinding((LinearLayout) rootView, binding_toolbarView, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
