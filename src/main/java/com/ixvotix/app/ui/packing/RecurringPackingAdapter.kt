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
