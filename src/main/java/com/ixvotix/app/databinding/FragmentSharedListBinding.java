/*
 * Binds the four required views of the fragment_shared_list layout under a CoordinatorLayout root:
 * a MaterialButton, a TextView, a FloatingActionButton and a RecyclerView. inflate builds the tree
 * and passes its root to bind, which looks up each id in turn. It builds the instance only if all
 * four are present. A missing id ends in a NullPointerException naming it, and a root of another
 * type fails the cast after the lookups.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvotix.app.R;

public final class FragmentSharedListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as a MaterialButton here, while ItemAisleBinding types the view with the same
   * R.id.btn_delete as an ImageView; each binding takes the type from its own layout.
   */
  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentSharedListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnDelete, @NonNull TextView emptyText,
      @NonNull FloatingActionButton fab, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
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
  public static FragmentSharedListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSharedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_shared_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSharedListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Checks run in the order btn_delete, empty_text, fab, recycler_view; if both fab and
      // recycler_view are missing, only fab is reported.
      id = R.id.btn_delete;
      MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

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

      // The CoordinatorLayout cast runs only after all four children are found.
      return new FragmentSharedListBinding((CoordinatorLayout) rootView, btnDelete, emptyText, fab,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Turns the numeric id left by the break into its resource name, so the message points at the
    // layout entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
