/*
 * Row model for the packing list: a category header or one item.
 */
package com.ixvotix.app.ui.packing

import com.ixvotix.app.data.PackingItem

sealed class PackingEntry {
    data class Header(val categoryName: String) : PackingEntry()
    data class Item(val item: PackingItem) : PackingEntry()
}
