/*
 * Binds the TextView, FloatingActionButton and RecyclerView of the fragment_todo_categories layout
 * under a CoordinatorLayout root. inflate creates the tree, optionally adds it to a parent, then
 * calls bind. bind finds each child by id in the order text, button, list, and throws a
 * NullPointerException naming the first one absent.
 */
package com.ixvotix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvotix.app.R;

public final class FragmentTodoCategoriesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentTodoCategoriesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView emptyText, @NonNull FloatingActionButton fab,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.fab = fab;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTodoCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTodoCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to addView, so the inflater returns this root rather than the parent;
    // a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.fragment_todo_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTodoCategoriesBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // These ids also appear in other bindings; the lookup only searches beneath this rootView,
      // so the same id in another layout never matches.
      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // If rootView is not a CoordinatorLayout, this cast throws a ClassCastException instead of
      // the missing-view message.
      return new FragmentTodoCategoriesBinding((CoordinatorLayout) rootView, emptyText, fab,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the full resource name of the id left by the break, such as the entry for
    // fab when only that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
