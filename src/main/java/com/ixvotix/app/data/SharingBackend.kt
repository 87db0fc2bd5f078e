package com.ixvotix.app.data

interface SharingBackend {
    fun startSession(
        sessionId: String,
        listName: String,
        type: String,
        ownerEmail: String,
        isOwner: Boolean,
        writeToRemote: Boolean,
        initialItems: List<SharedListItem>,
        groups: List<String>,
        onItemAdded: (SharedListItem) -> Unit,
        onItemChanged: (SharedListItem) -> Unit
    )
    fun detachSession(sessionId: String)
    fun detachAll()
    fun deleteSession(sessionId: String)
    fun addItem(sessionId: String, text: String, group: String)
    fun setItemChecked(sessionId: String, text: String, byEmail: String)
    fun setItemUnchecked(sessionId: String, text: String)
    val supportsLiveSharing: Boolean
}
