/*
 * Describes a shared list with its groups and items, and sessionId, isOwner and isLive default to
 * empty or false.
 */
package com.ixvotix.app.data

data class SharedList(
    val type: String,
    val listName: String = "",
    val localName: String = "",
    val groups: List<String>,
    val items: List<SharedListItem>,
    val sessionId: String = "",
    val isOwner: Boolean = false,
    val isLive: Boolean = false,
)
