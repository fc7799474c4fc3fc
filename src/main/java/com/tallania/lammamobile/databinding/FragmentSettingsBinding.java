/*
 * Gathers the settings screen's views into one object, so callers reach them as fields. bind walks
 * the ids in a fixed order: the six buttons, the alert frame, the switch, the toolbar and then the
 * two text views. It either builds the instance from all of them or throws, naming the first one
 * not found. The toolbar is the only child stored as a nested binding rather than a view, and its
 * own bind runs partway through the sequence.
 */
package com.tallania.lammamobile.databinding;

import app.databinding.ToolbarBinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.tallania.lammaMobile.R;

import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the settings views under a LinearLayout root. Every field is non-null after
 * bind.
 */
public final class FragmentSettingsBinding {
    private final LinearLayout rootView;

    /**
     * Each button field matches the id with the same words swapped, for example bollettiniButton
     * comes from R.id.buttonBollettini. bind looks up the layout ids, not these field names.
     */
    public final Button bollettiniButton;

    public final Button contactsButton;

    public final Button laMMAButton;

    public final Button librariesButton;

    public final Button tutorialButton;

    public final Button websiteButton;

    /**
     * Found under R.id.layoutAlert. alertLevelText is looked up from the root on its own, not from
     * inside this frame.
     */
    public final FrameLayout alertLayout;

    public final SwitchCompat gpsSwitch;

    /**
     * A nested binding for the included toolbar, so the toolbar's inner views are reached through
     * it rather than through this class.
     */
    public final ToolbarBinding toolbar;

    public final TextView alertLevelText;

    public final TextView versionText;

    /**
     * Private, so instances come only from bind, which passes every argument non-null. The
     * constructor itself checks nothing.
     */
    private FragmentSettingsBinding(LinearLayout rootView, Button buttonBollettini,
                            Button buttonContacts, Button buttonLaMMA,
                            Button buttonLibraries, Button buttonTutorial,
                            Button buttonWebsite, FrameLayout layoutAlert,
                            SwitchCompat switchGPS, ToolbarBinding toolbarView,
                            TextView tvAlertLevel, TextView tvVersion) {
        this.rootView = rootView;
        this.bollettiniButton = buttonBollettini;
        this.contactsButton = buttonContacts;
        this.laMMAButton = buttonLaMMA;
        this.librariesButton = buttonLibraries;
        this.tutorialButton = buttonTutorial;
        this.websiteButton = buttonWebsite;
        this.alertLayout = layoutAlert;
        this.gpsSwitch = switchGPS;
        this.toolbar = toolbarView;
        this.alertLevelText = tvAlertLevel;
        this.versionText = tvVersion;
    }

    /**
     * Looks up the eleven required children in order, stops at the first absent id and throws with
     * its resource name. rootView must be a LinearLayout, or the final cast throws
     * ClassCastException.
     */
    public static FragmentSettingsBinding bind(View rootView) {
        // Declared outside the labelled block so that it survives the break. Each step assigns it
        // before its lookup, so it always holds the id of the lookup in progress.
        int id;
        missingId: {
            id = R.id.buttonBollettini;
            Button buttonBollettini = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonBollettini == null) {
                break missingId;
            }

            id = R.id.buttonContacts;
            Button buttonContacts = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonContacts == null) {
                break missingId;
            }

            id = R.id.buttonLaMMA;
            Button buttonLaMMA = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonLaMMA == null) {
                break missingId;
            }

            id = R.id.buttonLibraries;
            Button buttonLibraries = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonLibraries == null) {
                break missingId;
            }

            id = R.id.buttonTutorial;
            Button buttonTutorial = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonTutorial == null) {
                break missingId;
            }

            id = R.id.buttonWebsite;
            Button buttonWebsite = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonWebsite == null) {
                break missingId;
            }

            id = R.id.layoutAlert;
            FrameLayout layoutAlert = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutAlert == null) {
                break missingId;
            }

            id = R.id.switchGPS;
            // The cast expects the AppCompat SwitchCompat; a view of another type under this id
            // throws ClassCastException.
            SwitchCompat switchGPS = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (switchGPS == null) {
                break missingId;
            }

            id = R.id.toolbarView;
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            // The included toolbar layout is bound through its own bind.
            ToolbarBinding binding_toolbarView = ToolbarBinding.bind(toolbarView);

            // This is tried only after ToolbarBinding.bind has returned. An exception from that
            // call is therefore thrown before tvAlertLevel or tvVersion is ever checked.
            id = R.id.tvAlertLevel;
            TextView tvAlertLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvAlertLevel == null) {
                break missingId;
            }

            id = R.id.tvVersion;
            TextView tvVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The root cast happens only here, after all
            // lookups.
            return new FragmentSettingsBinding((LinearLayout) rootView, buttonBollettini, buttonContacts,
                    buttonLaMMA, buttonLibraries, buttonTutorial, buttonWebsite, layoutAlert,
                    switchGPS, binding_toolbarView, tvAlertLevel, tvVersion);
        }
        // Reached only through a break; id names the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is unchecked, so callers need no throws clause. The message
        // carries the full resource name, in the form package:id/tvVersion when tvVersion is the
        // view that is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
