/*
 * Supplies a SharingBackend whose calls all return without effect. Because startSession's body is
 * empty, the onItemAdded and onItemChanged callbacks are never invoked, and a session never
 * reports remote items.
 */
package com.ixvotix.app.data

/**
 * [SharingBackend] that does nothing and reports no support for live sharing.
 */
internal object NoOpSharingBackend : SharingBackend {
    override val supportsLiveSharing: Boolean = false
    override fun startSession(
        sessionId: String,
        listName: String,
        type: String,
        ownerEmail: String,
        isOwner: Boolean,
        writeToRemote: Boolean,
        initialItems: List<SharedListItem>,
        groups: List<String>,
        onItemAdded: (SharedListItem) -> Unit,
        onItemChanged: (SharedListItem) -> Unit,
    ) {
        // no-op
    }
    override fun addItem(sessionId: String, text: String, group: String) {}
    override fun setItemChecked(sessionId: String, text: String, byEmail: String) {}
    override fun setItemUnchecked(sessionId: String, text: String) {}
    override fun deleteSession(sessionId: String) {}
    override fun detachSession(sessionId: String) {}
    override fun detachAll() {}
}
