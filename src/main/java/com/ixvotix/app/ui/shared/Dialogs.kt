/*
 * Builds the app's Material alert dialogs for adding, editing and renaming entries, plus two
 * dropdown adapters with custom filtering. Each dialog inflates its layout, fills the fields, and
 * reads and trims the text when the positive button is pressed. A blank name makes that button do
 * nothing, so the caller's callback only ever receives a non-empty name. The group and aisle
 * fields are AutoCompleteTextViews backed by plain ArrayAdapters over the caller's list. The three
 * item dialogs pin their window to the top of the screen after show().
 */
package com.ixvotix.app.ui.shared

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Filter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixvotix.app.R
import com.ixvotix.app.data.GroceryItem

/** Adapter that always returns all items regardless of filter. */
fun <T> makeNoFilterAdapter(context: Context, items: List<T>): ArrayAdapter<T> {
    // performFiltering ignores the constraint and hands back the original list, and publishResults
    // only asks the view to redraw. The adapter's contents never shrink, so the dropdown lists
    // every item whatever has been typed.
    return object : ArrayAdapter<T>(context, android.R.layout.simple_dropdown_item_1line, items) {
        override fun getFilter(): Filter {
            return object : Filter() {
                override fun performFiltering(c: CharSequence?): FilterResults {
                    return FilterResults().apply {
                        values = items
                        count = items.size
                    }
                }
                override fun publishResults(c: CharSequence?, r: FilterResults?) {
                    notifyDataSetChanged()
                }
            }
        }
    }
}

/** Adapter that filters items containing the typed text (not just prefix). */
fun makeContainsFilterAdapter(context: Context, items: List<String>): ArrayAdapter<String> {
    // publishResults clears and refills the adapter's backing list, so the adapter is given a
    // mutable copy rather than the caller's list.
    return object : ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, items.toMutableList()) {
        /**
         * This is a separate snapshot, so each filter pass starts from the full list and not from
         * whatever an earlier pass left in the adapter.
         */
        private val allItems = items.toList()
        override fun getFilter(): Filter {
            return object : Filter() {
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val results = FilterResults()
                    // An empty or null constraint restores the complete list, for example after
                    // the user deletes everything they typed.
                    if (constraint.isNullOrEmpty()) {
                        results.values = allItems
                        results.count = allItems.size
                    } else {
                        // The match ignores case and can fall anywhere in the string: the query
                        // "ea" keeps "Bread" and "Peas" but drops "Milk".
                        val query = constraint.toString().lowercase()
                        val filtered = allItems.filter { it.lowercase().contains(query) }
                        results.values = filtered
                        results.count = filtered.size
                    }
                    return results
                }
                @Suppress("UNCHECKED_CAST")
                override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                    clear()
                    // If the results are null or their values are not a list, the adapter ends up
                    // empty instead of throwing.
                    addAll((results?.values as? List<String>) ?: emptyList())
                    notifyDataSetChanged()
                }
            }
        }
    }
}

/**
 * Show a dialog for adding an item to a shared list.
 * [groups] provides autocomplete suggestions for the group field.
 */
fun showAddSharedItemDialog(
    context: Context,
    groups: List<String>,
    onAdd: (name: String, group: String) -> Unit
) {
    // The view is inflated with no parent because the dialog supplies its own container through
    // setView.
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_shared_item, null)
    val nameInput = view.findViewById<TextInputEditText>(R.id.input_name)
    val groupInput = view.findViewById<AutoCompleteTextView>(R.id.input_group)

    val groupAdapter = ArrayAdapter<String>(
        context,
        android.R.layout.simple_dropdown_item_1line,
        groups
    )
    groupInput.setAdapter(groupAdapter)
    groupInput.threshold = 0
    // Gaining focus opens the suggestion list straight away, so every group is offered before
    // anything is typed.
    groupInput.setOnFocusChangeListener { _, hasFocus ->
        if (hasFocus) groupInput.showDropDown()
    }
    // A tap on a field that already has focus fires no focus change, so the click listener reopens
    // the list.
    groupInput.setOnClickListener { groupInput.showDropDown() }

    val alertDialog = MaterialAlertDialogBuilder(context)
        .setTitle(R.string.add_item)
        .setView(view)
        .setPositiveButton(R.string.add) { _, _ ->
            val n = nameInput.text?.toString()?.trim()
            // The dialog still closes on a blank name; the entry is simply dropped without calling
            // onAdd.
            if (n.isNullOrEmpty()) return@setPositiveButton
            // The group may come back as an empty string when the field is left blank.
            val g = groupInput.text?.toString()?.trim() ?: ""
            onAdd(n, g)
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
    // The window may be null, so the move is skipped in that case. It is done after show() so that
    // it applies to the live window.
    alertDialog.window?.let { win ->
        win.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        val lp = win.attributes
        // A vertical offset of 0 places the dialog flush against the top edge. The attributes are
        // written back because changing the returned object alone does not update the window.
        lp.y = 0
        win.attributes = lp
    }
}

fun showRenameAisleDialog(
    context: Context,
    currentName: String,
    onRename: (newName: String) -> Unit
) {
    // The layout's root view is the TextInputLayout itself, which is why the inflated view is cast
    // directly.
    val inputLayout = LayoutInflater.from(context)
        .inflate(R.layout.dialog_text_input, null) as TextInputLayout
    val input = inputLayout.findViewById<TextInputEditText>(R.id.text_input)
    inputLayout.hint = context.getString(R.string.aisle_name)
    input.setText(currentName)
    // Selecting the current name means typing replaces it, while the cursor keys allow a partial
    // edit.
    input.selectAll()

    MaterialAlertDialogBuilder(context)
        .setTitle(R.string.rename_aisle)
        .setView(inputLayout)
        .setPositiveButton(R.string.save) { _, _ ->
            val n = input.text?.toString()?.trim()
            // Only a non-blank trimmed name reaches onRename; otherwise the dialog closes with no
            // change.
            if (!n.isNullOrEmpty()) onRename(n)
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
}

fun showAddItemDialog(
    context: Context,
    aisles: List<String>,
    defaultNeeded: Boolean,
    onAdd: (GroceryItem) -> Unit
) {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_item, null)
    val nameInput = view.findViewById<EditText>(R.id.input_name)
    val aisleInput = view.findViewById<AutoCompleteTextView>(R.id.input_aisle)
    val neededCheck = view.findViewById<CheckBox>(R.id.check_needed)
    val weeklyCheck = view.findViewById<CheckBox>(R.id.check_weekly)

    val adapter = ArrayAdapter<String>(
        context,
        android.R.layout.simple_dropdown_item_1line,
        aisles
    )
    aisleInput.setAdapter(adapter)
    aisleInput.threshold = 0
    // Only the needed box takes a caller-supplied start value; the weekly box keeps whatever state
    // the layout gives it.
    neededCheck.isChecked = defaultNeeded

    val alertDialog = MaterialAlertDialogBuilder(context)
        .setTitle(R.string.add_item)
        .setView(view)
        .setPositiveButton(R.string.add) { _, _ ->
            val n = nameInput.text?.toString()?.trim()
            if (n.isNullOrEmpty()) return@setPositiveButton
            val a = aisleInput.text?.toString()?.trim() ?: ""
            // Constructor arguments are positional: the name, aisle, needed and weekly values, in
            // the same order the edit dialog reads them from an item.
            onAdd(GroceryItem(n, a, neededCheck.isChecked, weeklyCheck.isChecked))
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
    alertDialog.window?.let { win ->
        win.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        val lp = win.attributes
        lp.y = 0
        win.attributes = lp
    }
}

fun showEditItemDialog(
    context: Context,
    item: GroceryItem,
    aisles: List<String>,
    onSave: (GroceryItem) -> Unit,
    onDelete: () -> Unit
) {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_item, null)
    val nameInput = view.findViewById<EditText>(R.id.input_name)
    val aisleInput = view.findViewById<AutoCompleteTextView>(R.id.input_aisle)
    val neededCheck = view.findViewById<CheckBox>(R.id.check_needed)
    val weeklyCheck = view.findViewById<CheckBox>(R.id.check_weekly)

    val adapter = ArrayAdapter<String>(
        context,
        android.R.layout.simple_dropdown_item_1line,
        aisles
    )
    aisleInput.setAdapter(adapter)
    aisleInput.threshold = 0

    // The shared item layout is reused here, with every field prefilled from the existing item so
    // that Save can rebuild it.
    nameInput.setText(item.text)
    aisleInput.setText(item.aisleName)
    neededCheck.isChecked = item.needed
    weeklyCheck.isChecked = item.weeklyRecurring

    val alertDialog = MaterialAlertDialogBuilder(context)
        .setTitle(R.string.edit_item)
        .setView(view)
        .setPositiveButton(R.string.save) { _, _ ->
            val n = nameInput.text?.toString()?.trim()
            if (n.isNullOrEmpty()) return@setPositiveButton
            val a = aisleInput.text?.toString()?.trim() ?: ""
            // A new GroceryItem is built from the four field values, and onSave decides what to do
            // with it.
            onSave(GroceryItem(n, a, neededCheck.isChecked, weeklyCheck.isChecked))
        }
        .setNeutralButton(R.string.delete) { _, _ -> onDelete() }
        .setNegativeButton(R.string.cancel, null)
        .show()
    alertDialog.window?.let { win ->
        win.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        val lp = win.attributes
        lp.y = 0
        win.attributes = lp
    }
}

/**
 * Asks for a name in [R.layout.dialog_text_input], prefilled with [prefill] (selected, so typing
 * replaces it). A blank answer is ignored; [onConfirm] gets the trimmed name.
 */
fun showNameDialog(
    context: Context,
    title: String,
    hint: Int,
    prefill: String,
    positive: Int = R.string.save,
    onConfirm: (String) -> Unit
) {
    val inputLayout = LayoutInflater.from(context).inflate(R.layout.dialog_text_input, null) as TextInputLayout
    val editText = inputLayout.findViewById<TextInputEditText>(R.id.text_input)
    // The hint is a string resource id, while the title arrives as a ready-made string.
    inputLayout.hint = context.getString(hint)
    editText.setText(prefill)
    editText.selectAll()

    MaterialAlertDialogBuilder(context)
        .setTitle(title)
        .setView(inputLayout)
        .setPositiveButton(positive) { _, _ ->
            // Blank names are ignored
            val name = editText.text?.toString()?.trim()
            if (!name.isNullOrEmpty()) onConfirm(name)
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
}
