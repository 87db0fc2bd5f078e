package com.ixvotix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.ixvotix.app.R;

/**
 * Binds fragment_add_edit_packing_item. Both inputs are autocomplete fields so they can take an
 * adapter.
 */
public final class FragmentAddEditPackingItemBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final CheckBox checkRecurring;

  @NonNull
  public final MaterialAutoCompleteTextView inputCategory;

  @NonNull
  public final MaterialAutoCompleteTextView inputName;

  private FragmentAddEditPackingItemBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnDelete, @NonNull MaterialButton btnSave,
      @NonNull CheckBox checkRecurring, @NonNull MaterialAutoCompleteTextView inputCategory,
      @NonNull MaterialAutoCompleteTextView inputName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.checkRecurring = checkRecurring;
    this.inputCategory = inputCategory;
    this.inputName = inputName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddEditPackingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddEditPackingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root. Attaching needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_add_edit_packing_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddEditPackingItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // btn_delete is an ImageView in item_aisle. Here it is a MaterialButton, and the
      // search stays inside rootView.
      id = R.id.btn_delete;
      MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.check_recurring;
      CheckBox checkRecurring = ViewBindings.findChildViewById(rootView, id);
      if (checkRecurring == null) {
        break missingId;
      }

      id = R.id.input_category;
      MaterialAutoCompleteTextView inputCategory = ViewBindings.findChildViewById(rootView, id);
      if (inputCategory == null) {
        break missingId;
      }

      id = R.id.input_name;
      MaterialAutoCompleteTextView inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws after every id was found.
      return new FragmentAddEditPackingItemBinding((ScrollView) rootView, btnDelete, btnSave,
          checkRecurring, inputCategory, inputName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
