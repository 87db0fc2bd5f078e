/*
 * Binds the item_aisle layout, a ConstraintLayout root holding a TextView and two ImageViews, so
 * code that fills one entry can reach them as fields. inflate creates the tree and calls bind.
 * bind finds the children in the order text, delete icon, drag icon, and throws a
 * NullPointerException naming the first one absent. The root is cast to ConstraintLayout only
 * after all three are found.
 */
package com.ixvotix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvotix.app.R;

public final class ItemAisleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aisleName;

  /**
   * An ImageView here, unlike the MaterialButton bound to the same R.id.btn_delete in
   * FragmentSharedListBinding; the type follows this layout.
   */
  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView dragHandle;

  private ItemAisleBinding(@NonNull ConstraintLayout rootView, @NonNull TextView aisleName,
      @NonNull ImageView btnDelete, @NonNull ImageView dragHandle) {
    this.rootView = rootView;
    this.aisleName = aisleName;
    this.btnDelete = btnDelete;
    this.dragHandle = dragHandle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAisleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAisleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With a parent and attachToParent false, the parent shapes the layout params of this entry's
    // root without adding it; addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_aisle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAisleBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Example: if aisle_name and btn_delete exist but drag_handle does not, the third check
      // breaks and the message names drag_handle.
      id = R.id.aisle_name;
      TextView aisleName = ViewBindings.findChildViewById(rootView, id);
      if (aisleName == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs last, so a root of another type throws a ClassCastException
      // only after all children are found.
      return new ItemAisleBinding((ConstraintLayout) rootView, aisleName, btnDelete, dragHandle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Turns the id left by the break into its resource name for the NullPointerException message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
