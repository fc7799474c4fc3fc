/*
 * Holds a save button, two radio buttons, the included toolbar and a message text, all found under
 * a LinearLayout root. bind fetches them in that order. It turns the toolbar view into a
 * ToolbarBinding as soon as it is found, and builds the instance only when all five exist.
 */
package com.tallania.lammamobile.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tallania.lammaMobile.R;

import androidx.viewbinding.ViewBindings;

import app.databinding.ToolbarBinding;

/**
 * Binds a LinearLayout root. Once bind returns, all five fields are non-null.
 */
public final class FragmentWidgetSetupBinding {
  private final LinearLayout rootView;

  public final Button buttonSave;

  /**
   * The two radio buttons are separate fields. Nothing in this class groups them, so whether they
   * exclude each other depends on the layout.
   */
  public final RadioButton radioCurrentLocation;

  public final RadioButton radioSelectLocation;

  /**
   * Unlike the other fields, this is a binding, not a view: bind wraps the R.id.toolbarView child
   * before storing it.
   */
  public final ToolbarBinding toolbarView;

  public final TextView tvMessage;

  private FragmentWidgetSetupBinding(LinearLayout rootView, Button buttonSave,
      RadioButton radioCurrentLocation, RadioButton radioSelectLocation,
      ToolbarBinding toolbarView, TextView tvMessage) {
    this.rootView = rootView;
    this.buttonSave = buttonSave;
    this.radioCurrentLocation = radioCurrentLocation;
    this.radioSelectLocation = radioSelectLocation;
    this.toolbarView = toolbarView;
    this.tvMessage = tvMessage;
  }

  /**
   * Errors follow lookup order. For example, with both buttonSave and tvMessage absent, the
   * message names buttonSave and tvMessage is never tried.
   */
  public static FragmentWidgetSetupBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error.
    int id;
    missingId: {
      id = R.id.buttonSave;
      Button buttonSave = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      // The two radio buttons are separate required ids. If both are missing, the error names
      // radioCurrentLocation because it is looked up first.
      id = R.id.radioCurrentLocation;
      RadioButton radioCurrentLocation = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioCurrentLocation == null) {
        break missingId;
      }

      id = R.id.radioSelectLocation;
      RadioButton radioSelectLocation = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioSelectLocation == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // Missing children of the toolbar surface here with the toolbar's inner id, before tvMessage
      // is tried.
      ToolbarBinding binding_toolbarView = ToolbarBinding.bind(toolbarView);

      id = R.id.tvMessage;
      TextView tvMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root cast comes last. A root of another type therefore fails with ClassCastException,
      // not with the missing-view NullPointerException.
      return new FragmentWidgetSetupBinding((LinearLayout) rootView, buttonSave, radioCurrentLocation,
          radioSelectLocation, binding_toolbarView, tvMessage);
    }
    // Only a null lookup leads here. A child of the wrong type fails its cast earlier with
    // ClassCastException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
