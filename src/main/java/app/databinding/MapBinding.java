/*
 * Connects a map screen layout's child views to typed fields so callers can reach each one without
 * looking it up by ID again. The static bind method searches the given root view for each required
 * ID in a fixed order, casts what it finds and builds the two nested bindings for included
 * sub-layouts. The first ID with no matching view stops the search and raises an exception naming
 * that ID. Callers use the public fields after bind returns and the root view through getRoot.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import android.support.percent.PercentFrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.tallania.lammaMobile.R;

import androidx.viewbinding.ViewBindings;

public final class MapBinding {
    /**
     * Kept private and exposed only through getRoot, so callers reach the root as a DrawerLayout.
     */
    private final DrawerLayout rootView;

    public final ConstraintLayout constraintLayout;

    public final RecyclerView datePicker;

    /**
     * This is the same object as the root view, because bind casts the root instead of searching
     * for a child.
     */
    public final DrawerLayout drawerLayout;

    public final SubsamplingScaleImageView imageViewOverview;

    public final ImageView imageViewShadow;

    public final LinearLayout layoutContent;

    /**
     * Holds a nested binding for an included sub-layout, not a raw view, so its own children can
     * be reached through it.
     */
    public final PlaceholderBinding layoutPlaceholder;

    public final ImageView mapImageView;

    public final FrameLayout mapLayout;

    public final PercentFrameLayout mapMarkersContainer;

    public final RecyclerView recyclerView;

    public final RecyclerView timePicker;

    /**
     * Also a nested binding for an included sub-layout, built the same way as layoutPlaceholder.
     */
    public final ToolbarBinding toolbarView;

    public final TextView tvDescription;

    /**
     * Private, so bind is the only way to get an instance, and every field is non-null once it
     * returns.
     */
    private MapBinding(DrawerLayout rootView,
                       ConstraintLayout constraintLayout,
                       RecyclerView datePicker, DrawerLayout drawerLayout,
                       SubsamplingScaleImageView imageViewOverview,
                       ImageView imageViewShadow, LinearLayout layoutContent,
                       PlaceholderBinding layoutPlaceholder,
                       ImageView mapImageView, FrameLayout mapLayout,
                       PercentFrameLayout mapMarkersContainer,
                       RecyclerView recyclerView, RecyclerView timePicker,
                       ToolbarBinding toolbarView, TextView tvDescription) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.datePicker = datePicker;
        this.drawerLayout = drawerLayout;
        this.imageViewOverview = imageViewOverview;
        this.imageViewShadow = imageViewShadow;
        this.layoutContent = layoutContent;
        this.layoutPlaceholder = layoutPlaceholder;
        this.mapImageView = mapImageView;
        this.mapLayout = mapLayout;
        this.mapMarkersContainer = mapMarkersContainer;
        this.recyclerView = recyclerView;
        this.timePicker = timePicker;
        this.toolbarView = toolbarView;
        this.tvDescription = tvDescription;
    }

    /**
     * Returns the view passed to bind, typed as a DrawerLayout.
     */
    public DrawerLayout getRoot() {
        return rootView;
    }

    public static MapBinding bind(View rootView) {
        int id;
        // Labelled block: each failed lookup breaks out to the error path below, with id still
        // holding the ID that was not found.
        missingId: {
            id = R.id.constraintLayout;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.datePicker;
            RecyclerView datePicker = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (datePicker == null) {
                break missingId;
            }

            // The root itself is cast, with no lookup, so a root that is not a DrawerLayout throws
            // ClassCastException here rather than the missing-view exception.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.imageViewOverview;
            SubsamplingScaleImageView imageViewOverview = (SubsamplingScaleImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageViewOverview == null) {
                break missingId;
            }

            id = R.id.imageViewShadow;
            ImageView imageViewShadow = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageViewShadow == null) {
                break missingId;
            }

            id = R.id.layoutContent;
            LinearLayout layoutContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.layoutPlaceholder;
            // Found as a plain View because it is the root of an included layout that gets its own
            // binding on the next step.
            View layoutPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (layoutPlaceholder == null) {
                break missingId;
            }
            // The nested binding is built only after the included view is confirmed non-null.
            PlaceholderBinding binding_layoutPlaceholder = PlaceholderBinding.bind(layoutPlaceholder);

            id = R.id.mapImageView;
            ImageView mapImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mapImageView == null) {
                break missingId;
            }

            id = R.id.mapLayout;
            FrameLayout mapLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (mapLayout == null) {
                break missingId;
            }

            id = R.id.mapMarkersContainer;
            PercentFrameLayout mapMarkersContainer = (PercentFrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (mapMarkersContainer == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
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
            ToolbarBinding binding_toolbarView = ToolbarBinding.bind(toolbarView);

            id = R.id.tvDescription;
            TextView tvDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            // The root is cast a second time, so the rootView field and drawerLayout point to the
            // same view.
            return new MapBinding((DrawerLayout) rootView, constraintLayout, datePicker,
                    drawerLayout, imageViewOverview, imageViewShadow, layoutContent,
                    binding_layoutPlaceholder, mapImageView, mapLayout, mapMarkersContainer,
                    recyclerView, timePicker, binding_toolbarView, tvDescription);
        }
        // Reached only through a break, so id names the first view not found. For example, if
        // constraintLayout exists but datePicker does not, id is R.id.datePicker and its resource
        // name is looked up.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so a caller never gets a half-filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
