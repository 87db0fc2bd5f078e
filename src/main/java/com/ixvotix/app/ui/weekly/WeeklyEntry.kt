/*
 * Row model for the weekly list: either an aisle header or one grocery item.
 */
package com.ixvotix.app.ui.weekly

import com.ixvotix.app.data.GroceryItem

sealed class WeeklyEntry {
    data class Header(val aisleName: String) : WeeklyEntry()
    data class Item(val item: GroceryItem) : WeeklyEntry()
}
