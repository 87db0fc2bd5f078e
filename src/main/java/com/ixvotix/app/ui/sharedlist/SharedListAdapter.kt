/*
 * Shows a grouped checklist in a RecyclerView. buildSharedListEntries flattens the items into a
 * sequence of headers and items, and SharedListAdapter picks a header row or an item row for each
 * entry. DiffUtil matches headers by group name and items by their text, so two items with the
 * same text count as the same row. Checked items show struck-through, dimmed text followed by a
 * short checker name. Tapping a checkbox passes the bound item to onToggle.
 */
package com.ixvotix.app.ui.sharedlist

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixvotix.app.R
import com.ixvotix.app.data.SharedListItem

class SharedListAdapter(
    private val onToggle: (SharedListItem) -> Unit
) : ListAdapter<SharedListEntry, RecyclerView.ViewHolder>(DIFF) {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1

        private val DIFF = object : DiffUtil.ItemCallback<SharedListEntry>() {
            override fun areItemsTheSame(a: SharedListEntry, b: SharedListEntry) = when {
                a is SharedListEntry.Header && b is SharedListEntry.Header -> a.groupName == b.groupName
                a is SharedListEntry.Item && b is SharedListEntry.Item -> a.item.text == b.item.text
                else -> false
            }
            override fun areContentsTheSame(a: SharedListEntry, b: SharedListEntry) = a == b
        }
    }

    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is SharedListEntry.Header -> TYPE_HEADER
        is SharedListEntry.Item -> TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than TYPE_HEADER gets the item layout.
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(inflater.inflate(R.layout.item_needed_header, parent, false))
        } else {
            ItemHolder(inflater.inflate(R.layout.item_shared_list, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val entry = getItem(position)) {
            is SharedListEntry.Header -> (holder as HeaderHolder).bind(entry.groupName)
            is SharedListEntry.Item -> (holder as ItemHolder).bind(entry.item, onToggle)
        }
    }

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text: TextView = view.findViewById(R.id.header_text)
        fun bind(groupName: String) {
            text.text = groupName
        }
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.item_name)
        private val checkbox: CheckBox = view.findViewById(R.id.item_checkbox)

        fun bind(item: SharedListItem, onToggle: (SharedListItem) -> Unit) {
            if (item.checked) {
                val spannable = SpannableStringBuilder(item.text)
                spannable.setSpan(
                    StrikethroughSpan(), 0, item.text.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Append who checked it
                val who = item.checkedBy.substringBefore('@')
                if (who.isNotEmpty()) {
                    spannable.append("  $who")
                    // The smaller text starts after the two spaces. For text "Milk" and who "sam",
                    // the result is "Milk  sam" (length 9) and the span covers 6 to 9.
                    spannable.setSpan(
                        RelativeSizeSpan(0.8f), item.text.length + 2, spannable.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                name.text = spannable
                name.alpha = 0.4f
            } else {
                name.text = item.text
                name.alpha = 1f
            }

            // Removes the listener of the item this recycled holder showed before, so setting
            // isChecked during bind does not call onToggle.
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = item.checked
            // The new checked state is ignored. onToggle gets the item as it was bound, with its
            // old checked value.
            checkbox.setOnCheckedChangeListener { _, _ -> onToggle(item) }
        }
    }
}

/**
 * Puts the groups named in groups first, in that order. The remaining groups follow in the order
 * they first appear in items. Each header is followed by its items in input order.
 */
fun buildSharedListEntries(
    groups: List<String>,
    items: List<SharedListItem>
): List<SharedListEntry> {
    val entries = mutableListOf<SharedListEntry>()
    val byGroup = items.groupBy { it.group }
    val fixedGroups = groups.toSet()

    // Fixed groups in order
    for (group in groups) {
        // A listed group with no items gets no header.
        val groupItems = byGroup[group] ?: continue
        entries.add(SharedListEntry.Header(group))
        groupItems.forEach { entries.add(SharedListEntry.Item(it)) }
    }

    // Custom groups
    val customGroups = byGroup.keys.filter { it !in fixedGroups }
    for (group in customGroups) {
        entries.add(SharedListEntry.Header(group))
        byGroup[group]?.forEach { entries.add(SharedListEntry.Item(it)) }
    }

    return entries
}
