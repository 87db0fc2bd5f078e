/*
 * Holds direct references to every view with a required id in the settings layout, so callers
 * reach them as fields instead of repeated lookups. Either inflate overload builds the tree from
 * R.layout.fragment_settings and hands its root to bind. bind finds each view in a fixed order,
 * throws on the first one absent, and only then calls the private constructor. Every field is
 * final and set once, so an instance never switches to other views. The root must be a ScrollView,
 * because bind casts to it after all child lookups succeed.
 */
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.ixvotix.app.R;

/**
 * The constructor is private, so instances come only from bind, either directly or through
 * inflate.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ScrollView rather
   * than plain View.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below is non-null once an instance exists, because bind throws before
   * construction if any of these views is absent.
   */
  @NonNull
  public final MaterialButton btnDriveConnect;

  @NonNull
  public final MaterialButton btnDriveImportGrocery;

  @NonNull
  public final MaterialButton btnDriveImportPacking;

  @NonNull
  public final MaterialButton btnDriveImportTodo;

  @NonNull
  public final MaterialButton btnExportGroceryDb;

  @NonNull
  public final MaterialButton btnExportPackingDb;

  @NonNull
  public final MaterialButton btnExportTodoDb;

  @NonNull
  public final MaterialButton btnFontLarge;

  @NonNull
  public final MaterialButton btnFontMedium;

  @NonNull
  public final MaterialButton btnFontSmall;

  @NonNull
  public final MaterialButton btnSpacingCompact;

  @NonNull
  public final MaterialButton btnSpacingMedium;

  @NonNull
  public final MaterialButton btnSpacingSpacious;

  @NonNull
  public final MaterialButton btnThemeDark;

  @NonNull
  public final MaterialButton btnThemeLight;

  @NonNull
  public final MaterialButton btnThemeSystem;

  /**
   * Both TextViews are looked up just like the buttons, so a layout lacking either one fails
   * binding just as a missing button would.
   */
  @NonNull
  public final TextView driveNotAvailableText;

  @NonNull
  public final TextView driveStatusText;

  /**
   * The three toggle groups are bound last in bind, so a missing button is reported before a
   * missing group.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleFont;

  @NonNull
  public final MaterialButtonToggleGroup toggleSpacing;

  @NonNull
  public final MaterialButtonToggleGroup toggleTheme;

  /**
   * Takes the views in alphabetical order of field name, matching the argument list in bind.
   * Adding a view means adding a field, a parameter here and a lookup in bind, all in the same
   * position.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnDriveConnect, @NonNull MaterialButton btnDriveImportGrocery,
      @NonNull MaterialButton btnDriveImportPacking, @NonNull MaterialButton btnDriveImportTodo,
      @NonNull MaterialButton btnExportGroceryDb, @NonNull MaterialButton btnExportPackingDb,
      @NonNull MaterialButton btnExportTodoDb, @NonNull MaterialButton btnFontLarge,
      @NonNull MaterialButton btnFontMedium, @NonNull MaterialButton btnFontSmall,
      @NonNull MaterialButton btnSpacingCompact, @NonNull MaterialButton btnSpacingMedium,
      @NonNull MaterialButton btnSpacingSpacious, @NonNull MaterialButton btnThemeDark,
      @NonNull MaterialButton btnThemeLight, @NonNull MaterialButton btnThemeSystem,
      @NonNull TextView driveNotAvailableText, @NonNull TextView driveStatusText,
      @NonNull MaterialButtonToggleGroup toggleFont,
      @NonNull MaterialButtonToggleGroup toggleSpacing,
      @NonNull MaterialButtonToggleGroup toggleTheme) {
    this.rootView = rootView;
    this.btnDriveConnect = btnDriveConnect;
    this.btnDriveImportGrocery = btnDriveImportGrocery;
    this.btnDriveImportPacking = btnDriveImportPacking;
    this.btnDriveImportTodo = btnDriveImportTodo;
    this.btnExportGroceryDb = btnExportGroceryDb;
    this.btnExportPackingDb = btnExportPackingDb;
    this.btnExportTodoDb = btnExportTodoDb;
    this.btnFontLarge = btnFontLarge;
    this.btnFontMedium = btnFontMedium;
    this.btnFontSmall = btnFontSmall;
    this.btnSpacingCompact = btnSpacingCompact;
    this.btnSpacingMedium = btnSpacingMedium;
    this.btnSpacingSpacious = btnSpacingSpacious;
    this.btnThemeDark = btnThemeDark;
    this.btnThemeLight = btnThemeLight;
    this.btnThemeSystem = btnThemeSystem;
    this.driveNotAvailableText = driveNotAvailableText;
    this.driveStatusText = driveStatusText;
    this.toggleFont = toggleFont;
    this.toggleSpacing = toggleSpacing;
    this.toggleTheme = toggleTheme;
  }

  /**
   * Satisfies ViewBinding with a narrower return type, so callers get the ScrollView without a
   * cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attachment, so the root's own layout_ attributes are not turned into
   * layout params until something adds it to a container.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attaching, so the parent only supplies layout params for
    // the root. Attaching is left to addView below, which keeps the inflater's return value the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Requires a non-null parent whenever attachToParent is true; with a null parent, addView
    // throws a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so an attached root stays in the parent even if bind then
    // throws for a missing view.
    return bind(root);
  }

  /**
   * Works on any inflated tree, not only one from inflate, as long as every required id sits
   * beneath rootView and rootView itself is a ScrollView.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so that, on a break, it still names the view that failed
      // rather than the last one found.
      id = R.id.btn_drive_connect;
      // findChildViewById searches the children of rootView, not rootView itself. A view with this
      // id but a different class fails with a ClassCastException at this assignment, not with the
      // missing-view message.
      MaterialButton btnDriveConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDriveConnect == null) {
        break missingId;
      }

      id = R.id.btn_drive_import_grocery;
      MaterialButton btnDriveImportGrocery = ViewBindings.findChildViewById(rootView, id);
      // Example: if the layout has btn_drive_connect but no btn_drive_import_grocery, the first
      // check passes. This one breaks with id holding R.id.btn_drive_import_grocery, so the
      // exception names that view.
      if (btnDriveImportGrocery == null) {
        break missingId;
      }

      id = R.id.btn_drive_import_packing;
      MaterialButton btnDriveImportPacking = ViewBindings.findChildViewById(rootView, id);
      if (btnDriveImportPacking == null) {
        break missingId;
      }

      id = R.id.btn_drive_import_todo;
      MaterialButton btnDriveImportTodo = ViewBindings.findChildViewById(rootView, id);
      if (btnDriveImportTodo == null) {
        break missingId;
      }

      id = R.id.btn_export_grocery_db;
      MaterialButton btnExportGroceryDb = ViewBindings.findChildViewById(rootView, id);
      if (btnExportGroceryDb == null) {
        break missingId;
      }

      id = R.id.btn_export_packing_db;
      MaterialButton btnExportPackingDb = ViewBindings.findChildViewById(rootView, id);
      if (btnExportPackingDb == null) {
        break missingId;
      }

      id = R.id.btn_export_todo_db;
      MaterialButton btnExportTodoDb = ViewBindings.findChildViewById(rootView, id);
      if (btnExportTodoDb == null) {
        break missingId;
      }

      id = R.id.btn_font_large;
      MaterialButton btnFontLarge = ViewBindings.findChildViewById(rootView, id);
      if (btnFontLarge == null) {
        break missingId;
      }

      id = R.id.btn_font_medium;
      MaterialButton btnFontMedium = ViewBindings.findChildViewById(rootView, id);
      if (btnFontMedium == null) {
        break missingId;
      }

      id = R.id.btn_font_small;
      MaterialButton btnFontSmall = ViewBindings.findChildViewById(rootView, id);
      if (btnFontSmall == null) {
        break missingId;
      }

      id = R.id.btn_spacing_compact;
      MaterialButton btnSpacingCompact = ViewBindings.findChildViewById(rootView, id);
      if (btnSpacingCompact == null) {
        break missingId;
      }

      id = R.id.btn_spacing_medium;
      MaterialButton btnSpacingMedium = ViewBindings.findChildViewById(rootView, id);
      if (btnSpacingMedium == null) {
        break missingId;
      }

      id = R.id.btn_spacing_spacious;
      MaterialButton btnSpacingSpacious = ViewBindings.findChildViewById(rootView, id);
      if (btnSpacingSpacious == null) {
        break missingId;
      }

      id = R.id.btn_theme_dark;
      MaterialButton btnThemeDark = ViewBindings.findChildViewById(rootView, id);
      if (btnThemeDark == null) {
        break missingId;
      }

      id = R.id.btn_theme_light;
      MaterialButton btnThemeLight = ViewBindings.findChildViewById(rootView, id);
      if (btnThemeLight == null) {
        break missingId;
      }

      id = R.id.btn_theme_system;
      MaterialButton btnThemeSystem = ViewBindings.findChildViewById(rootView, id);
      if (btnThemeSystem == null) {
        break missingId;
      }

      id = R.id.drive_not_available_text;
      TextView driveNotAvailableText = ViewBindings.findChildViewById(rootView, id);
      if (driveNotAvailableText == null) {
        break missingId;
      }

      id = R.id.drive_status_text;
      TextView driveStatusText = ViewBindings.findChildViewById(rootView, id);
      if (driveStatusText == null) {
        break missingId;
      }

      id = R.id.toggle_font;
      MaterialButtonToggleGroup toggleFont = ViewBindings.findChildViewById(rootView, id);
      if (toggleFont == null) {
        break missingId;
      }

      id = R.id.toggle_spacing;
      MaterialButtonToggleGroup toggleSpacing = ViewBindings.findChildViewById(rootView, id);
      if (toggleSpacing == null) {
        break missingId;
      }

      id = R.id.toggle_theme;
      MaterialButtonToggleGroup toggleTheme = ViewBindings.findChildViewById(rootView, id);
      if (toggleTheme == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeed. The ScrollView cast comes last, so a wrong
      // root type shows up as a ClassCastException only after every child was found.
      return new FragmentSettingsBinding((ScrollView) rootView, btnDriveConnect,
          btnDriveImportGrocery, btnDriveImportPacking, btnDriveImportTodo, btnExportGroceryDb,
          btnExportPackingDb, btnExportTodoDb, btnFontLarge, btnFontMedium, btnFontSmall,
          btnSpacingCompact, btnSpacingMedium, btnSpacingSpacious, btnThemeDark, btnThemeLight,
          btnThemeSystem, driveNotAvailableText, driveStatusText, toggleFont, toggleSpacing,
          toggleTheme);
    }
    // Gives the full resource name, such as com.ixvotix.app:id/toggle_theme, which points straight
    // at the layout entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException whose message carries the resource name,
    // so code that catches binding failures must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
