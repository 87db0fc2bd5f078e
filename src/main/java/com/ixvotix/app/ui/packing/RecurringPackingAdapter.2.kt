package com.ixvotix.app.ui.packing

import com.ixvotix.app.data.PackingItem

/**
 * [buildRecurringPackingEntries] flattens the recurring item list into
 * category headers and item rows for the recurring packing tab.
 *
 * Uncategorized items sort into a trailing group with no header.
 */

/** Sort key for uncategorized items so they sort after every named category. */
private const val UNCATEGORIZED_SORT_KEY = "\uFFFF"

/**
 * Flattens the recurring (repeatable) items into a flat list of
 * [RecurringPackingEntry]s: items sorted by category then by text, with a
 * single [RecurringPackingEntry.Header] at the start of each non-blank
 * category group. Blank categories go to a trailing group with no header.
 *
 * Header placement is tracked by a `currentCategory` string compared against
 * each item's category, so a category header is emitted once per group.
 */
fun buildRecurringPackingEntries(items: List<PackingItem>): List<RecurringPackingEntry> {
    // Blank categories sort under UNCATEGORIZED_SORT_KEY, after every named category; items in the
    // same category are ordered by text.
    val sorted = items.sortedWith(
        compareBy({ it.categoryName.ifBlank { UNCATEGORIZED_SORT_KEY } }, { it.text })
    )
    val entries = mutableListOf<RecurringPackingEntry>()
    // Starts null so the first item always opens a group; empty input yields an empty list.
    var currentCategory: String? = null
    for (item in sorted) {
        if (item.categoryName != currentCategory) {
            // Blank groups get no header but still update currentCategory, so the next named group
            // is still detected.
            if (item.categoryName.isNotBlank()) {
                entries.add(RecurringPackingEntry.Header(item.categoryName))
            }
            currentCategory = item.categoryName
        }
        entries.add(RecurringPackingEntry.Item(item))
    }
    return entries
}
