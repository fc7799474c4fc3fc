/*
 * Binds a drawer-rooted layout that holds a SubsamplingScaleImageView, a WebView, a ProgressBar, a
 * RecyclerView and two included layouts. bind casts the root before any lookup. It then resolves
 * seven ids in order, turning the placeholder and toolbar includes into their own bindings. An
 * absent id ends in a NullPointerException naming it; otherwise all nine fields are filled and
 * stay fixed.
 */
package com.tallania.lammamobile.databinding;

import app.databinding.PlaceholderBinding;
import app.databinding.ToolbarBinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.tallania.lammaMobile.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for a DrawerLayout-rooted layout with an image viewer, a web view and a progress bar.
 * Every field is non-null after bind.
 */
public final class FragmentObservationsBinding {
    /**
     * Same object as drawerLayout: bind passes the root into both.
     */
    private final DrawerLayout rootView;

    public final DrawerLayout drawerLayout;

    public final SubsamplingScaleImageView jpgImage;

    public final LinearLayout contentLayout;

    /**
     * Binding of the include found under layoutPlaceholder, not its root view.
     */
    public final PlaceholderBinding placeholder;

    public final ProgressBar progressBar;

    /**
     * Filled from id recyclerView, looked up only under this binding's root.
     */
    public final RecyclerView recyclerView;

    public final ToolbarBinding toolbar;

    public final WebView webView;

    /**
     * Parameters are named after the fields here, not the ids. bind passes its values by position,
     * so its argument order must match this list.
     */
    private FragmentObservationsBinding(DrawerLayout rootView,
                                DrawerLayout drawerLayout,
                                SubsamplingScaleImageView jpgImage,
                                LinearLayout contentLayout,
                                PlaceholderBinding placeholder,
                                ProgressBar progressBar,
                                RecyclerView recyclerView,
                                ToolbarBinding toolbar,
                                WebView webView) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.jpgImage = jpgImage;
        this.contentLayout = contentLayout;
        this.placeholder = placeholder;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    /**
     * Unlike FragmentModelsBinding.bind, the root type is tested before any lookup. So a wrong
     * root throws ClassCastException even when views are also missing.
     */
    public static FragmentObservationsBinding bind(View rootView) {
        int id;
        missingId: {
            // The root is cast first, so a root of another type throws ClassCastException before
            // any lookup. id is still unassigned here, but every break comes after it is set.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            // Field names differ from the ids here (jpgImage from imageViewJpg, progressBar from
            // progressBarVideo), and the error message uses the id name.
            id = R.id.imageViewJpg;
            // An explicit cast on the generic lookup. A view of another type under imageViewJpg
            // throws ClassCastException here.
            SubsamplingScaleImageView jpgImage = (SubsamplingScaleImageView) ViewBindings.findChildViewById(rootView, id);
            if (jpgImage == null) {
                break missingId;
            }

            id = R.id.layoutContent;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.layoutPlaceholder;
            View layoutPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (layoutPlaceholder == null) {
                break missingId;
            }
            // The included placeholder's children are resolved by its own bind.
            PlaceholderBinding binding_layoutPlaceholder = PlaceholderBinding.bind(layoutPlaceholder);

            id = R.id.progressBarVideo;
            // Found under progressBarVideo; a view there that is not a ProgressBar fails this
            // cast.
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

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

            id = R.id.webView;
            // Last lookup. If it returns null, the two include bindings created above are dropped
            // along with the exception.
            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The second cast repeats the one at the top of the block and cannot fail, so rootView
            // and drawerLayout hold the same view.
            return new FragmentObservationsBinding((DrawerLayout) rootView, drawerLayout, jpgImage,
                    contentLayout, binding_layoutPlaceholder, progressBar, recyclerView,
                    binding_toolbarView, webView);
        }
        // Reached only through a break; id then holds the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
