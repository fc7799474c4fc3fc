/*
 * Gives typed fields for an inflated layout whose root is a LinearLayout holding a RecyclerView
 * and an included toolbar. bind looks up both views, converts the toolbar's root into a
 * ToolbarBinding, and then either builds the object or throws with the missing id's resource name.
 */
package com.tallania.lammamobile.databinding;

import app.databinding.ToolbarBinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.tallania.lammaMobile.R;

/**
 * Has the same fields and lookup order as RecyclerWithToolbarBinding. Only bind creates it, so
 * neither field is ever null.
 */
public final class FragmentLegendaBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ToolbarBinding toolbar;

  private FragmentLegendaBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull ToolbarBinding toolbarView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbarView;
  }

  /**
   * recyclerView is checked first, so it is the id reported when both views are absent. A root
   * that is not a LinearLayout passes every lookup and then fails on the cast.
   */
  @NonNull
  public static FragmentLegendaBinding bind(@NonNull View rootView) {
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
      // The toolbar's own children are resolved by ToolbarBinding.bind, so the field exposes that
      // binding rather than the raw view.
      ToolbarBinding binding_toolbarView = ToolbarBinding.bind(toolbarView);

      return new FragmentLegendaBinding((LinearLayout) rootView, recyclerView, binding_toolbarView);
    }
    // id still holds the value set before the failing lookup. For example, it is R.id.toolbarView
    // when only the toolbar is absent, since recyclerView passed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
