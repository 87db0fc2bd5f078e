package com.ixvotix.app.ui.todo

import com.ixvotix.app.data.TodoItem

fun buildTodoEntries(items: List<TodoItem>, categories: List<String>): List<TodoEntry> {
    // Items in unknown categories sort last, by category name; within a category, by text
    val sorted = items.sortedWith(
        compareBy<TodoItem> { categories.indexOf(it.categoryName).takeIf { i -> i != -1 } ?: Int.MAX_VALUE }
            .thenBy { it.categoryName }
            .thenBy { it.text }
    )
    val result = mutableListOf<TodoEntry>()
    // Null start means the first item always opens a new group.
    var lastHeader: String? = null
    for (item in sorted) {
        if (item.categoryName != lastHeader) {
            // Blank category names get no header, but still count as a group change, so their
            // items follow the previous group without a divider.
            if (item.categoryName.isNotBlank()) result.add(TodoEntry.Header(item.categoryName))
            lastHeader = item.categoryName
        }
        result.add(TodoEntry.Item(item))
    }
    return result
}
