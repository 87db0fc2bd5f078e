package com.ixvotix.app.ui.todo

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

class TodoListAdapter(
    private val onChecked: (TodoItem) -> Unit,
    private val onItemClick: (TodoItem) -> Unit
) : ListAdapter<TodoEntry, RecyclerView.ViewHolder>(DIFF) {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1

        /**
         * Entries of different kinds never count as the same row, so a header that becomes an item
         * is handled as a removal plus an insertion.
         */
        private val DIFF = object : DiffUtil.ItemCallback<TodoEntry>() {
            // Items are identified by their text and list name
            override fun areItemsTheSame(a: TodoEntry, b: TodoEntry): Boolean {
                return when {
                    a is TodoEntry.Header && b is TodoEntry.Header ->
                        a.categoryName == b.categoryName
                    a is TodoEntry.Item && b is TodoEntry.Item ->
                        a.item.text == b.item.text && a.item.listName == b.item.listName
                    else -> false
                }
            }

            override fun areContentsTheSame(a: TodoEntry, b: TodoEntry): Boolean = a == b
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The casts in onBindViewHolder depend on this mapping matching the holders that
        // onCreateViewHolder creates.
        return if (getItem(position) is TodoEntry.Header) TYPE_HEADER else TYPE_ITEM
    }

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
            is TodoEntry.Header -> (holder as HeaderHolder).bind(entry.categoryName)
            is TodoEntry.Item -> (holder as ItemHolder).bind(entry.item, onChecked, onItemClick)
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

        fun bind(item: TodoItem, onChecked: (TodoItem) -> Unit, onItemClick: (TodoItem) -> Unit) {
            name.text = item.text
            name.setOnClickListener { onItemClick(item) }

            // Reset the recycled checkbox without firing the old listener
            checkbox.setOnCheckedChangeListener(null)
            // The box always shows as unchecked after binding, and only a change to checked calls
            // onChecked; unchecking reports nothing.
            checkbox.isChecked = false
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) onChecked(item)
            }
        }
    }
}

/**
 * Example with categories [Home, Work] and items Work/b, Home/a, blank/c, Garden/d: the blank and
 * Garden categories both rank Int.MAX_VALUE, and the blank name sorts first. The result is Header
 * Home, a, Header Work, b, c, Header Garden, d.
 */
fun buildTodoEntries(items: List<TodoItem>, categories: List<String>): List<TodoEntry> {
    // Items in unknown categories sort last, by category name; within a category, by text
    val sorted = items.sortedWith(
        compareBy<TodoItem> { categories.indexOf(it.categoryName).takeIf { i -> i != -1 } ?: Int.MAX_VALUE }
            .thenBy { it.categoryName }
            .thenBy { it.text }
    )
    val result = mutableListOf<TodoEntry>()
    var lastHeader: String? = null
    for (item in sorted) {
        if (item.categoryName != lastHeader) {
            // A blank category still updates lastHeader but adds no header row, so its items
            // follow straight after the previous group.
            if (item.categoryName.isNotBlank()) result.add(TodoEntry.Header(item.categoryName))
            lastHeader = item.categoryName
        }
        result.add(TodoEntry.Item(item))
    }
    return result
}
