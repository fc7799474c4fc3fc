/*
 * Collects a FrameLayout-rooted screen's placeholder, list and toolbar into one object. bind finds
 * each of them by id from the root, in a fixed order. It wraps the placeholder and the toolbar in
 * their own bindings as soon as each is found. Only after that does it cast the root and build the
 * instance. Two of the three public fields are therefore nested bindings, and only recyclerView is
 * a plain view.
 */
package com.tallania.lammamobile.databinding;

import app.databinding.PlaceholderBinding;
import app.databinding.ToolbarBinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tallania.lammaMobile.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binds a layout rooted in a FrameLayout. bind either returns all three fields non-null or throws.
 */
public final class FragmentTwitterBinding {
  private final FrameLayout rootView;

  /**
   * A nested binding made during bind from the view under R.id.layoutPlaceholder, not that view
   * itself.
   */
  public final PlaceholderBinding layoutPlaceholder;

  public final RecyclerView recyclerView;

  public final ToolbarBinding toolbarView;

  private FragmentTwitterBinding(FrameLayout rootView,
      PlaceholderBinding layoutPlaceholder, RecyclerView recyclerView,
      ToolbarBinding toolbarView) {
    this.rootView = rootView;
    this.layoutPlaceholder = layoutPlaceholder;
    this.recyclerView = recyclerView;
    this.toolbarView = toolbarView;
  }

  public static FragmentTwitterBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error.
    int id;
    missingId: {
      id = R.id.layoutPlaceholder;
      View layoutPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaceholder == null) {
        break missingId;
      }
      // Failures inside PlaceholderBinding.bind propagate from here, so recyclerView and
      // toolbarView are never checked in that case.
      PlaceholderBinding binding_layoutPlaceholder = PlaceholderBinding.bind(layoutPlaceholder);

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarView = ToolbarBinding.bind(toolbarView);

      // The root cast comes last. A root that is not a FrameLayout throws ClassCastException only
      // after all three lookups and both nested binds have succeeded.
      return new FragmentTwitterBinding((FrameLayout) rootView, binding_layoutPlaceholder,
          recyclerView, binding_toolbarView);
    }
    // Callers that tolerate an absent view must catch NullPointerException, since that is the only
    // error raised for a missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
