/*
 * Keeps packing items that are non-recurring, or recurring and active, and writes that list as the
 * MediatorLiveData's new value on every call.
 */
package com.ixvotix.app.ui

import androidx.lifecycle.MediatorLiveData
import com.ixvotix.app.data.PackingItem

internal class CurrentPackingItemsFilter(
    private val liveData: MediatorLiveData<List<PackingItem>>
) : (List<PackingItem>) -> Unit {
    override fun invoke(items: List<PackingItem>) {
        // Include non-recurring items and active recurring items
        liveData.value = items.filter { !it.recurring || it.active }
    }
}
