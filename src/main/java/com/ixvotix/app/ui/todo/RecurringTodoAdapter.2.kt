package com.ixvotix.app.ui.todo

import com.ixvotix.app.data.TodoItem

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
        // Items in a blank category get no header.
        if (item.categoryName != lastCategory) {
            if (item.categoryName.isNotBlank()) entries.add(RecurringEntry.Header(item.categoryName))
            lastCategory = item.categoryName
        }
        entries.add(RecurringEntry.Item(item))
    }
    return entries
}
