package com.ixvotix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvotix.app.R;

/**
 * Binds fragment_about. Only the three path texts have ids; the labels are static.
 */
public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView groceryCsvPath;

  @NonNull
  public final TextView packingCsvPath;

  @NonNull
  public final TextView todoCsvPath;

  private FragmentAboutBinding(@NonNull ScrollView rootView, @NonNull TextView groceryCsvPath,
      @NonNull TextView packingCsvPath, @NonNull TextView todoCsvPath) {
    this.rootView = rootView;
    this.groceryCsvPath = groceryCsvPath;
    this.packingCsvPath = packingCsvPath;
    this.todoCsvPath = todoCsvPath;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root. Attaching needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.grocery_csv_path;
      TextView groceryCsvPath = ViewBindings.findChildViewById(rootView, id);
      if (groceryCsvPath == null) {
        break missingId;
      }

      id = R.id.packing_csv_path;
      TextView packingCsvPath = ViewBindings.findChildViewById(rootView, id);
      if (packingCsvPath == null) {
        break missingId;
      }

      id = R.id.todo_csv_path;
      TextView todoCsvPath = ViewBindings.findChildViewById(rootView, id);
      if (todoCsvPath == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws after every id was found.
      return new FragmentAboutBinding((ScrollView) rootView, groceryCsvPath, packingCsvPath,
          todoCsvPath);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
