/*
 * Row model for the to-do list: a category header or one item.
 */
package com.ixvotix.app.ui.todo

import com.ixvotix.app.data.TodoItem

sealed class TodoEntry {
    data class Header(val categoryName: String) : TodoEntry()
    data class Item(val item: TodoItem) : TodoEntry()
}
