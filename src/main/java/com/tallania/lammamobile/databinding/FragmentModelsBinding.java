/*
 * Binds a drawer-based screen: a SubsamplingScaleImageView, date and time pickers, a list, three
 * radio buttons, an animation toggle, the TextView tvUTC and two included layouts (placeholder and
 * toolbar). bind walks the ids in a fixed order, stops at the first absent one and reports its
 * resource name; otherwise it builds an instance. Each included layout is turned into its own
 * binding as soon as it is found. Callers then reach every view through final fields, with no
 * further lookups.
 */
package com.tallania.lammamobile.databinding;

import app.databinding.PlaceholderBinding;
import app.databinding.ToolbarBinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.tallania.lammaMobile.R;

/**
 * In this binding the root is itself the drawer, so rootView and drawerLayout refer to the same
 * DrawerLayout object. Only bind creates instances, so every field is non-null.
 */
public final class FragmentModelsBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final RecyclerView datePicker;

  /**
   * Not found by id; bind fills it by casting the root.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Filled from the view with id imageView.
   */
  @NonNull
  public final SubsamplingScaleImageView image;

  /**
   * Filled from the view with id layoutContent.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout layoutDrawer;

  /**
   * Binding of the included layout found under layoutPlaceholder, not the included root view
   * itself.
   */
  @NonNull
  public final PlaceholderBinding placeholder;

  /**
   * The three radio fields come from ids radioModel, radioPlace and radioType, in that order.
   */
  @NonNull
  public final RadioButton modelRadio;

  @NonNull
  public final RadioButton placeRadio;

  @NonNull
  public final RadioButton typeRadio;

  /**
   * Filled from the view with id recyclerView. The field name and id name differ, and the error
   * message uses the id name.
   */
  @NonNull
  public final RecyclerView listRecyclerView;

  @NonNull
  public final RecyclerView timePicker;

  /**
   * Filled from the view with id toggleAnimation.
   */
  @NonNull
  public final ImageButton animationToggle;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvUTC;

  /**
   * Parameters carry the id names and are stored under different field names. Values are matched
   * by position, so reordering the arguments in bind would still compile yet swap same-typed
   * views, such as the three RadioButtons or the three RecyclerViews.
   */
  private FragmentModelsBinding(@NonNull DrawerLayout rootView, @NonNull RecyclerView datePicker,
      @NonNull DrawerLayout drawerLayout, @NonNull SubsamplingScaleImageView imageView,
      @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutDrawer,
      @NonNull PlaceholderBinding layoutPlaceholder, @NonNull RadioButton radioModel,
      @NonNull RadioButton radioPlace, @NonNull RadioButton radioType,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView timePicker,
      @NonNull ImageButton toggleAnimation, @NonNull ToolbarBinding toolbarView,
      @NonNull TextView tvUTC) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.drawerLayout = drawerLayout;
    this.image = imageView;
    this.contentLayout = layoutContent;
    this.layoutDrawer = layoutDrawer;
    this.placeholder = layoutPlaceholder;
    this.modelRadio = radioModel;
    this.placeRadio = radioPlace;
    this.typeRadio = radioType;
    this.listRecyclerView = recyclerView;
    this.timePicker = timePicker;
    this.animationToggle = toggleAnimation;
    this.toolbar = toolbarView;
    this.tvUTC = tvUTC;
  }

  /**
   * Finds each required descendant in field order and throws a NullPointerException naming the
   * first id that is absent. The root must be a DrawerLayout.
   */
  @NonNull
  public static FragmentModelsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.datePicker;
      // The generic lookup casts implicitly on assignment. A view of another type under datePicker
      // throws ClassCastException rather than being reported as missing.
      RecyclerView datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      // No lookup is needed because the drawer is the root view itself. The cast happens after
      // only datePicker has been checked. A root of another type therefore throws
      // ClassCastException before the remaining ids are looked up. If the root is wrong and
      // datePicker is also missing, the missing id is reported instead.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.imageView;
      // Same implicit cast: the view under imageView must be a SubsamplingScaleImageView, or the
      // assignment throws.
      SubsamplingScaleImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutDrawer;
      LinearLayout layoutDrawer = ViewBindings.findChildViewById(rootView, id);
      if (layoutDrawer == null) {
        break missingId;
      }

      id = R.id.layoutPlaceholder;
      View layoutPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaceholder == null) {
        break missingId;
      }
      // Wrapped immediately, so the field holds a PlaceholderBinding rather than the included
      // view.
      PlaceholderBinding binding_layoutPlaceholder = PlaceholderBinding.bind(layoutPlaceholder);

      id = R.id.radioModel;
      // The radio ids are checked in the order model, place, type. So with radioPlace and
      // radioType both absent, radioPlace is the one named.
      RadioButton radioModel = ViewBindings.findChildViewById(rootView, id);
      if (radioModel == null) {
        break missingId;
      }

      id = R.id.radioPlace;
      RadioButton radioPlace = ViewBindings.findChildViewById(rootView, id);
      if (radioPlace == null) {
        break missingId;
      }

      id = R.id.radioType;
      RadioButton radioType = ViewBindings.findChildViewById(rootView, id);
      if (radioType == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // This is distinct from datePicker and timePicker, which are also RecyclerViews. Mixing up
      // these three ids would still compile and would bind the wrong list.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.timePicker;
      RecyclerView timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.toggleAnimation;
      ImageButton toggleAnimation = ViewBindings.findChildViewById(rootView, id);
      if (toggleAnimation == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // Called only after the null check, so ToolbarBinding.bind always gets a non-null view. Any
      // exception it throws leaves this bind unchanged.
      ToolbarBinding binding_toolbarView = ToolbarBinding.bind(toolbarView);

      id = R.id.tvUTC;
      // Last lookup. Once it succeeds every local is non-null, which is what lets the
      // constructor's @NonNull parameters hold.
      TextView tvUTC = ViewBindings.findChildViewById(rootView, id);
      if (tvUTC == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field. This cast cannot fail, because the
      // same cast already succeeded above.
      return new FragmentModelsBinding((DrawerLayout) rootView, datePicker, drawerLayout, imageView,
          layoutContent, layoutDrawer, binding_layoutPlaceholder, radioModel, radioPlace, radioType,
          recyclerView, timePicker, toggleAnimation, binding_toolbarView, tvUTC);
    }
    // Reached only through a break. id still holds the last id tried, which is the one whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
