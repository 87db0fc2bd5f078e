package com.ixvotix.app.ui.allitems

import com.ixvotix.app.data.GroceryItem

/** Rows in the All Items screen — aisle headers interleaved with item rows. */
sealed class AllEntry {
    /**
     * Data classes, so the adapter's contents check compares fields by value.
     */
    data class Header(val aisleName: String) : AllEntry()
    data class Item(val item: GroceryItem) : AllEntry()
}
