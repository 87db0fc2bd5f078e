/*
 * Binds the item_all layout, a ConstraintLayout root holding two CheckBoxes and a TextView, and
 * exposes them as final fields. inflate creates the tree, adds it to the parent only when asked,
 * and passes the root to bind. bind looks up check_needed, check_weekly and item_name in that
 * order. A missing one ends the search with a NullPointerException naming it, and no instance is
 * built.
 */
package com.ixvotix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvotix.app.R;

public final class ItemAllBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The two CheckBox fields are separate views with their own ids; binding them does not link
   * their checked states.
   */
  @NonNull
  public final CheckBox checkNeeded;

  @NonNull
  public final CheckBox checkWeekly;

  @NonNull
  public final TextView itemName;

  private ItemAllBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkNeeded,
      @NonNull CheckBox checkWeekly, @NonNull TextView itemName) {
    this.rootView = rootView;
    this.checkNeeded = checkNeeded;
    this.checkWeekly = checkWeekly;
    this.itemName = itemName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; adding the row is left to addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // id records each view before its lookup, so a break leaves it naming the CheckBox or
      // TextView that was not found.
      id = R.id.check_needed;
      CheckBox checkNeeded = ViewBindings.findChildViewById(rootView, id);
      if (checkNeeded == null) {
        break missingId;
      }

      id = R.id.check_weekly;
      CheckBox checkWeekly = ViewBindings.findChildViewById(rootView, id);
      if (checkWeekly == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      // Built only after all three lookups succeed; the cast fails if the layout root is not a
      // ConstraintLayout.
      return new ItemAllBinding((ConstraintLayout) rootView, checkNeeded, checkWeekly, itemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is named by its full resource name inside a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
