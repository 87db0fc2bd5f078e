/*
 * Models one row of the recurring list: a category header or an item.
 */
package com.ixvotix.app.ui.todo

import com.ixvotix.app.data.TodoItem

sealed class RecurringEntry {
    data class Header(val categoryName: String) : RecurringEntry()
    data class Item(val item: TodoItem) : RecurringEntry()
}
