/*
 * Shows grocery items grouped under aisle headers in a RecyclerView, and builds that row list by
 * sorting items and inserting a header wherever the aisle changes. The adapter picks a view type
 * for each entry, inflates a header or item layout, and binds the holder to the callbacks the
 * caller supplies. Checkbox toggles and clicks go straight to those lambdas. DiffUtil treats
 * headers as the same row by aisle name and items by text.
 */
package com.ixvotix.app.ui.allitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.ixvotix.app.R
import com.ixvotix.app.data.GroceryItem

class AllItemsAdapter(
    private val onNeededToggle: (GroceryItem, Boolean) -> Unit,
    private val onWeeklyToggle: (GroceryItem, Boolean) -> Unit,
    private val onItemClick: (GroceryItem) -> Unit,
    private val onHeaderClick: (aisleName: String) -> Unit
) : ListAdapter<AllEntry, RecyclerView.ViewHolder>(DIFF) {

    /**
     * onBindViewHolder casts the holder according to the entry's class, so this mapping must agree
     * with the one there.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is AllEntry.Header) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            val v = inflater.inflate(R.layout.item_needed_header, parent, false)
            HeaderHolder(v)
        } else {
            val v = inflater.inflate(R.layout.item_all, parent, false)
            ItemHolder(v)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val entry = getItem(position)) {
            is AllEntry.Header -> (holder as HeaderHolder).bind(entry.aisleName, onHeaderClick)
            is AllEntry.Item -> (holder as ItemHolder).bind(
                entry.item, onNeededToggle, onWeeklyToggle, onItemClick
            )
        }
    }

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text: TextView = view.findViewById(R.id.header_text)
        fun bind(aisleName: String, onHeaderClick: (String) -> Unit) {
            text.text = aisleName
            // The click listener captures this bind's aisle name, and the next bind replaces it.
            text.setOnClickListener { onHeaderClick(aisleName) }
        }
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.item_name)
        private val neededBox: CheckBox = view.findViewById(R.id.check_needed)
        private val weeklyBox: CheckBox = view.findViewById(R.id.check_weekly)

        fun bind(
            item: GroceryItem,
            onNeeded: (GroceryItem, Boolean) -> Unit,
            onWeekly: (GroceryItem, Boolean) -> Unit,
            onItemClick: (GroceryItem) -> Unit
        ) {
            name.text = item.text
            name.setOnClickListener { onItemClick(item) }
            // The listeners are cleared before isChecked is set, so setting the state on a
            // recycled row does not fire the previous item's callback.
            neededBox.setOnCheckedChangeListener(null)
            weeklyBox.setOnCheckedChangeListener(null)
            neededBox.isChecked = item.needed
            weeklyBox.isChecked = item.weeklyRecurring
            // The listeners are attached again only after the state is set, so these callbacks
            // report user taps only.
            neededBox.setOnCheckedChangeListener { _, checked -> onNeeded(item, checked) }
            weeklyBox.setOnCheckedChangeListener { _, checked -> onWeekly(item, checked) }
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1

        private val DIFF = object : DiffUtil.ItemCallback<AllEntry>() {
            override fun areItemsTheSame(a: AllEntry, b: AllEntry): Boolean = when {
                a is AllEntry.Header && b is AllEntry.Header -> a.aisleName == b.aisleName
                // Items are matched by text alone, so two items with the same text count as the
                // same row.
                a is AllEntry.Item && b is AllEntry.Item -> a.item.text == b.item.text
                else -> false
            }

            // A row rebinds whenever an entry differs from its old one by the entries' equals.
            override fun areContentsTheSame(a: AllEntry, b: AllEntry): Boolean = a == b
        }
    }
}

/**
 * Builds the All Items list: all items grouped under aisle headers, aisles in store
 * order and items alphabetical within. Aisles not in aisleOrder sort last.
 */
fun buildAllEntries(items: List<GroceryItem>, aisleOrder: List<String>): List<AllEntry> {
    // Example: aisleOrder [Produce, Dairy] with items in Bakery, Dairy and Produce gives indices
    // Produce 0, Dairy 1 and Bakery MAX_VALUE, so Bakery comes last.
    val sorted = items.sortedWith(
        compareBy<GroceryItem>({ item ->
            val idx = aisleOrder.indexOf(item.aisleName)
            // Unlisted aisles get the largest index, so they sort after every listed aisle, by name.
            if (idx == -1) Int.MAX_VALUE else idx
        }).thenBy { it.aisleName }.thenBy { it.text }
    )
    val entries = mutableListOf<AllEntry>()
    // Sorting puts items from the same aisle next to each other, so one header per aisle is
    // enough. Starting from null gives the first item a header, and empty input returns an empty
    // list.
    var currentAisle: String? = null
    for (item in sorted) {
        if (item.aisleName != currentAisle) {
            entries.add(AllEntry.Header(item.aisleName))
            currentAisle = item.aisleName
        }
        entries.add(AllEntry.Item(item))
    }
    return entries
}
