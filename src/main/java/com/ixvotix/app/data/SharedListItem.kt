package com.ixvotix.app.data

/** Representación mínima de un item compartido (texto, grupo y estado de marcado). */
data class SharedListItem(val text: String, val group: String, val checked: Boolean = false, val checkedBy: String = "")
