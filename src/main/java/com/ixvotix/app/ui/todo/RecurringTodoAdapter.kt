package com.ixvotix.app.ui.todo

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
import com.ixvotix.app.data.TodoItem

class RecurringTodoAdapter(
    private val onActiveToggle: (TodoItem, Boolean) -> Unit,
    private val onItemClick: (TodoItem) -> Unit
) : ListAdapter<RecurringEntry, RecyclerView.ViewHolder>(DIFF) {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1

        private val DIFF = object : DiffUtil.ItemCallback<RecurringEntry>() {
            // A header and an item never match. Headers match by category name, and items match by
            // text plus list name, the same key the add screen uses.
            override fun areItemsTheSame(a: RecurringEntry, b: RecurringEntry) = when {
                a is RecurringEntry.Header && b is RecurringEntry.Header ->
                    a.categoryName == b.categoryName
                a is RecurringEntry.Item && b is RecurringEntry.Item ->
                    a.item.text == b.item.text && a.item.listName == b.item.listName
                else -> false
            }
            // Data class equality, so a change to any field, such as active, rebinds the row.
            override fun areContentsTheSame(a: RecurringEntry, b: RecurringEntry) = a == b
        }
    }

    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is RecurringEntry.Header) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(inflater.inflate(R.layout.item_needed_header, parent, false))
        } else {
            ItemHolder(inflater.inflate(R.layout.item_needed, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val entry = getItem(position)) {
            is RecurringEntry.Header -> (holder as HeaderHolder).bind(entry.categoryName)
            is RecurringEntry.Item   -> (holder as ItemHolder).bind(entry.item, onActiveToggle, onItemClick)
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

        fun bind(
            item: TodoItem,
            onActiveToggle: (TodoItem, Boolean) -> Unit,
            onItemClick: (TodoItem) -> Unit
        ) {
            name.text = item.text
            name.setTypeface(null, if (item.active) Typeface.BOLD else Typeface.NORMAL)
            name.setOnClickListener { onItemClick(item) }
            // Recycled holders still carry the previous item's listener, so it is removed before
            // isChecked is set; otherwise binding would fire a toggle for the wrong item.
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = item.active
            // The toggle only reports the change; bold text follows once the caller submits an
            // updated list.
            checkbox.setOnCheckedChangeListener { _, isChecked -> onActiveToggle(item, isChecked) }
        }
    }
}

/**
 * Sorts recurring items by category (blank categories last) and then by text, and
 * flattens them into a list where each non-blank category is preceded by a
 * [RecurringEntry.Header] row followed by its items.
 */
fun buildRecurringEntries(items: List<TodoItem>): List<RecurringEntry> {
    val grouped = items.sortedWith(
        compareBy({ it.categoryName.ifBlank { "\uffff" } }, { it.text })
    )
    val entries = mutableListOf<RecurringEntry>()
    var lastCategory: String? = null
    for (item in grouped) {
        // A change to a blank category still updates lastCategory but adds no header, so
        // blank-category items follow the last group with no header. For example, Milk/Dairy,
        // Eggs/Dairy and Tape/"" give Header(Dairy), Eggs, Milk, Tape.
        if (item.categoryName != lastCategory) {
            if (item.categoryName.isNotBlank()) entries.add(RecurringEntry.Header(item.categoryName))
            lastCategory = item.categoryName
        }
        entries.add(RecurringEntry.Item(item))
    }
    return entries
}
