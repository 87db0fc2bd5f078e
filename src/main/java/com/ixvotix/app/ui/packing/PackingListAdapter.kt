package com.ixvotix.app.ui.packing

import com.ixvotix.app.data.PackingItem

fun buildPackingEntries(items: List<PackingItem>, categories: List<String>): List<PackingEntry> {
    // Items in unknown categories are sorted after all known categories.
    val sorted = items.sortedWith(compareBy(
        { categories.indexOf(it.categoryName).let { index -> if (index == -1) Int.MAX_VALUE else index } },
        { it.text },
    ))
    val entries = ArrayList<PackingEntry>()
    var lastCategory: String? = null
    for (item in sorted) {
        if (item.categoryName != lastCategory) {
            // Blank category names get no header, but still update lastCategory, so a following
            // named category still gets its own header.
            if (item.categoryName.isNotBlank()) {
                entries.add(PackingEntry.Header(item.categoryName))
            }
            lastCategory = item.categoryName
        }
        entries.add(PackingEntry.Item(item))
    }
    return entries
}
