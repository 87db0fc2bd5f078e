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
 * Binds fragment_add_edit_item. Both inputs are autocomplete fields so they can take an
 * adapter.
 */
public final class FragmentAddEditItemBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final CheckBox checkNeeded;

  @NonNull
  public final CheckBox checkWeekly;

  @NonNull
  public final MaterialAutoCompleteTextView inputAisle;

  @NonNull
  public final MaterialAutoCompleteTextView inputName;

  private FragmentAddEditItemBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnDelete, @NonNull MaterialButton btnSave,
      @NonNull CheckBox checkNeeded, @NonNull CheckBox checkWeekly,
      @NonNull MaterialAutoCompleteTextView inputAisle,
      @NonNull MaterialAutoCompleteTextView inputName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.checkNeeded = checkNeeded;
    this.checkWeekly = checkWeekly;
    this.inputAisle = inputAisle;
    this.inputName = inputName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddEditItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddEditItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root. Attaching needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_add_edit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddEditItemBinding bind(@NonNull View rootView) {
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

      id = R.id.input_aisle;
      MaterialAutoCompleteTextView inputAisle = ViewBindings.findChildViewById(rootView, id);
      if (inputAisle == null) {
        break missingId;
      }

      id = R.id.input_name;
      MaterialAutoCompleteTextView inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws after every id was found.
      return new FragmentAddEditItemBinding((ScrollView) rootView, btnDelete, btnSave, checkNeeded,
          checkWeekly, inputAisle, inputName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
