/*
 * Collects the views of a weather layout into one holder. bind walks a fixed list of ids below the
 * given root and keeps each typed child, wrapping the included placeholder and toolbar layouts
 * with their own binding classes. It then passes everything to a private constructor. The lookups
 * run in field order and stop at the first absent id, whose resource name goes into a
 * NullPointerException, so a binding either has every reference set or is never created. getRoot
 * hands back the root the caller passed in.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.percent.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.tallania.lammaMobile.R;
import com.tallania.lammamobile.views.WeatherChartView;

/**
 * Every field is final and set once by the constructor, so a new bind call is needed to get
 * references into a freshly inflated tree.
 */
public final class WeatherScreenBinding {
  /**
   * The view handed to bind, narrowed to FrameLayout; private and reachable only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * datePicker, timePicker and recyclerView are all plain RecyclerViews told apart only by their
   * ids, so swapping two of those ids in the layout would swap the fields here without any error.
   */
  @NonNull
  public final RecyclerView datePicker;

  /**
   * The lookup method is generic and the assignment casts to the declared type, so a layout that
   * gives one of these ids to a non-ImageView fails with a ClassCastException rather than the
   * missing-view message.
   */
  @NonNull
  public final ImageView imageViewAlert;

  @NonNull
  public final ImageView imageViewBlur;

  @NonNull
  public final ImageView imageViewSea;

  @NonNull
  public final ImageView imageViewSymbol;

  @NonNull
  public final ImageView imageViewTemp;

  @NonNull
  public final ImageView imageViewUV;

  @NonNull
  public final ImageView imageViewWind;

  @NonNull
  public final LinearLayout layoutAlert;

  @NonNull
  public final LinearLayout layoutContent;

  /**
   * Typed as the support-library PercentRelativeLayout, like layoutUpper, so the layout must use
   * that class or a subclass for both ids.
   */
  @NonNull
  public final PercentRelativeLayout layoutData;

  @NonNull
  public final FrameLayout layoutMainContainer;

  /**
   * Holds the binding of an included layout, not a view; it is built in bind from the view found
   * under layoutPlaceholder.
   */
  @NonNull
  public final PlaceholderBinding layoutPlaceholder;

  @NonNull
  public final LinearLayout layoutSea;

  @NonNull
  public final LinearLayout layoutSunriseSunset;

  @NonNull
  public final LinearLayout layoutSymbol;

  @NonNull
  public final LinearLayout layoutTemps;

  @NonNull
  public final PercentRelativeLayout layoutUpper;

  @NonNull
  public final LinearLayout layoutWind;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView timePicker;

  /**
   * Same pattern as layoutPlaceholder: the ToolbarBinding built from the included toolbar view,
   * not the view itself.
   */
  @NonNull
  public final ToolbarBinding toolbarView;

  @NonNull
  public final TextView tvAlertNone;

  @NonNull
  public final TextView tvForecast;

  @NonNull
  public final TextView tvHumidity;

  @NonNull
  public final TextView tvMoon;

  @NonNull
  public final TextView tvRain;

  @NonNull
  public final TextView tvSea;

  @NonNull
  public final TextView tvSun;

  @NonNull
  public final TextView tvTemp;

  @NonNull
  public final TextView tvTempMax;

  @NonNull
  public final TextView tvTempMin;

  @NonNull
  public final TextView tvTempPerceived;

  @NonNull
  public final TextView tvTempSeparator;

  @NonNull
  public final TextView tvWind;

  @NonNull
  public final TextView tvWindSeaHeader;

  @NonNull
  public final HorizontalScrollView weatherScrollView;

  /**
   * A project-specific chart view, found like the stock widgets; no setup is done on it here.
   */
  @NonNull
  public final WeatherChartView weatherView;

  private WeatherScreenBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView datePicker,
      @NonNull ImageView imageViewAlert, @NonNull ImageView imageViewBlur,
      @NonNull ImageView imageViewSea, @NonNull ImageView imageViewSymbol,
      @NonNull ImageView imageViewTemp, @NonNull ImageView imageViewUV,
      @NonNull ImageView imageViewWind, @NonNull LinearLayout layoutAlert,
      @NonNull LinearLayout layoutContent, @NonNull PercentRelativeLayout layoutData,
      @NonNull FrameLayout layoutMainContainer, @NonNull PlaceholderBinding layoutPlaceholder,
      @NonNull LinearLayout layoutSea, @NonNull LinearLayout layoutSunriseSunset,
      @NonNull LinearLayout layoutSymbol, @NonNull LinearLayout layoutTemps,
      @NonNull PercentRelativeLayout layoutUpper, @NonNull LinearLayout layoutWind,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView timePicker,
      @NonNull ToolbarBinding toolbarView, @NonNull TextView tvAlertNone,
      @NonNull TextView tvForecast, @NonNull TextView tvHumidity, @NonNull TextView tvMoon,
      @NonNull TextView tvRain, @NonNull TextView tvSea, @NonNull TextView tvSun,
      @NonNull TextView tvTemp, @NonNull TextView tvTempMax, @NonNull TextView tvTempMin,
      @NonNull TextView tvTempPerceived, @NonNull TextView tvTempSeparator,
      @NonNull TextView tvWind, @NonNull TextView tvWindSeaHeader,
      @NonNull HorizontalScrollView weatherScrollView, @NonNull WeatherChartView weatherView) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.imageViewAlert = imageViewAlert;
    this.imageViewBlur = imageViewBlur;
    this.imageViewSea = imageViewSea;
    this.imageViewSymbol = imageViewSymbol;
    this.imageViewTemp = imageViewTemp;
    this.imageViewUV = imageViewUV;
    this.imageViewWind = imageViewWind;
    this.layoutAlert = layoutAlert;
    this.layoutContent = layoutContent;
    this.layoutData = layoutData;
    this.layoutMainContainer = layoutMainContainer;
    this.layoutPlaceholder = layoutPlaceholder;
    this.layoutSea = layoutSea;
    this.layoutSunriseSunset = layoutSunriseSunset;
    this.layoutSymbol = layoutSymbol;
    this.layoutTemps = layoutTemps;
    this.layoutUpper = layoutUpper;
    this.layoutWind = layoutWind;
    this.recyclerView = recyclerView;
    this.timePicker = timePicker;
    this.toolbarView = toolbarView;
    this.tvAlertNone = tvAlertNone;
    this.tvForecast = tvForecast;
    this.tvHumidity = tvHumidity;
    this.tvMoon = tvMoon;
    this.tvRain = tvRain;
    this.tvSea = tvSea;
    this.tvSun = tvSun;
    this.tvTemp = tvTemp;
    this.tvTempMax = tvTempMax;
    this.tvTempMin = tvTempMin;
    this.tvTempPerceived = tvTempPerceived;
    this.tvTempSeparator = tvTempSeparator;
    this.tvWind = tvWind;
    this.tvWindSeaHeader = tvWindSeaHeader;
    this.weatherScrollView = weatherScrollView;
    this.weatherView = weatherView;
  }

  @NonNull
  public static WeatherScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores the id in the shared variable before searching, so whichever check breaks
    // out, id names the view that failed. Example: if datePicker through imageViewSea are found
    // but imageViewSymbol is not, id is R.id.imageViewSymbol when control reaches the throw.
    missingId: {
      id = R.id.datePicker;
      // findChildViewById searches the root's children, not the root itself; if rootView is not a
      // ViewGroup every lookup returns null and datePicker is the id reported.
      RecyclerView datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.imageViewAlert;
      ImageView imageViewAlert = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAlert == null) {
        break missingId;
      }

      id = R.id.imageViewBlur;
      ImageView imageViewBlur = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBlur == null) {
        break missingId;
      }

      id = R.id.imageViewSea;
      ImageView imageViewSea = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSea == null) {
        break missingId;
      }

      id = R.id.imageViewSymbol;
      ImageView imageViewSymbol = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSymbol == null) {
        break missingId;
      }

      id = R.id.imageViewTemp;
      ImageView imageViewTemp = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTemp == null) {
        break missingId;
      }

      id = R.id.imageViewUV;
      ImageView imageViewUV = ViewBindings.findChildViewById(rootView, id);
      if (imageViewUV == null) {
        break missingId;
      }

      id = R.id.imageViewWind;
      ImageView imageViewWind = ViewBindings.findChildViewById(rootView, id);
      if (imageViewWind == null) {
        break missingId;
      }

      id = R.id.layoutAlert;
      LinearLayout layoutAlert = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlert == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutData;
      PercentRelativeLayout layoutData = ViewBindings.findChildViewById(rootView, id);
      if (layoutData == null) {
        break missingId;
      }

      // This FrameLayout is a child found below the root, distinct from rootView, because the
      // search never matches the root itself.
      id = R.id.layoutMainContainer;
      FrameLayout layoutMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutMainContainer == null) {
        break missingId;
      }

      id = R.id.layoutPlaceholder;
      // Typed as plain View because it is only passed to PlaceholderBinding.bind; the included
      // view is not kept as a field.
      View layoutPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaceholder == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so if a later id is missing this
      // binding is built and then discarded with the throw.
      PlaceholderBinding binding_layoutPlaceholder = PlaceholderBinding.bind(layoutPlaceholder);

      id = R.id.layoutSea;
      LinearLayout layoutSea = ViewBindings.findChildViewById(rootView, id);
      if (layoutSea == null) {
        break missingId;
      }

      id = R.id.layoutSunriseSunset;
      LinearLayout layoutSunriseSunset = ViewBindings.findChildViewById(rootView, id);
      if (layoutSunriseSunset == null) {
        break missingId;
      }

      id = R.id.layoutSymbol;
      LinearLayout layoutSymbol = ViewBindings.findChildViewById(rootView, id);
      if (layoutSymbol == null) {
        break missingId;
      }

      id = R.id.layoutTemps;
      LinearLayout layoutTemps = ViewBindings.findChildViewById(rootView, id);
      if (layoutTemps == null) {
        break missingId;
      }

      id = R.id.layoutUpper;
      PercentRelativeLayout layoutUpper = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpper == null) {
        break missingId;
      }

      id = R.id.layoutWind;
      LinearLayout layoutWind = ViewBindings.findChildViewById(rootView, id);
      if (layoutWind == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.timePicker;
      RecyclerView timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      // As with the placeholder, the toolbar view is typed View and wrapped at once, before the
      // TextView lookups run.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarView = ToolbarBinding.bind(toolbarView);

      // When several TextViews are missing, only the first in this order is reported, so fixing
      // one may reveal the next on the following run.
      id = R.id.tvAlertNone;
      TextView tvAlertNone = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertNone == null) {
        break missingId;
      }

      id = R.id.tvForecast;
      TextView tvForecast = ViewBindings.findChildViewById(rootView, id);
      if (tvForecast == null) {
        break missingId;
      }

      id = R.id.tvHumidity;
      TextView tvHumidity = ViewBindings.findChildViewById(rootView, id);
      if (tvHumidity == null) {
        break missingId;
      }

      id = R.id.tvMoon;
      TextView tvMoon = ViewBindings.findChildViewById(rootView, id);
      if (tvMoon == null) {
        break missingId;
      }

      id = R.id.tvRain;
      TextView tvRain = ViewBindings.findChildViewById(rootView, id);
      if (tvRain == null) {
        break missingId;
      }

      id = R.id.tvSea;
      TextView tvSea = ViewBindings.findChildViewById(rootView, id);
      if (tvSea == null) {
        break missingId;
      }

      id = R.id.tvSun;
      TextView tvSun = ViewBindings.findChildViewById(rootView, id);
      if (tvSun == null) {
        break missingId;
      }

      id = R.id.tvTemp;
      TextView tvTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvTemp == null) {
        break missingId;
      }

      id = R.id.tvTempMax;
      TextView tvTempMax = ViewBindings.findChildViewById(rootView, id);
      if (tvTempMax == null) {
        break missingId;
      }

      id = R.id.tvTempMin;
      TextView tvTempMin = ViewBindings.findChildViewById(rootView, id);
      if (tvTempMin == null) {
        break missingId;
      }

      id = R.id.tvTempPerceived;
      TextView tvTempPerceived = ViewBindings.findChildViewById(rootView, id);
      if (tvTempPerceived == null) {
        break missingId;
      }

      id = R.id.tvTempSeparator;
      TextView tvTempSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tvTempSeparator == null) {
        break missingId;
      }

      id = R.id.tvWind;
      TextView tvWind = ViewBindings.findChildViewById(rootView, id);
      if (tvWind == null) {
        break missingId;
      }

      id = R.id.tvWindSeaHeader;
      TextView tvWindSeaHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvWindSeaHeader == null) {
        break missingId;
      }

      id = R.id.weatherScrollView;
      HorizontalScrollView weatherScrollView = ViewBindings.findChildViewById(rootView, id);
      if (weatherScrollView == null) {
        break missingId;
      }

      id = R.id.weatherView;
      // Last lookup; reaching the return below means every id from datePicker to weatherView was
      // found.
      WeatherChartView weatherView = ViewBindings.findChildViewById(rootView, id);
      if (weatherView == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a FrameLayout; another root type throws
      // ClassCastException here, after all lookups have already succeeded.
      return new WeatherScreenBinding((FrameLayout) rootView, datePicker, imageViewAlert,
          imageViewBlur, imageViewSea, imageViewSymbol, imageViewTemp, imageViewUV, imageViewWind,
          layoutAlert, layoutContent, layoutData, layoutMainContainer, binding_layoutPlaceholder,
          layoutSea, layoutSunriseSunset, layoutSymbol, layoutTemps, layoutUpper, layoutWind,
          recyclerView, timePicker, binding_toolbarView, tvAlertNone, tvForecast, tvHumidity,
          tvMoon, tvRain, tvSea, tvSun, tvTemp, tvTempMax, tvTempMin, tvTempPerceived,
          tvTempSeparator, tvWind, tvWindSeaHeader, weatherScrollView, weatherView);
    }
    // Reached only through a break; getResourceName turns the numeric id into a package:type/entry
    // name, e.g. one ending in id/tvTempMin when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as this exception rather than a null return, so callers never receive
    // a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the same object given to bind, already cast, so the caller can use it as the screen's
   * content view.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
