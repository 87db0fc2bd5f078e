/*
 * One grocery entry, tied to its aisle by name; both flags default to false.
 */
package com.ixvotix.app.data

data class GroceryItem(
    val text: String,
    val aisleName: String,
    val needed: Boolean = false,
    val weeklyRecurring: Boolean = false
)
