/*
 * Binds a layout whose only required child is the container frame. It works either from a view
 * already inflated (bind) or by first inflating R.layout.widget_setup (inflate). Both paths end in
 * the same single lookup, which throws a NullPointerException naming the id when the frame is
 * absent.
 */
package com.tallania.lammamobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tallania.lammaMobile.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the widget setup activity's layout: a LinearLayout root holding the fragment container.
 */
public final class WidgetSetupBinding {
  private final LinearLayout rootView;

  public final FrameLayout container;

  private WidgetSetupBinding(LinearLayout rootView, FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static WidgetSetupBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the caller must attach getRoot() itself, for
    // example through setContentView.
    return bind(inflater.inflate(R.layout.widget_setup, null, false));
  }

  public static WidgetSetupBinding bind(View rootView) {
    int id = R.id.container;
    FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
    if (container == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new WidgetSetupBinding((LinearLayout) rootView, container);
  }
}
