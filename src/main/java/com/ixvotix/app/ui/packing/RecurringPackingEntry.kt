package com.ixvotix.app.ui.packing

import com.ixvotix.app.data.PackingItem

/** Row model: either a category header or an item row. */
sealed class RecurringPackingEntry {
    /** Category section label. */
    data class Header(val categoryName: String) : RecurringPackingEntry()

    /** A row for a single recurring packing item. */
    data class Item(val item: PackingItem) : RecurringPackingEntry()
}
