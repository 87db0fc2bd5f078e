package com.ixvotix.app.data

/** The smallest form of a shared item: its text, group and checked state. */
data class SharedListItem(val text: String, val group: String, val checked: Boolean = false, val checkedBy: String = "")
