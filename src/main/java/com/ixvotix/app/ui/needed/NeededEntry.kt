package com.ixvotix.app.ui.needed

import com.ixvotix.app.data.GroceryItem

/**
 * Sealed class representing a row in the Needed list.
 */
sealed class NeededEntry {
    /**
     * Aisle row; its name is also the key for diffing and clicks.
     */
    data class Header(val aisleName: String) : NeededEntry()
    data class Item(val item: GroceryItem) : NeededEntry()
}
