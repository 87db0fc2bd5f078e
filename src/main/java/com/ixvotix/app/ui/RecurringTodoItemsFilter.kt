package com.ixvotix.app.ui

import androidx.lifecycle.MediatorLiveData
import com.ixvotix.app.data.TodoItem

private class RecurringTodoItemsFilter(
    private val liveData: MediatorLiveData<List<TodoItem>>
) : (List<TodoItem>) -> Unit {
    override fun invoke(todoItems: List<TodoItem>) {
        // Keeps every recurring item, whether active or not, replacing the mediator's value.
        liveData.value = todoItems.filter { it.recurring }
    }
}
