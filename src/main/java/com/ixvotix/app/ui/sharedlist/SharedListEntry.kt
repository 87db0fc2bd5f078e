/*
 * A row in the shared list: either a group header or a single item.
 */
package com.ixvotix.app.ui.sharedlist

import com.ixvotix.app.data.SharedListItem

sealed class SharedListEntry {
    data class Header(val groupName: String) : SharedListEntry()
    data class Item(val item: SharedListItem) : SharedListEntry()
}
