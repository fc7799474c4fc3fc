/*
 * Binds the main screen's layout, whose root view is itself the DrawerLayout. bind needs only one
 * lookup, the sidebar RecyclerView. It then casts the root and stores it twice, as rootView and as
 * drawerLayout, so both fields point to the same object.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.tallania.lammaMobile.R;

/**
 * Views of the main screen (activity_main): the drawer layout at the root, whose start drawer
 * holds the sidebar list. The screens go into R.id.fragmentContainer.
 */
public final class ActivityMainBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView, exposed as a public field.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the caller must attach the root itself, for example through
    // setContentView.
    return bind(inflater.inflate(R.layout.activity_main, null, false));
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is the drawer layout itself.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;
      return new ActivityMainBinding(drawerLayout, drawerLayout, recyclerView);
    }
    // Reached only when recyclerView was absent. The message names R.id.recyclerView by its
    // resource name, not by the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
