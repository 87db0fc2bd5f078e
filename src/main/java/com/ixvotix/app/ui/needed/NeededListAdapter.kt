/*
 * Turns an ordered list of grocery items into rows with aisle headers and shows those rows in a
 * RecyclerView with two row layouts. buildNeededEntries flattens the items into Header and Item
 * entries, the adapter's element type. getItemViewType picks each row's layout, and
 * onBindViewHolder connects each row's taps to the callbacks given to the constructor. A header
 * appears only where consecutive items change aisle, so items must already be grouped by aisle for
 * each aisle to get a single header.
 */
package com.ixvotix.app.ui.needed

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

/**
 * RecyclerView adapter for the Needed list, grouping items under aisle headers.
 *
 * Callbacks:
 *   onChecked    — item checkbox checked
 *   onItemClick  — item name tapped
 *   onHeaderClick — aisle name tapped
 */
class NeededListAdapter(
    private val onChecked: (GroceryItem) -> Unit,
    private val onItemClick: (GroceryItem) -> Unit,
    private val onHeaderClick: (String) -> Unit
) : ListAdapter<NeededEntry, RecyclerView.ViewHolder>(DIFF) {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1

        /**
         * Row identity: headers match by aisle name and items by text. Two items with the same
         * text count as the same row, and a header never matches an item.
         */
        private val DIFF = object : DiffUtil.ItemCallback<NeededEntry>() {
            override fun areItemsTheSame(a: NeededEntry, b: NeededEntry): Boolean {
                return when {
                    a is NeededEntry.Header && b is NeededEntry.Header -> a.aisleName == b.aisleName
                    a is NeededEntry.Item && b is NeededEntry.Item -> a.item.text == b.item.text
                    else -> false
                }
            }
            // Compares the entries with equals, so an Item row counts as changed when its wrapped
            // GroceryItem is not equal to the new one.
            override fun areContentsTheSame(a: NeededEntry, b: NeededEntry) = a == b
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is NeededEntry.Header) TYPE_HEADER else TYPE_ITEM
    }

    /**
     * viewType is one of the two TYPE_ constants returned by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            val v = inflater.inflate(R.layout.item_needed_header, parent, false)
            HeaderHolder(v)
        } else {
            val v = inflater.inflate(R.layout.item_needed, parent, false)
            ItemHolder(v)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These casts hold because getItemViewType gives each entry the view type whose holder
        // onCreateViewHolder builds for it.
        when (val entry = getItem(position)) {
            is NeededEntry.Header -> (holder as HeaderHolder).bind(entry.aisleName, onHeaderClick)
            is NeededEntry.Item -> (holder as ItemHolder).bind(entry.item, onChecked, onItemClick)
        }
    }

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text: TextView = view.findViewById(R.id.header_text)

        fun bind(aisleName: String, onHeaderClick: (String) -> Unit) {
            text.text = aisleName
            text.setOnClickListener { onHeaderClick(aisleName) }
        }
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.item_name)
        private val checkbox: CheckBox = view.findViewById(R.id.item_checkbox)

        fun bind(
            item: GroceryItem,
            onChecked: (GroceryItem) -> Unit,
            onItemClick: (GroceryItem) -> Unit
        ) {
            name.text = item.text
            name.setOnClickListener { onItemClick(item) }

            // Rows always start unchecked; checking one fires onChecked.
            checkbox.isChecked = false
            // Clear any listener left from a previous binding.
            checkbox.setOnCheckedChangeListener(null)
            // Only a change to checked calls onChecked; unchecking does nothing.
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) onChecked(item)
            }
        }
    }
}

/**
 * Builds a flat NeededEntry list from the given items.
 * Inserts a Header whenever the aisle name differs from the previous item's.
 */
fun buildNeededEntries(items: List<GroceryItem>): List<NeededEntry> {
    val result = mutableListOf<NeededEntry>()
    // Starting at null means the first item always emits a header, since aisle names are non-null
    // Strings. Empty input returns an empty list.
    var currentAisle: String? = null
    // Aisles A, A, B, A give Header A, item, item, Header B, item, Header A, item.
    items.forEach { item ->
        if (item.aisleName != currentAisle) {
            // New aisle group: emit a header row first
            result.add(NeededEntry.Header(item.aisleName))
            currentAisle = item.aisleName
        }
        result.add(NeededEntry.Item(item))
    }
    return result
}
