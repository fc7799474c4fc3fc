/*
 * Turns an inflated search layout into one object with typed fields. bind looks up the text field,
 * the list and the included toolbar by id, in that order. It returns an instance only when all
 * three exist. The first absent id stops the remaining lookups and becomes a NullPointerException
 * that names that resource. The toolbar view is wrapped by ToolbarBinding.bind before the instance
 * is built, so an error from that call comes out of this bind too.
 */
package com.tallania.lammamobile.databinding;

import app.databinding.ToolbarBinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tallania.lammaMobile.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for a LinearLayout-rooted search layout. It has no drawer, unlike the other bindings
 * here.
 */
public final class FragmentSearchBinding {
    private final LinearLayout rootView;

    public final EditText searchEdit;

    public final RecyclerView recyclerView;

    /**
     * Holds the binding of the included toolbar, not the raw view found under R.id.toolbarView.
     */
    public final ToolbarBinding toolbar;

    private FragmentSearchBinding(LinearLayout rootView, EditText etSearch,
                          RecyclerView recyclerView, ToolbarBinding toolbarView) {
        this.rootView = rootView;
        this.searchEdit = etSearch;
        this.recyclerView = recyclerView;
        this.toolbar = toolbarView;
    }

    public static FragmentSearchBinding bind(View rootView) {
        // Each step sets id before its lookup, so after a break it still names the step that
        // failed. For example, a missing R.id.recyclerView skips the toolbar lookup, and the
        // message names recyclerView.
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

            id = R.id.toolbarView;
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            ToolbarBinding binding_toolbarView = ToolbarBinding.bind(toolbarView);

            // The cast to LinearLayout runs only after all three lookups succeed, so a root of
            // another type throws ClassCastException here.
            return new FragmentSearchBinding((LinearLayout) rootView, etSearch, recyclerView,
                    binding_toolbarView);
        }
        // id holds whichever lookup broke out of the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
