/*
 * Shows packing items as a RecyclerView list of category header rows and item rows.
 * buildPackingEntries sorts the items and flattens them into PackingEntry values, which the
 * fragment submits to PackingListAdapter. The adapter's DIFF callback matches old and new entries
 * so updates animate in place. getItemViewType, onCreateViewHolder and onBindViewHolder must agree
 * on which rows are headers. Each item row reports a tap on its name through onItemClick and a
 * tick of its checkbox through onChecked.
 */
package com.ixvotix.app.ui.packing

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

class PackingListAdapter(
    private val onChecked: (PackingItem) -> Unit,
    private val onItemClick: (PackingItem) -> Unit
) : ListAdapter<PackingEntry, RecyclerView.ViewHolder>(DIFF) {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1

        /**
         * A Header and an Item are never the same row. Content equality uses the entry's equals,
         * so an item whose other fields change is rebound in place rather than removed and
         * inserted.
         */
        private val DIFF = object : DiffUtil.ItemCallback<PackingEntry>() {
            // Packing items are identified by their text alone
            override fun areItemsTheSame(a: PackingEntry, b: PackingEntry): Boolean {
                return when {
                    a is PackingEntry.Header && b is PackingEntry.Header ->
                        a.categoryName == b.categoryName
                    a is PackingEntry.Item && b is PackingEntry.Item ->
                        a.item.text == b.item.text
                    else -> false
                }
            }

            override fun areContentsTheSame(a: PackingEntry, b: PackingEntry): Boolean = a == b
        }
    }

    /**
     * TYPE_HEADER and TYPE_ITEM are the only two view types, and onCreateViewHolder picks its
     * layout from the same split.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is PackingEntry.Header) TYPE_HEADER else TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(inflater.inflate(R.layout.item_needed_header, parent, false))
        } else {
            ItemHolder(inflater.inflate(R.layout.item_needed, parent, false))
        }
    }

    /**
     * The casts hold only because getItemViewType created the holder from the same entry kind at
     * this position. A new entry subtype would need its own branch here and a view type of its
     * own.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val entry = getItem(position)) {
            is PackingEntry.Header -> (holder as HeaderHolder).bind(entry.categoryName)
            is PackingEntry.Item -> (holder as ItemHolder).bind(entry.item, onChecked, onItemClick)
        }
    }

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text: TextView = view.findViewById(R.id.header_text)

        fun bind(categoryName: String) {
            text.text = categoryName
        }
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.item_name)
        private val checkbox: CheckBox = view.findViewById(R.id.item_checkbox)

        fun bind(item: PackingItem, onChecked: (PackingItem) -> Unit, onItemClick: (PackingItem) -> Unit) {
            name.text = item.text
            name.setOnClickListener { onItemClick(item) }

            // Reset the recycled checkbox without firing the old listener
            checkbox.setOnCheckedChangeListener(null)
            // Every row is bound unchecked. Ticking one hands the item to onChecked, which removes
            // or deactivates it, so a checked state is never stored. Unticking reports nothing.
            checkbox.isChecked = false
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) onChecked(item)
            }
        }
    }
}

/**
 * Example: with categories ["Clothes", "Toiletries"] and items Toothbrush/Toiletries,
 * Socks/Clothes and Kite/Beach, the output is Header Clothes, Socks, Header Toiletries,
 * Toothbrush, Header Beach, Kite.
 */
fun buildPackingEntries(items: List<PackingItem>, categories: List<String>): List<PackingEntry> {
    // Items in unknown categories are sorted after all known categories, by category name.
    val sorted = items.sortedWith(compareBy(
        { categories.indexOf(it.categoryName).let { index -> if (index == -1) Int.MAX_VALUE else index } },
        { it.categoryName },
        { it.text },
    ))
    val entries = ArrayList<PackingEntry>()
    // Starting from null makes the first item always open a group. Because sorting keeps each
    // category contiguous, each category opens a group and gets at most one header, and a blank
    // category gets none.
    var lastCategory: String? = null
    for (item in sorted) {
        if (item.categoryName != lastCategory) {
            if (item.categoryName.isNotBlank()) {
                entries.add(PackingEntry.Header(item.categoryName))
            }
            lastCategory = item.categoryName
        }
        entries.add(PackingEntry.Item(item))
    }
    return entries
}
