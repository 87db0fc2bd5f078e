/*
 * Writes only the recurring packing items into the given MediatorLiveData, replacing its value
 * each time it is invoked, with their order kept.
 */
package com.ixvotix.app.ui

import androidx.lifecycle.MediatorLiveData
import com.ixvotix.app.data.PackingItem

private class RecurringPackingItemsFilter(
    private val liveData: MediatorLiveData<List<PackingItem>>
) : (List<PackingItem>) -> Unit {
    override fun invoke(items: List<PackingItem>) {
        liveData.value = items.filter { it.recurring }
    }
}
