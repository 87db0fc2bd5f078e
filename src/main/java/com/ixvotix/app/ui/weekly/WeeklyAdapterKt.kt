package com.ixvotix.app.ui.weekly

import com.ixvotix.app.data.GroceryItem

fun buildWeeklyEntries(items: List<GroceryItem>, aisleOrder: List<String>): List<WeeklyEntry> {
    // Only weekly recurring items are listed; others are dropped before sorting.
    val filtered = items.filter { it.weeklyRecurring }
    // Items in unknown aisles sort last, by aisle name; within an aisle, by text
    val sorted = filtered.sortedWith(
        compareBy<GroceryItem> { aisleOrder.indexOf(it.aisleName).takeIf { i -> i != -1 } ?: Int.MAX_VALUE }
            .thenBy { it.aisleName }
            .thenBy { it.text }
    )
    val result = mutableListOf<WeeklyEntry>()
    var lastHeader: String? = null
    for (item in sorted) {
        if (item.aisleName != lastHeader) {
            // Every aisle, including a blank name, gets its own header here.
            result.add(WeeklyEntry.Header(item.aisleName))
            lastHeader = item.aisleName
        }
        result.add(WeeklyEntry.Item(item))
    }
    return result
}
