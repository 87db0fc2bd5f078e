@file:JvmName("AllItemsAdapterKt")

package com.ixvotix.app.ui.allitems

import com.ixvotix.app.data.GroceryItem

/**
 * Builds the All Items list: all items grouped under aisle headers, aisles in store
 * order and items alphabetical within. Aisles not in aisleOrder sort last.
 */
fun buildAllEntries(items: List<GroceryItem>, aisleOrder: List<String>): List<AllEntry> {
    val sorted = items.sortedWith(
        compareBy<GroceryItem>({ byAisle ->
            val idx = aisleOrder.indexOf(byAisle.aisleName)
            // Unlisted aisles get the largest index, so they sort after every listed aisle, by name.
            if (idx == -1) Int.MAX_VALUE else idx
        }).thenBy { it.aisleName }.thenBy { it.text }
    )
    val entries = mutableListOf<AllEntry>()
    // Starts as null, so the first item always opens a header. Empty input returns an empty list.
    var currentAisle: String? = null
    for (item in sorted) {
        if (item.aisleName != currentAisle) {
            entries.add(AllEntry.Header(item.aisleName))
            currentAisle = item.aisleName
        }
        entries.add(AllEntry.Item(item))
    }
    return entries
}
