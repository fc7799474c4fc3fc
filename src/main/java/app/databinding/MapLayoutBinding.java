/*
 * Wraps an inflated map screen so its required child views are reached through final fields after
 * one lookup each. bind searches below the given root in a fixed order. The placeholder and
 * toolbar children are found as plain Views and then passed to PlaceholderBinding.bind and
 * ToolbarBinding.bind, which check their own children the same way. A missing child ends in a
 * NullPointerException naming its resource, a child of the wrong class fails at its cast, and the
 * root itself must be a ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import android.support.percent.PercentFrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tallania.lammaMobile.R;

import androidx.viewbinding.ViewBindings;

public final class MapLayoutBinding {
  private final ConstraintLayout rootView;

  public final ImageButton buttonSwitchMap;

  public final RecyclerView datePicker;

  public final FrameLayout frameLayout2;

  public final ImageView imageViewShadow;

  /**
   * A nested binding rather than a view; the placeholder's own container is reached through its
   * getRoot.
   */
  public final PlaceholderBinding layoutPlaceholder;

  public final ImageView mapImageView;

  public final PercentFrameLayout mapMarkersContainer;

  public final RelativeLayout relativeLayout2;

  public final RecyclerView timePicker;

  public final ToolbarBinding toolbarView;

  public final TextView tvDescription;

  /**
   * Private, so instances come only from bind, after every lookup has returned non-null; no public
   * field is ever null.
   */
  private MapLayoutBinding(ConstraintLayout rootView,
      ImageButton buttonSwitchMap, RecyclerView datePicker,
      FrameLayout frameLayout2, ImageView imageViewShadow,
      PlaceholderBinding layoutPlaceholder, ImageView mapImageView,
      PercentFrameLayout mapMarkersContainer, RelativeLayout relativeLayout2,
      RecyclerView timePicker, ToolbarBinding toolbarView,
      TextView tvDescription) {
    this.rootView = rootView;
    this.buttonSwitchMap = buttonSwitchMap;
    this.datePicker = datePicker;
    this.frameLayout2 = frameLayout2;
    this.imageViewShadow = imageViewShadow;
    this.layoutPlaceholder = layoutPlaceholder;
    this.mapImageView = mapImageView;
    this.mapMarkersContainer = mapMarkersContainer;
    this.relativeLayout2 = relativeLayout2;
    this.timePicker = timePicker;
    this.toolbarView = toolbarView;
    this.tvDescription = tvDescription;
  }

  public static MapLayoutBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error.
    int id;
    // A break out of this labeled block skips the return and lands on the error code below, with
    // id still holding the id whose lookup failed.
    missingId: {
      id = R.id.buttonSwitchMap;
      ImageButton buttonSwitchMap = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonSwitchMap == null) {
        break missingId;
      }

      id = R.id.datePicker;
      RecyclerView datePicker = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.frameLayout2;
      FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout2 == null) {
        break missingId;
      }

      id = R.id.imageViewShadow;
      ImageView imageViewShadow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageViewShadow == null) {
        break missingId;
      }

      id = R.id.layoutPlaceholder;
      View layoutPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaceholder == null) {
        break missingId;
      }
      // This can throw on its own for a child inside the placeholder, so the message then names
      // that inner child, and the views from mapImageView on are never checked.
      PlaceholderBinding binding_layoutPlaceholder = PlaceholderBinding.bind(layoutPlaceholder);

      id = R.id.mapImageView;
      ImageView mapImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mapImageView == null) {
        break missingId;
      }

      id = R.id.mapMarkersContainer;
      PercentFrameLayout mapMarkersContainer = (PercentFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapMarkersContainer == null) {
        break missingId;
      }

      id = R.id.relativeLayout2;
      RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      id = R.id.timePicker;
      RecyclerView timePicker = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // As with the placeholder, a missing toolbar child is reported by ToolbarBinding.bind before
      // tvDescription is looked up.
      ToolbarBinding binding_toolbarView = ToolbarBinding.bind(toolbarView);

      id = R.id.tvDescription;
      TextView tvDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a ConstraintLayout fails with
      // ClassCastException only after all children were found.
      return new MapLayoutBinding((ConstraintLayout) rootView, buttonSwitchMap, datePicker,
          frameLayout2, imageViewShadow, binding_layoutPlaceholder, mapImageView, mapMarkersContainer,
          relativeLayout2, timePicker, binding_toolbarView, tvDescription);
    }
    // getResourceName turns the int id into its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
