/*
 * Shows the grocery items marked as weekly-recurring in a list grouped under aisle headers, with a
 * checkbox for each item's needed flag. buildWeeklyEntries filters and sorts the items, then puts
 * a Header before each aisle's run of items. The adapter diffs that flat list and binds headers
 * and items to separate holder types. Clicks and checkbox changes go back through the three
 * constructor callbacks, and the adapter changes no item data itself.
 */
package com.ixvotix.app.ui.weekly

import android.graphics.Typeface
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

class WeeklyAdapter(
    private val onNeededToggle: (GroceryItem, Boolean) -> Unit,
    private val onItemClick: (GroceryItem) -> Unit,
    private val onHeaderClick: (String) -> Unit,
) : ListAdapter<WeeklyEntry, RecyclerView.ViewHolder>(DIFF) {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1

        /**
         * Headers match by aisle name and items by item text, so a header never matches an item.
         * Contents compare by WeeklyEntry equality, which for an Item uses the GroceryItem's
         * equals.
         */
        private val DIFF = object : DiffUtil.ItemCallback<WeeklyEntry>() {
            override fun areItemsTheSame(a: WeeklyEntry, b: WeeklyEntry) = when {
                a is WeeklyEntry.Header && b is WeeklyEntry.Header -> a.aisleName == b.aisleName
                a is WeeklyEntry.Item && b is WeeklyEntry.Item -> a.item.text == b.item.text
                else -> false
            }
            override fun areContentsTheSame(a: WeeklyEntry, b: WeeklyEntry) = a == b
        }
    }

    /**
     * onCreateViewHolder picks the holder class from this value, so the casts in onBindViewHolder
     * line up with the entry type.
     */
    override fun getItemViewType(position: Int) =
        if (getItem(position) is WeeklyEntry.Header) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) HeaderHolder(inflater.inflate(R.layout.item_needed_header, parent, false))
        else ItemHolder(inflater.inflate(R.layout.item_needed, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val entry = getItem(position)) {
            is WeeklyEntry.Header -> (holder as HeaderHolder).bind(entry.aisleName, onHeaderClick)
            is WeeklyEntry.Item -> (holder as ItemHolder).bind(entry.item, onNeededToggle, onItemClick)
        }
    }

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text: TextView = view.findViewById(R.id.header_text)
        fun bind(aisleName: String, onHeaderClick: (String) -> Unit) {
            text.text = aisleName
            // The listener is set again on every bind, so a recycled header reports its current
            // aisle.
            text.setOnClickListener { onHeaderClick(aisleName) }
        }
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.item_name)
        private val checkbox: CheckBox = view.findViewById(R.id.item_checkbox)

        fun bind(
            item: GroceryItem,
            onNeededToggle: (GroceryItem, Boolean) -> Unit,
            onItemClick: (GroceryItem) -> Unit,
        ) {
            name.text = item.text
            // The typeface is set on every bind, either way, because recycled holders keep the
            // previous row's style.
            name.setTypeface(null, if (item.needed) Typeface.BOLD else Typeface.NORMAL)
            name.setOnClickListener { onItemClick(item) }
            // Detach the old listener so restoring the state doesn't fire a toggle
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = item.needed
            // Reports the new checked state only; neither the item's needed flag nor the bold text
            // changes here.
            checkbox.setOnCheckedChangeListener { _, isChecked -> onNeededToggle(item, isChecked) }
        }
    }
}

/**
 * Example: aisleOrder [Produce, Dairy] with Milk in Dairy, Apples in Produce and Soap in Household
 * gives Produce, Apples, Dairy, Milk, Household, Soap. Household's indexOf is -1, which maps to
 * Int.MAX_VALUE, so it sorts last.
 */
fun buildWeeklyEntries(items: List<GroceryItem>, aisleOrder: List<String>): List<WeeklyEntry> {
    val filtered = items.filter { it.weeklyRecurring }
    // Items in unknown aisles sort last, by aisle name; within an aisle, by text
    val sorted = filtered.sortedWith(
        compareBy<GroceryItem> { aisleOrder.indexOf(it.aisleName).takeIf { i -> i != -1 } ?: Int.MAX_VALUE }
            .thenBy { it.aisleName }
            .thenBy { it.text }
    )
    val result = mutableListOf<WeeklyEntry>()
    // Sorting keeps each aisle's items together, so comparing with the previous aisle adds one
    // header per aisle. An empty input gives an empty list.
    var lastHeader: String? = null
    for (item in sorted) {
        if (item.aisleName != lastHeader) {
            result.add(WeeklyEntry.Header(item.aisleName))
            lastHeader = item.aisleName
        }
        result.add(WeeklyEntry.Item(item))
    }
    return result
}
