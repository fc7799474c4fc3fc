/*
 * Binds an already inflated view tree to typed references. bind looks up a RecyclerView and an
 * included toolbar below the given root, then wraps the toolbar view with ToolbarBinding.bind. It
 * returns a holder of final fields, or throws with the resource name of the first id it could not
 * find.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.tallania.lammaMobile.R;

public final class RecyclerWithToolbarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ToolbarBinding toolbarView;

  /**
   * Private, so instances come only from bind after both lookups have succeeded.
   */
  private RecyclerWithToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull ToolbarBinding toolbarView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbarView = toolbarView;
  }

  @NonNull
  public static RecyclerWithToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarView = ToolbarBinding.bind(toolbarView);

      // The cast assumes the passed root is a LinearLayout; any other root type fails here with a
      // ClassCastException instead of the missing-view error.
      return new RecyclerWithToolbarBinding((LinearLayout) rootView, recyclerView,
          binding_toolbarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
