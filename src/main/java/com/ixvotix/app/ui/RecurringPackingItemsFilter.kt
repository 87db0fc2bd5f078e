package com.ixvotix.app.ui

import androidx.lifecycle.MediatorLiveData
import com.ixvotix.app.data.PackingItem

private class RecurringPackingItemsFilter(
    private val liveData: MediatorLiveData<List<PackingItem>>
) : (List<PackingItem>) -> Unit {
    override fun invoke(todoItems: List<PackingItem>) {
        // Inactive recurring items stay in this list, unlike the current-items filter.
        liveData.value = todoItems.filter { it.recurring }
    }
}
