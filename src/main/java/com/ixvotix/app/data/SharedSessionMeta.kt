package com.ixvotix.app.data

data class SharedSessionMeta(
    val sessionId: String,
    val localName: String,
    val listName: String,
    val type: String,
    val isOwner: Boolean,
    val groups: List<String>,
    val items: List<SharedListItem> = emptyList(),
    val isLive: Boolean = true
)
