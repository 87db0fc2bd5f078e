package com.ixvotix.app.ui.packing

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
import com.ixvotix.app.data.PackingItem

class RecurringPackingAdapter(
    private val onActiveToggle: (PackingItem, Boolean) -> Unit,
    private val onItemClick: (PackingItem) -> Unit,
) : ListAdapter<RecurringPackingEntry, RecyclerView.ViewHolder>(DIFF) {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1

        private val DIFF = object : DiffUtil.ItemCallback<RecurringPackingEntry>() {
            override fun areItemsTheSame(a: RecurringPackingEntry, b: RecurringPackingEntry): Boolean {
                return when {
                    // Header and item entries are never the same, so a row never switches view
                    // type in place.
                    a is RecurringPackingEntry.Header && b is RecurringPackingEntry.Header ->
                        a.categoryName == b.categoryName
                    // Items are identified by text alone, so two items with equal text count as
                    // the same row.
                    a is RecurringPackingEntry.Item && b is RecurringPackingEntry.Item ->
                        a.item.text == b.item.text
                    else -> false
                }
            }

            // Uses the entries' equals, so any field change rebinds the row.
            override fun areContentsTheSame(a: RecurringPackingEntry, b: RecurringPackingEntry): Boolean =
                a == b
        }
    }

    /**
     * onCreateViewHolder and the casts in onBindViewHolder rely on this mapping of entry type to
     * view type.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is RecurringPackingEntry.Header) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(inflater.inflate(R.layout.item_needed_header, parent, false))
        } else {
            ItemHolder(inflater.inflate(R.layout.item_needed, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entry = getItem(position)
        if (entry is RecurringPackingEntry.Header) {
            (holder as HeaderHolder).bind(entry.categoryName)
        } else if (entry is RecurringPackingEntry.Item) {
            (holder as ItemHolder).bind(entry.item, onActiveToggle, onItemClick)
        }
    }

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text: TextView = view.findViewById(R.id.header_text)
        fun bind(categoryName: String) { text.text = categoryName }
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.item_name)
        private val checkbox: CheckBox = view.findViewById(R.id.item_checkbox)

        fun bind(
            item: PackingItem,
            onActiveToggle: (PackingItem, Boolean) -> Unit,
            onItemClick: (PackingItem) -> Unit,
        ) {
            name.text = item.text
            // Active items are shown in bold, matching the checked state below.
            name.setTypeface(null, if (item.active) Typeface.BOLD else Typeface.NORMAL)
            name.setOnClickListener { onItemClick(item) }
            // The old listener is cleared first so that setting isChecked on a recycled holder
            // does not report a toggle for its previously bound item.
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = item.active
            // The listener captures the item bound now, so toggles apply to the current row.
            checkbox.setOnCheckedChangeListener { _, isChecked -> onActiveToggle(item, isChecked) }
        }
    }
}

/**
 * [buildRecurringPackingEntries] flattens the recurring item list into
 * category headers and item rows for the recurring packing tab.
 *
 * Uncategorized items sort into a trailing group with no header.
 */

/** Sort key for uncategorized items so they sort after every named category. */
private const val UNCATEGORIZED_SORT_KEY = "\uFFFF"

/**
 * Flattens the recurring (repeatable) items into a flat list of
 * [RecurringPackingEntry]s: items sorted by category then by text, with a
 * single [RecurringPackingEntry.Header] at the start of each non-blank
 * category group. Blank categories go to a trailing group with no header.
 *
 * Header placement is tracked by a `currentCategory` string compared against
 * each item's category, so a category header is emitted once per group.
 */
fun buildRecurringPackingEntries(items: List<PackingItem>): List<RecurringPackingEntry> {
    // Blank categories sort under UNCATEGORIZED_SORT_KEY, after every named category; items in the
    // same category are ordered by text.
    val sorted = items.sortedWith(
        compareBy({ it.categoryName.ifBlank { UNCATEGORIZED_SORT_KEY } }, { it.text })
    )
    val entries = mutableListOf<RecurringPackingEntry>()
    // Starts null so the first item always opens a group; empty input yields an empty list.
    var currentCategory: String? = null
    for (item in sorted) {
        if (item.categoryName != currentCategory) {
            // Blank groups get no header but still update currentCategory, so the next named group
            // is still detected.
            if (item.categoryName.isNotBlank()) {
                entries.add(RecurringPackingEntry.Header(item.categoryName))
            }
            currentCategory = item.categoryName
        }
        entries.add(RecurringPackingEntry.Item(item))
    }
    return entries
}
