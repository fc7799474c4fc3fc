/*
 * Pairs a search field and a result list found under a LinearLayout root, with no toolbar among
 * its children. bind looks up R.id.etSearch and then R.id.recyclerView. If the first is missing,
 * the second is never tried and the error names only the first.
 */
package com.tallania.lammamobile.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tallania.lammaMobile.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binds a LinearLayout root that holds an EditText and a RecyclerView. bind fills both or throws.
 */
public final class FragmentWidgetSearchBinding {
  private final LinearLayout rootView;

  public final EditText etSearch;

  public final RecyclerView recyclerView;

  private FragmentWidgetSearchBinding(LinearLayout rootView, EditText etSearch,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.recyclerView = recyclerView;
  }

  public static FragmentWidgetSearchBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error.
    int id;
    missingId: {
      id = R.id.etSearch;
      EditText etSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast only after both children were found.
      return new FragmentWidgetSearchBinding((LinearLayout) rootView, etSearch, recyclerView);
    }
    // Reached only through a break. getResourceName turns the failed int id into a readable name
    // for the message, for example package:id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
