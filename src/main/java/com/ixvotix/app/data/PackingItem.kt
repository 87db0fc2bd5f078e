/*
 * Holds one packing entry, and active defaults to true when it is omitted.
 */
package com.ixvotix.app.data

data class PackingItem(
    val text: String,
    val categoryName: String,
    val recurring: Boolean,
    val active: Boolean = true
)
