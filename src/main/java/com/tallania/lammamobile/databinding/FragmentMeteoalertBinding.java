/*
 * Gives typed access to a LinearLayout-rooted layout with an alerts container, two buttons and an
 * included toolbar. bind resolves the four views one after another and converts the toolbar's root
 * into a ToolbarBinding. It returns a binding whose final fields point at those views. An absent
 * id aborts the scan with a NullPointerException carrying that id's resource name, so callers
 * never receive a partly filled binding.
 */
package com.tallania.lammamobile.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.databinding.ToolbarBinding;

import com.tallania.lammaMobile.R;

/**
 * Only bind creates instances, and it rejects a null for any of the four views, so the fields need
 * no null checks.
 */
public final class FragmentMeteoalertBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout alertsContainer;

  @NonNull
  public final Button buttonTwitter;

  @NonNull
  public final Button buttonWebsite;

  @NonNull
  public final ToolbarBinding toolbarView;

  private FragmentMeteoalertBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout alertsContainer,
      @NonNull Button buttonTwitter, @NonNull Button buttonWebsite,
      @NonNull ToolbarBinding toolbarView) {
    this.rootView = rootView;
    this.alertsContainer = alertsContainer;
    this.buttonTwitter = buttonTwitter;
    this.buttonWebsite = buttonWebsite;
    this.toolbarView = toolbarView;
  }

  /**
   * Lookups run in the order alertsContainer, buttonTwitter, buttonWebsite, toolbarView. The first
   * one not found stops the scan, and its resource name goes into the NullPointerException. A root
   * other than LinearLayout fails the final cast.
   */
  @NonNull
  public static FragmentMeteoalertBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.alertsContainer;
      // findChildViewById is generic, so this assignment casts implicitly. A view of another type
      // under this id throws ClassCastException instead of being reported as missing.
      LinearLayout alertsContainer = ViewBindings.findChildViewById(rootView, id);
      if (alertsContainer == null) {
        break missingId;
      }

      id = R.id.buttonTwitter;
      Button buttonTwitter = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwitter == null) {
        break missingId;
      }

      id = R.id.buttonWebsite;
      Button buttonWebsite = ViewBindings.findChildViewById(rootView, id);
      if (buttonWebsite == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // Wrapped right after it is found, so the field holds the toolbar's own binding.
      ToolbarBinding binding_toolbarView = ToolbarBinding.bind(toolbarView);

      return new FragmentMeteoalertBinding((LinearLayout) rootView, alertsContainer, buttonTwitter, buttonWebsite,
          binding_toolbarView);
    }
    // Example: if buttonTwitter is absent, id was set to R.id.buttonTwitter just before its
    // lookup. That name is reported, although buttonWebsite and toolbarView were never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
