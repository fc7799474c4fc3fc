/*
 * Binds a drawer-rooted screen with two ImageButtons, date and time pickers, a list, four alert
 * images, a symbol image, several TextViews and two included layouts. bind looks up thirty ids in
 * one fixed order and converts the placeholder and toolbar includes into their own bindings along
 * the way. It then passes every result by position to the private constructor, which stores them
 * under field names that often differ from the ids. The first absent id stops the scan with a
 * NullPointerException naming it, so no partial binding is ever returned.
 */
package com.tallania.lammamobile.databinding;

import app.databinding.PlaceholderBinding;
import app.databinding.ToolbarBinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tallania.lammaMobile.R;
import com.tallania.lammamobile.views.FixedRatioImageView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds typed references to the views of an inflated layout whose root is a DrawerLayout, so
 * callers use fields instead of repeated id lookups. Once bind returns, every field is non-null.
 */
public final class FragmentMountainBinding {
    /**
     * Same object as drawerLayout; bind casts the root once for each.
     */
    private final DrawerLayout rootView;

    /**
     * Filled from id buttonDecrease, so searching the layout for buttonLevelDown finds nothing.
     */
    public final ImageButton buttonLevelDown;

    /**
     * Filled from id buttonIncrease.
     */
    public final ImageButton buttonLevelUp;

    /**
     * One of three RecyclerViews (datePicker, recyclerView, timePicker), each tied to its own id.
     * Their shared type means a swapped argument would go unnoticed by the compiler.
     */
    public final RecyclerView datePicker;

    /**
     * Not looked up. bind casts the root itself into this field.
     */
    public final DrawerLayout drawerLayout;

    /**
     * The four alert images come from ids imageViewAlert1 to imageViewAlert4 and are stored in the
     * same order. Since they share a type, swapped arguments would still compile.
     */
    public final ImageView imageViewAlert1;

    public final ImageView imageViewAlert2;

    public final ImageView imageViewAlert3;

    public final ImageView imageViewAlert4;

    public final ImageView imageViewShadow;

    /**
     * Typed as the custom FixedRatioImageView, so a plain ImageView under imageViewSymbol fails
     * the cast in bind.
     */
    public final FixedRatioImageView imageViewSymbol;

    /**
     * Filled from id layoutBelowPicker.
     */
    public final FrameLayout forecastLayout;

    /**
     * Filled from id layoutContent.
     */
    public final LinearLayout contentLayout;

    /**
     * Holds the binding of the include under layoutPlaceholder, not the included root view.
     */
    public final PlaceholderBinding loadingLayout;

    public final LinearLayout layoutSymbol;

    public final LinearLayout llAlert;

    /**
     * A TextView despite the ll prefix that its id shares with the LinearLayouts.
     */
    public final TextView llAltitudePrefix;

    /**
     * Filled from id llLeft. It is typed ConstraintLayout, unlike llAlert, llLevelControls and
     * llLevelIndicator, which are LinearLayouts.
     */
    public final ConstraintLayout levelLayout;

    public final LinearLayout llLevelControls;

    /**
     * Filled from id llLevelIndicator.
     */
    public final LinearLayout levelIndicator;

    public final ImageView mountainBackground;

    public final RecyclerView recyclerView;

    public final RecyclerView timePicker;

    public final ToolbarBinding toolbar;

    /**
     * Filled from id tvDescription. The other textView fields likewise come from tv ids: tvLevel,
     * tvSnowLevel, tvTemp, tvWind, tvWindChill and tvZeroLevel.
     */
    public final TextView textViewInfo;

    public final TextView textViewLevel;

    public final TextView tvLine;

    public final TextView textViewSnowLevel;

    public final TextView textViewTemperature;

    public final TextView textViewWind;

    public final TextView textViewWindChill;

    public final TextView textViewZeroLevel;

    /**
     * Private, so instances come only from bind, which has already null-checked every lookup
     * before calling this.
     */
    private FragmentMountainBinding(DrawerLayout rootView,
                                 ImageButton buttonDecrease, ImageButton buttonIncrease,
                                 RecyclerView datePicker, DrawerLayout drawerLayout,
                                 ImageView imageViewAlert1, ImageView imageViewAlert2,
                                 ImageView imageViewAlert3, ImageView imageViewAlert4,
                                 ImageView imageViewShadow, FixedRatioImageView imageViewSymbol,
                                 FrameLayout layoutBelowPicker, LinearLayout layoutContent,
                                 PlaceholderBinding layoutPlaceholder,
                                 LinearLayout layoutSymbol, LinearLayout llAlert,
                                 TextView llAltitudePrefix, ConstraintLayout llLeft,
                                 LinearLayout llLevelControls,
                                 LinearLayout llLevelIndicator,
                                 ImageView mountainBackground,
                                 RecyclerView recyclerView, RecyclerView timePicker,
                                 ToolbarBinding toolbarView, TextView tvDescription,
                                 TextView tvLevel, TextView tvLine,
                                 TextView tvSnowLevel, TextView tvTemp,
                                 TextView tvWind, TextView tvWindChill,
                                 TextView tvZeroLevel) {
        // This body is the one place where the id-to-field mapping is spelled out: field names on
        // the left, id-named parameters on the right.
        this.rootView = rootView;
        this.buttonLevelDown = buttonDecrease;
        this.buttonLevelUp = buttonIncrease;
        this.datePicker = datePicker;
        this.drawerLayout = drawerLayout;
        this.imageViewAlert1 = imageViewAlert1;
        this.imageViewAlert2 = imageViewAlert2;
        this.imageViewAlert3 = imageViewAlert3;
        this.imageViewAlert4 = imageViewAlert4;
        this.imageViewShadow = imageViewShadow;
        this.imageViewSymbol = imageViewSymbol;
        // The values arrive by position from bind, so layoutBelowPicker becomes forecastLayout and
        // layoutContent becomes contentLayout.
        this.forecastLayout = layoutBelowPicker;
        this.contentLayout = layoutContent;
        this.loadingLayout = layoutPlaceholder;
        this.layoutSymbol = layoutSymbol;
        this.llAlert = llAlert;
        this.llAltitudePrefix = llAltitudePrefix;
        // llLeft becomes levelLayout, and llLevelIndicator below becomes levelIndicator.
        this.levelLayout = llLeft;
        this.llLevelControls = llLevelControls;
        this.levelIndicator = llLevelIndicator;
        this.mountainBackground = mountainBackground;
        this.recyclerView = recyclerView;
        this.timePicker = timePicker;
        this.toolbar = toolbarView;
        // tvDescription becomes textViewInfo; the following tv parameters map to textView fields
        // in the same way, except tvLine.
        this.textViewInfo = tvDescription;
        this.textViewLevel = tvLevel;
        this.tvLine = tvLine;
        this.textViewSnowLevel = tvSnowLevel;
        this.textViewTemperature = tvTemp;
        this.textViewWind = tvWind;
        this.textViewWindChill = tvWindChill;
        this.textViewZeroLevel = tvZeroLevel;
    }

    /**
     * Finds each required child by id under rootView and builds the binding. rootView must be a
     * DrawerLayout, or the cast below throws ClassCastException instead of the missing-view error.
     * The first id that is not found ends the scan and is the only one reported.
     */
    public static FragmentMountainBinding bind(View rootView) {
        // Set just before each lookup, so on failure it names exactly the view that was not found.
        int id;
        // Every break jumps past the return to the error path after this block. The only normal
        // way out of the block is the return at its end.
        missingId: {
            id = R.id.buttonDecrease;
            // If a view under this id has a different type, the cast throws ClassCastException.
            // Casting null succeeds, so the null check after it still catches an absent view.
            ImageButton buttonDecrease = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (buttonDecrease == null) {
                break missingId;
            }

            id = R.id.buttonIncrease;
            ImageButton buttonIncrease = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (buttonIncrease == null) {
                break missingId;
            }

            // Last lookup before the root cast. With a root that is not a DrawerLayout, only a
            // missing buttonDecrease, buttonIncrease or datePicker is reported by name; any later
            // absence is hidden behind the ClassCastException.
            id = R.id.datePicker;
            RecyclerView datePicker = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (datePicker == null) {
                break missingId;
            }

            // The drawer is the root itself, so it needs no lookup and no null check. This and
            // rootView end up as the same object.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            // Alert images are checked in numeric order. So with imageViewAlert2 and
            // imageViewAlert3 both absent, the error names imageViewAlert2.
            id = R.id.imageViewAlert1;
            ImageView imageViewAlert1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageViewAlert1 == null) {
                break missingId;
            }

            id = R.id.imageViewAlert2;
            ImageView imageViewAlert2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageViewAlert2 == null) {
                break missingId;
            }

            id = R.id.imageViewAlert3;
            ImageView imageViewAlert3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageViewAlert3 == null) {
                break missingId;
            }

            id = R.id.imageViewAlert4;
            ImageView imageViewAlert4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageViewAlert4 == null) {
                break missingId;
            }

            id = R.id.imageViewShadow;
            ImageView imageViewShadow = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageViewShadow == null) {
                break missingId;
            }

            id = R.id.imageViewSymbol;
            // Cast to the custom view class. If the layout declares a plain ImageView under this
            // id, ClassCastException is thrown here rather than the missing-view error.
            FixedRatioImageView imageViewSymbol = (FixedRatioImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageViewSymbol == null) {
                break missingId;
            }

            id = R.id.layoutBelowPicker;
            FrameLayout layoutBelowPicker = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutBelowPicker == null) {
                break missingId;
            }

            id = R.id.layoutContent;
            LinearLayout layoutContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            // Included layout: its root is taken as a plain View, and PlaceholderBinding.bind then
            // resolves that layout's own children.
            id = R.id.layoutPlaceholder;
            View layoutPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (layoutPlaceholder == null) {
                break missingId;
            }
            // Runs only after the null check, so PlaceholderBinding.bind always receives a
            // non-null view. Any exception it throws leaves this bind unchanged.
            PlaceholderBinding binding_layoutPlaceholder = PlaceholderBinding.bind(layoutPlaceholder);

            id = R.id.layoutSymbol;
            LinearLayout layoutSymbol = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutSymbol == null) {
                break missingId;
            }

            id = R.id.llAlert;
            LinearLayout llAlert = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llAlert == null) {
                break missingId;
            }

            id = R.id.llAltitudePrefix;
            // Cast to TextView even though the id carries the ll prefix.
            TextView llAltitudePrefix = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (llAltitudePrefix == null) {
                break missingId;
            }

            id = R.id.llLeft;
            // The only ConstraintLayout lookup. The view declared under llLeft must be that type
            // or a subclass of it.
            ConstraintLayout llLeft = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (llLeft == null) {
                break missingId;
            }

            id = R.id.llLevelControls;
            LinearLayout llLevelControls = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llLevelControls == null) {
                break missingId;
            }

            id = R.id.llLevelIndicator;
            LinearLayout llLevelIndicator = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llLevelIndicator == null) {
                break missingId;
            }

            id = R.id.mountainBackground;
            ImageView mountainBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mountainBackground == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            // Uses the generic id recyclerView. Each binding searches only the root passed to it,
            // so the same id name in other layouts does not clash.
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.timePicker;
            RecyclerView timePicker = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (timePicker == null) {
                break missingId;
            }

            // Same pattern as the placeholder: find the included root, then hand it to
            // ToolbarBinding.bind.
            id = R.id.toolbarView;
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            ToolbarBinding binding_toolbarView = ToolbarBinding.bind(toolbarView);

            // From here the tv ids fill the textView fields in order; tvLine is the one that keeps
            // its name.
            id = R.id.tvDescription;
            TextView tvDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvLevel;
            TextView tvLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvLevel == null) {
                break missingId;
            }

            id = R.id.tvLine;
            TextView tvLine = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvLine == null) {
                break missingId;
            }

            id = R.id.tvSnowLevel;
            TextView tvSnowLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSnowLevel == null) {
                break missingId;
            }

            id = R.id.tvTemp;
            TextView tvTemp = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTemp == null) {
                break missingId;
            }

            id = R.id.tvWind;
            TextView tvWind = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvWind == null) {
                break missingId;
            }

            id = R.id.tvWindChill;
            TextView tvWindChill = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvWindChill == null) {
                break missingId;
            }

            // Example: if only tvZeroLevel is absent, twenty-nine lookups and both include
            // bindings have already run before the exception, and their results are discarded.
            id = R.id.tvZeroLevel;
            TextView tvZeroLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvZeroLevel == null) {
                break missingId;
            }

            // Reached only when every lookup above returned non-null. rootView is cast again here,
            // so the rootView and drawerLayout fields hold the same view.
            return new FragmentMountainBinding((DrawerLayout) rootView, buttonDecrease, buttonIncrease,
                    datePicker, drawerLayout, imageViewAlert1, imageViewAlert2,
                    imageViewAlert3, imageViewAlert4, imageViewShadow, imageViewSymbol,
                    layoutBelowPicker, layoutContent, binding_layoutPlaceholder, layoutSymbol,
                    llAlert, llAltitudePrefix, llLeft, llLevelControls,
                    llLevelIndicator, mountainBackground, recyclerView, timePicker,
                    binding_toolbarView, tvDescription, tvLevel, tvLine,
                    tvSnowLevel, tvTemp, tvWind, tvWindChill,
                    tvZeroLevel);
        }
        // Converts the numeric id into its resource name, in package:type/entry form, so the
        // message names the missing view. A missing view therefore fails here at bind time rather
        // than later, on first use of a field.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so callers declare nothing, and a missing view ends
        // bind unless the caller catches it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
