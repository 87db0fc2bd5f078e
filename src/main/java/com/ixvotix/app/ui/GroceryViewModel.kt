package com.ixvotix.app.ui

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvotix.app.data.AppPreferences
import com.ixvotix.app.data.AppRepository
import com.ixvotix.app.data.CsvDataStore
import com.ixvotix.app.data.DriveBackend
import com.ixvotix.app.data.DriveBackendFactory
import com.ixvotix.app.data.IxvotixDbStore
import com.ixvotix.app.data.GroceryItem
import com.ixvotix.app.data.PackingDataStore
import com.ixvotix.app.data.PackingItem
import com.ixvotix.app.data.SharedList
import com.ixvotix.app.data.SharedListItem
import com.ixvotix.app.data.SharedListStore
import com.ixvotix.app.data.SharedSessionMeta
import com.ixvotix.app.data.SharingBackend
import com.ixvotix.app.data.SharingBackendFactory
import com.ixvotix.app.data.TodoDataStore
import com.ixvotix.app.data.TodoItem
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Data loading and Drive restore happen in the second init block near the packing section, so they
 * run only after every property is initialized.
 */
class GroceryViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = AppRepository(application)
    private val todoStore = TodoDataStore(application)
    private val packingStore = PackingDataStore(application)

    sealed class DriveState {
        object Disconnected : DriveState()
        data class Syncing(val email: String) : DriveState()
        data class Connected(val email: String) : DriveState()
        data class SyncFailed(val email: String, val message: String) : DriveState()
    }

    /**
     * This is a val with no initializer, so the init block below must assign it. That block comes
     * after driveBackend's declaration, so it reads an initialized backend.
     */
    val supportsDrive: Boolean

    private val driveBackend: DriveBackend = DriveBackendFactory.create()
    /**
     * This is lazy because it needs getApplication(). It is first used in initDrive or in a Drive
     * callback.
     */
    private val prefs by lazy { AppPreferences(getApplication()) }

    /**
     * Starts as Disconnected. Only initDrive, a sign-in result or a Drive operation moves it to
     * another state.
     */
    private val _driveState = MutableLiveData<DriveState>(DriveState.Disconnected)
    val driveState: LiveData<DriveState> = _driveState

    init {
        supportsDrive = driveBackend.supportsDrive
    }

    private val _aisles = MutableLiveData<List<String>>(emptyList())
    val aisles: LiveData<List<String>> = _aisles

    private val _items = MutableLiveData<List<GroceryItem>>(emptyList())
    val items: LiveData<List<GroceryItem>> = _items

    /**
     * Either source changing triggers a full re-filter and sort. Editing an item or reordering
     * aisles both refresh neededItems.
     */
    private val neededItemsData = MediatorLiveData<List<GroceryItem>>().apply {
        addSource(_aisles) { recomputeNeeded(this) }
        addSource(_items) { recomputeNeeded(this) }
    }
    val neededItems: LiveData<List<GroceryItem>> = neededItemsData

    /**
     * Aisles missing from the order sort last with Int.MAX_VALUE, by name, and the stable sort
     * keeps list order within an aisle. With order [Produce, Dairy], needed items in Dairy, Bakery
     * and Produce come out as Produce, Dairy, Bakery.
     */
    private fun recomputeNeeded(data: MediatorLiveData<List<GroceryItem>>) {
        val order = _aisles.value ?: emptyList()
        val all = _items.value ?: emptyList()
        data.value = all.filter { it.needed }
            .sortedWith(compareBy(
                { val idx = order.indexOf(it.aisleName); if (idx == -1) Int.MAX_VALUE else idx },
                { it.aisleName }
            ))
    }

    // --- Todo data ---

    private val _todoListNames = MutableLiveData<List<String>>(emptyList())
    val todoListNames: LiveData<List<String>> = _todoListNames

    /**
     * This is null until loadTodoList is called. While it is null, currentTodoItems is never set.
     */
    private val _currentTodoListName = MutableLiveData<String?>(null)
    private val _allTodoItems = MutableLiveData<List<TodoItem>>(emptyList())
    private val _todoCategories = MutableLiveData<List<String>>(emptyList())
    val todoCategories: LiveData<List<String>> = _todoCategories

    private val currentTodoItemsData = MediatorLiveData<List<TodoItem>>().apply {
        addSource(_currentTodoListName) { recomputeCurrentTodo(this) }
        addSource(_allTodoItems) { recomputeCurrentTodo(this) }
    }
    val currentTodoItems: LiveData<List<TodoItem>> = currentTodoItemsData

    /**
     * Covers recurring items from every list, whether or not they are active.
     */
    private val recurringTodoItemsData = MediatorLiveData<List<TodoItem>>().apply {
        addSource(_allTodoItems) {
            value = (_allTodoItems.value ?: emptyList()).filter { it.recurring }
        }
    }
    val recurringTodoItems: LiveData<List<TodoItem>> = recurringTodoItemsData

    /**
     * The early return leaves the previous value in place. Before any list is chosen, the value
     * stays unset rather than becoming an empty list.
     */
    private fun recomputeCurrentTodo(data: MediatorLiveData<List<TodoItem>>) {
        val name = _currentTodoListName.value ?: return
        val all = _allTodoItems.value ?: emptyList()
        // Non-recurring items always show. Recurring ones show only while active. The same filter
        // is repeated in shareTodoList.
        data.value = all.filter { it.listName == name && (!it.recurring || it.active) }
    }

    /**
     * This runs synchronously from init. Without a restored account email, the state stays
     * Disconnected.
     */
    private fun initDrive() {
        driveBackend.restoreSession(getApplication())
        val email = driveBackend.accountEmail ?: return
        _driveState.value = DriveState.Connected(email)
    }

    fun getDriveSignInIntent(): Intent? = driveBackend.createSignInIntent(getApplication())

    fun handleDriveSignInResult(data: Intent?) {
        val ok = driveBackend.handleSignInResult(getApplication(), data)
        // A failed sign-in leaves the state unchanged. A success without an email still reports
        // Connected with an empty string.
        if (ok) _driveState.value = DriveState.Connected(driveBackend.accountEmail ?: "")
    }

    fun onDriveSignedOut() {
        // The three stored Drive file ids are cleared, so later uploads pass a null id. postValue
        // is used because it may be called from any thread.
        driveBackend.signOut(getApplication()) {
            prefs.driveFileId = null
            prefs.todoFileId = null
            prefs.packingFileId = null
            _driveState.postValue(DriveState.Disconnected)
        }
    }

    /**
     * With no account, this returns before any state change. Otherwise Syncing is set
     * synchronously before the download starts.
     */
    fun importFromDrive() {
        val email = driveBackend.accountEmail ?: return
        _driveState.value = DriveState.Syncing(email)
        viewModelScope.launch {
            try {
                // The stored file id is passed along. The returned pair carries the id actually
                // used, and that id is saved below.
                val result = driveBackend.findAndDownloadGrocery(prefs.driveFileId)
                if (result == null) {
                    _driveState.postValue(DriveState.SyncFailed(email, "No backup found on Drive"))
                    return@launch
                }
                val (fileId, content) = result
                val data = repo.parseFromCsvString(content)
                // The content is saved locally and assigned straight to the LiveData instead of
                // going through persist. The import therefore writes the local file once and
                // starts no upload.
                repo.save(data)
                _aisles.postValue(data.aisles)
                _items.postValue(data.items)
                prefs.driveFileId = fileId
                _driveState.postValue(DriveState.Connected(email))
            } catch (e: Exception) {
                _driveState.postValue(DriveState.SyncFailed(email, e.message ?: "Import failed"))
            }
        }
    }

    fun importTodoFromDrive() {
        val email = driveBackend.accountEmail ?: return
        _driveState.value = DriveState.Syncing(email)
        viewModelScope.launch {
            try {
                val result = driveBackend.findAndDownloadTodo(prefs.todoFileId)
                if (result == null) { _driveState.postValue(DriveState.SyncFailed(email, "No todo backup found on Drive")); return@launch }
                val (fileId, content) = result
                // Parsed and written the same way as the grocery import. The items of every list
                // are flattened into one list, with listName telling them apart.
                val data = todoStore.parseContent(content)
                todoStore.write(data)
                _todoListNames.postValue(data.listNames)
                _todoCategories.postValue(data.categories)
                _allTodoItems.postValue(data.itemsByList.values.flatten())
                prefs.todoFileId = fileId
                _driveState.postValue(DriveState.Connected(email))
            } catch (e: Exception) {
                _driveState.postValue(DriveState.SyncFailed(email, e.message ?: "Import failed"))
            }
        }
    }

    fun importPackingFromDrive() {
        val email = driveBackend.accountEmail ?: return
        _driveState.value = DriveState.Syncing(email)
        viewModelScope.launch {
            try {
                val result = driveBackend.findAndDownloadPacking(prefs.packingFileId)
                if (result == null) { _driveState.postValue(DriveState.SyncFailed(email, "No packing backup found on Drive")); return@launch }
                val (fileId, content) = result
                val data = packingStore.parseContent(content)
                packingStore.write(data)
                _packingCategories.postValue(data.categories)
                _packingItems.postValue(data.items)
                prefs.packingFileId = fileId
                _driveState.postValue(DriveState.Connected(email))
            } catch (e: Exception) {
                _driveState.postValue(DriveState.SyncFailed(email, e.message ?: "Import failed"))
            }
        }
    }

    private suspend fun syncToDrive(data: CsvDataStore.CsvData) {
        val email = driveBackend.accountEmail ?: return
        _driveState.value = DriveState.Syncing(email)
        try {
            val content = repo.getCsvContent(data)
            // The returned id replaces the stored one, so the next upload passes it back.
            val newFileId = driveBackend.uploadGrocery(content, prefs.driveFileId)
            prefs.driveFileId = newFileId
            _driveState.value = DriveState.Connected(email)
        } catch (e: Exception) {
            _driveState.value = DriveState.SyncFailed(email, e.message ?: "Sync failed")
        }
    }

    /**
     * Replaces aisles and items wholesale. neededItems recomputes from both assignments.
     */
    fun load() {
        viewModelScope.launch {
            val data = repo.load()
            _aisles.value = data.aisles
            _items.value = data.items
        }
    }

    // --- Undo check-off ---

    private val checkOffHistory = ArrayDeque<String>()

    private val _canUndo = MutableLiveData(false)
    val canUndo: LiveData<Boolean> = _canUndo

    fun checkOff(item: GroceryItem) {
        checkOffHistory.addLast(item.text)
        // Capped at 10 entries. An 11th check-off drops the oldest, so at most 10 steps can be
        // undone.
        if (checkOffHistory.size > 10) checkOffHistory.removeFirst()
        _canUndo.value = true
        setNeeded(item, false)
    }

    fun undoCheckOff() {
        // The history entry is consumed even when no item with that text exists any more. In that
        // case canUndo updates but nothing is restored.
        val text = checkOffHistory.removeLastOrNull() ?: return
        _canUndo.value = checkOffHistory.isNotEmpty()
        val item = _items.value?.find { it.text == text } ?: return
        updateItem(item, item.copy(needed = true))
    }

    fun setNeeded(item: GroceryItem, needed: Boolean) {
        updateItem(item, item.copy(needed = needed))
    }

    /**
     * Text is the key. Adding "Milk" while a "Milk" exists replaces that item in place instead of
     * appending a second one.
     */
    fun addItem(item: GroceryItem) {
        val existing = _items.value?.find { it.text == item.text }
        if (existing != null) {
            updateItem(existing, item)
            return
        }
        val current = _items.value ?: emptyList()
        _items.value = current + item
        ensureAisle(item.aisleName)
        persist()
    }

    fun updateItem(old: GroceryItem, new: GroceryItem) {
        // indexOf matches by equals. An item that changed since the caller read it is not found,
        // and the call does nothing.
        val list = _items.value?.toMutableList() ?: return
        val idx = list.indexOf(old)
        if (idx == -1) return
        list[idx] = new
        // Text is the identity: an item renamed to another item's text takes that item's place.
        list.removeAll { it.text == new.text && it !== new }
        _items.value = list
        // A new aisle name on the edited item is appended to the aisle order.
        ensureAisle(new.aisleName)
        persist()
    }

    /**
     * Does not persist by itself; every caller persists afterwards. Blank names are never added.
     */
    private fun ensureAisle(name: String) {
        if (name.isBlank()) return
        val list = _aisles.value?.toMutableList() ?: mutableListOf()
        if (!list.contains(name)) { list.add(name); _aisles.value = list }
    }

    fun deleteItem(item: GroceryItem) {
        val current = _items.value ?: emptyList()
        // Removes every equal item. Aisles and the undo history are left unchanged.
        _items.value = current.filterNot { it == item }
        persist()
    }

    fun addAisle(name: String) {
        val list = _aisles.value?.toMutableList() ?: mutableListOf()
        // Adding an existing name is a no-op and does not persist.
        if (!list.contains(name)) {
            list.add(name)
            _aisles.value = list
            persist()
        }
    }

    fun moveAisle(from: Int, to: Int) {
        val list = _aisles.value?.toMutableList() ?: return
        // Both indices are checked against the list before removal. With [A, B, C], from=0 and
        // to=2 removes A to give [B, C], then inserts at 2, giving [B, C, A].
        if (from !in list.indices || to !in list.indices) return
        val item = list.removeAt(from)
        list.add(to, item)
        _aisles.value = list
        persist()
    }

    fun renameAisle(oldName: String, newName: String) {
        val list = _aisles.value?.toMutableList() ?: return
        val idx = list.indexOf(oldName)
        // A rename to a name already present is refused, not merged. Unknown oldName is also a
        // no-op.
        if (idx == -1 || list.contains(newName)) return
        list[idx] = newName
        _aisles.value = list
        // Items in the old aisle follow the rename, so they keep their place in neededItems.
        val updated = _items.value?.map { item ->
            if (item.aisleName == oldName) item.copy(aisleName = newName) else item
        } ?: emptyList()
        _items.value = updated
        persist()
    }

    fun deleteAisle(name: String) {
        // Items keep the deleted aisle's name. With no index in the order, they sort last in
        // neededItems by name. A later ensureAisle on that name adds it back.
        val list = _aisles.value?.filterNot { it == name } ?: emptyList()
        _aisles.value = list
        persist()
    }

    fun filePath(): String = repo.filePath()

    fun todoFilePath(): String = todoStore.filePath()

    // --- Shared lists ---
    // Keys:
    //   isOwner=true,  isLive=false → created here, not currently live
    //   isOwner=true,  isLive=true  → created here, currently shared
    //   isOwner=false, isLive=false → imported snapshot
    //   isOwner=false, isLive=true  → imported live (real-time sync)

    private fun getCurrentUserEmail(): String = when (val state = driveState.value) {
        // Syncing and a failed sync keep the signed-in account.
        is DriveState.Connected -> state.email
        is DriveState.Syncing -> state.email
        is DriveState.SyncFailed -> state.email
        else -> null
    } ?: "Someone"

    /**
     * A random UUID without dashes is 32 hex characters, and the first 12 form the id.
     */
    private fun generateSessionId(): String =
        UUID.randomUUID().toString().replace("-", "").take(12)

    private val sharingBackend: SharingBackend = SharingBackendFactory.create()
    /**
     * Read once at construction. It decides whether new and imported sessions go live and whether
     * saved live sessions restart.
     */
    val supportsLiveSharing: Boolean = sharingBackend.supportsLiveSharing

    private val _sharedLists = MutableLiveData<List<SharedList>>(emptyList())
    val sharedLists: LiveData<List<SharedList>> = _sharedLists

    private fun getSharedList(sessionId: String) =
        _sharedLists.value?.firstOrNull { it.sessionId == sessionId }

    /**
     * Works as an upsert by sessionId. A known id is replaced in place, and a new one is appended
     * at the end.
     */
    private fun updateSharedList(updated: SharedList) {
        val list = (_sharedLists.value ?: emptyList()).toMutableList()
        val idx = list.indexOfFirst { it.sessionId == updated.sessionId }
        if (idx >= 0) list[idx] = updated else list.add(updated)
        _sharedLists.value = list
    }

    /** Import a shared list — becomes live sync if backend supports it, local snapshot otherwise. */
    fun importSharedList(content: String): String? {
        // Unparseable content returns null and changes nothing.
        val imported = SharedListStore.parse(content) ?: return null
        // An empty id marks a snapshot export and gets a fresh local id. A non-empty id is kept so
        // a live import can join that session.
        val sessionId = imported.sessionId.ifEmpty { generateSessionId() }
        // Importing an id already held returns it without touching the existing session.
        if (_sharedLists.value?.any { it.sessionId == sessionId } == true) return sessionId
        // Content from exportSharedListSnapshot has an empty id, so it always becomes a non-live
        // snapshot, even when live sharing is supported.
        val isLive = supportsLiveSharing && imported.sessionId.isNotEmpty()
        val name = imported.listName.ifBlank { "Shared" }
        addSession(imported.copy(localName = name, sessionId = sessionId, isOwner = false, isLive = isLive))
        return sessionId
    }

    /** Create a session from the current needed items. */
    fun shareNeededList(): SharedList {
        // This reads the mediator's current value. The value is refreshed only while neededItems
        // has an active observer.
        val needed = neededItems.value ?: emptyList()
        // Groups keep the order of neededItems, which is already aisle order with unknown aisles
        // last.
        val groups = needed.map { it.aisleName }.distinct()
        val sessionId = generateSessionId()
        val list = SharedList(
            type = "grocery", listName = "Grocery", localName = "Grocery",
            groups = groups,
            items = needed.map { SharedListItem(text = it.text, group = it.aisleName) },
            sessionId = sessionId, isOwner = true, isLive = supportsLiveSharing
        )
        addSession(list)
        return list
    }

    /** Create a session from a todo list. */
    fun shareTodoList(listName: String): SharedList {
        // Aisle check states are not carried over. Every shared item starts with the
        // SharedListItem defaults.
        val cats = _todoCategories.value ?: emptyList()
        val allItems = _allTodoItems.value ?: emptyList()
        val filtered = allItems.filter { it.listName == listName && (!it.recurring || it.active) }
        val groups = filtered.map { it.categoryName }.distinct()
            .sortedBy { val idx = cats.indexOf(it); if (idx == -1) Int.MAX_VALUE else idx }
        val sessionId = generateSessionId()
        val list = SharedList(
            type = "todo", listName = listName, localName = listName,
            groups = groups,
            items = filtered.map { SharedListItem(text = it.text, group = it.categoryName) },
            sessionId = sessionId, isOwner = true, isLive = supportsLiveSharing
        )
        addSession(list)
        return list
    }

    /**
     * An unknown session exports as an empty string. A live session keeps its id so the recipient
     * can join it; any other session exports with an empty id.
     */
    fun exportSharedList(sessionId: String): String {
        val shared = getSharedList(sessionId) ?: return ""
        return SharedListStore.serialize(
            if (shared.isLive) shared else shared.copy(sessionId = "")
        )
    }

    /**
     * The id is always cleared, so importing the result creates an independent snapshot.
     */
    fun exportSharedListSnapshot(sessionId: String): String {
        val shared = getSharedList(sessionId) ?: return ""
        return SharedListStore.serialize(shared.copy(sessionId = ""))
    }

    /** Disconnect session — stops listener but keeps data as a local snapshot. */
    fun disconnectSharedList(sessionId: String) {
        // An owner is only detached here, so the remote session stays. clearSharedList is where an
        // owner deletes it.
        val shared = getSharedList(sessionId) ?: return
        sharingBackend.detachSession(sessionId)
        val updated = shared.copy(isLive = false)
        updateSharedList(updated)
        // Stored with isLive false, so loadSharedSessions does not restart its listeners later.
        persistSessionMeta(updated)
    }

    /** Add a session to state and (optionally) start its sync listener. */
    private fun addSession(shared: SharedList) {
        // updateSharedList must come first, because startSessionListeners looks the session up by
        // id and returns if it is absent.
        updateSharedList(shared)
        persistSessionMeta(shared)
        if (shared.isLive && shared.sessionId.isNotEmpty())
            // Only the owner passes writeToRemote true with the initial items and groups. A joiner
            // starts with writeToRemote false.
            startSessionListeners(shared.sessionId, shared.isOwner, writeToRemote = shared.isOwner,
                initialItems = shared.items, groups = shared.groups)
    }

    private fun startSessionListeners(
        sessionId: String, isOwner: Boolean = false,
        writeToRemote: Boolean = false,
        initialItems: List<SharedListItem> = emptyList(),
        groups: List<String> = emptyList()
    ) {
        // The session must already be in _sharedLists. loadSharedSessions and addSession both
        // insert it before calling here.
        val shared = getSharedList(sessionId) ?: return
        sharingBackend.startSession(sessionId, shared.listName, shared.type,
            getCurrentUserEmail(), isOwner, writeToRemote, initialItems, groups,
            { item ->
                val current = getSharedList(sessionId) ?: return@startSession
                // In the first callback, an unknown text is appended along with its new non-blank
                // group and persisted. A known text replaces the item in memory only, without
                // persisting.
                if (current.items.none { it.text == item.text }) {
                    val newGroups = if (item.group.isNotBlank() && !current.groups.contains(item.group))
                        current.groups + item.group else current.groups
                    val updated = current.copy(groups = newGroups, items = current.items + item)
                    updateSharedList(updated)
                    persistSessionMeta(updated)
                } else {
                    updateSharedList(current.copy(items = current.items.map {
                        if (it.text == item.text) item else it
                    }))
                }
            },
            { item ->
                val current = getSharedList(sessionId) ?: return@startSession
                // The second callback only replaces items whose text already exists. Unknown texts
                // are ignored, and nothing is persisted.
                updateSharedList(current.copy(items = current.items.map {
                    if (it.text == item.text) item else it
                }))
            }
        )
        // The session is marked live in memory only once its listeners are started. Sessions
        // loaded from prefs begin with isLive false and become true here.
        updateSharedList(shared.copy(isLive = true))
    }

    fun toggleSharedItem(sessionId: String, text: String) {
        val shared = getSharedList(sessionId) ?: return
        val item = shared.items.firstOrNull { it.text == text } ?: return
        // An unchecked item toggled by a@x sets checked=true and checkedBy=a@x. Toggling it again
        // sets checked=false and checkedBy to an empty string.
        val nowChecked = !item.checked
        val email = getCurrentUserEmail()
        // Updated and stored locally first. checkedBy is set only while the item is checked, and
        // the remote is told only for live sessions.
        val updated = shared.copy(items = shared.items.map { i ->
            if (i.text == text) i.copy(checked = nowChecked, checkedBy = if (nowChecked) email else "") else i
        })
        updateSharedList(updated)
        persistSessionMeta(updated)
        if (shared.isLive) {
            if (nowChecked) sharingBackend.setItemChecked(sessionId, text, email)
            else sharingBackend.setItemUnchecked(sessionId, text)
        }
    }

    fun addSharedItem(sessionId: String, text: String, group: String) {
        val shared = getSharedList(sessionId) ?: return
        // The text is not checked against existing items, so repeated calls add repeated entries.
        // A new non-blank group is appended to groups.
        val updated = shared.copy(
            groups = if (group.isNotBlank() && !shared.groups.contains(group))
                shared.groups + group else shared.groups,
            items = shared.items + SharedListItem(text = text, group = group)
        )
        updateSharedList(updated)
        persistSessionMeta(updated)
        if (shared.isLive) sharingBackend.addItem(sessionId, text, group)
    }

    /** Rename a session locally. */
    fun renameSharedList(sessionId: String, newName: String) {
        val shared = getSharedList(sessionId) ?: return
        // Only localName changes. listName, which startSessionListeners passes to the backend and
        // exports carry, stays the same.
        val updated = shared.copy(localName = newName)
        updateSharedList(updated)
        persistSessionMeta(updated)
    }

    fun clearSharedList(sessionId: String) {
        val shared = getSharedList(sessionId) ?: return
        // A live owner deletes the remote session, while a live joiner only stops listening.
        // Snapshots make no remote call.
        if (shared.isLive) {
            if (shared.isOwner) sharingBackend.deleteSession(sessionId)
            else sharingBackend.detachSession(sessionId)
        }
        _sharedLists.value = (_sharedLists.value ?: emptyList()).filter { it.sessionId != sessionId }
        // The session disappears from both memory and prefs, so nothing restores it on the next
        // load.
        removeSessionFromPrefs(sessionId)
    }

    private fun loadSharedSessions() {
        val all = prefs.sharedSessions
        // Every session starts as not live. startSessionListeners flips it to live only for those
        // it actually restarts.
        _sharedLists.value = all.map { meta ->
            SharedList(type = meta.type, listName = meta.listName, localName = meta.localName,
                groups = meta.groups, items = meta.items, sessionId = meta.sessionId,
                isOwner = meta.isOwner, isLive = false)
        }
        if (supportsLiveSharing) all.filter { it.isLive }.forEach {
            // writeToRemote stays at its default false, so the stored items are not pushed back to
            // the remote session on restart.
            startSessionListeners(it.sessionId, it.isOwner)
        }
    }

    private fun persistSessionMeta(shared: SharedList) {
        // Sessions with an empty id are never stored. The import and share paths always assign an
        // id before reaching here.
        if (shared.sessionId.isEmpty()) return
        val sessionId = shared.sessionId
        val all = prefs.sharedSessions.toMutableList()
        val meta = SharedSessionMeta(sessionId = sessionId, localName = shared.localName,
            listName = shared.listName, type = shared.type, isOwner = shared.isOwner,
            groups = shared.groups, items = shared.items, isLive = shared.isLive)
        val idx = all.indexOfFirst { it.sessionId == sessionId }
        // Works as an upsert by sessionId, mirroring updateSharedList on the stored copy.
        if (idx >= 0) all[idx] = meta else all.add(meta)
        prefs.sharedSessions = all
    }

    private fun removeSessionFromPrefs(sessionId: String) {
        prefs.sharedSessions = prefs.sharedSessions.filter { it.sessionId != sessionId }
    }

    /**
     * Only the listeners stop. Prefs still hold isLive, so the next ViewModel restarts those
     * sessions.
     */
    override fun onCleared() { super.onCleared(); sharingBackend.detachAll() }

    private fun persist() {
        // The data is read when the coroutine runs. Several quick edits each save whatever state
        // is current at that moment.
        viewModelScope.launch {
            val data = CsvDataStore.CsvData(
                aisles = _aisles.value ?: emptyList(),
                items = _items.value ?: emptyList()
            )
            repo.save(data)
            // The Drive upload runs only when an account email is known, and only after the local
            // save.
            if (driveBackend.accountEmail != null) syncToDrive(data)
        }
    }

    // --- Todo CRUD ---

    private fun loadTodoLists() {
        viewModelScope.launch {
            val data = todoStore.read()
            _todoListNames.value = data.listNames
            _todoCategories.value = data.categories
            _allTodoItems.value = data.itemsByList.values.flatten()
        }
    }

    fun loadTodoList(name: String) {
        _currentTodoListName.value = name
    }

    fun addTodoItem(item: TodoItem) {
        // A blank listName falls back to the selected list. With neither, the call returns and
        // nothing is added.
        val listName = item.listName.ifBlank { _currentTodoListName.value ?: return }
        val normalized = item.copy(
            listName = listName,
            active = if (item.recurring) true else item.active
        )
        // Duplicates are matched on text plus listName. The same text in another list counts as a
        // separate item.
        val duplicate = _allTodoItems.value?.firstOrNull {
            it.text == normalized.text && it.listName == normalized.listName
        }
        if (duplicate != null) {
            updateTodoItem(listName, duplicate.text, normalized)
            return
        }
        _allTodoItems.value = (_allTodoItems.value ?: emptyList()) + normalized
        ensureTodoCategory(normalized.categoryName)
        persistTodo()
    }

    fun deleteTodoItem(item: TodoItem) {
        val current = _allTodoItems.value ?: emptyList()
        // Matched on text and list rather than equality, so a stale copy of the item still deletes
        // it.
        _allTodoItems.value = current.filterNot { it.text == item.text && it.listName == item.listName }
        persistTodo()
    }

    fun deleteTodoItemByText(listName: String, text: String) {
        val current = _allTodoItems.value ?: emptyList()
        _allTodoItems.value = current.filterNot { it.text == text && it.listName == listName }
        persistTodo()
    }

    fun updateTodoItem(listName: String, oldText: String, newItem: TodoItem) {
        val list = _allTodoItems.value?.toMutableList() ?: return
        val idx = list.indexOfFirst { it.text == oldText && it.listName == listName }
        if (idx == -1) return
        // listName is forced to the original, so an edit never moves an item to another list.
        // An edit keeps the item on or off the list: a recurring item keeps its active flag, and
        // an item made recurring stays active.
        val old = list[idx]
        // Suppose old is recurring with active=false and new has active=false: the result is false
        // || false, so the item stays off. Suppose old is not recurring and new is recurring with
        // active=false: the result is false || true, so it becomes active.
        val active = newItem.active || if (old.recurring) old.active else newItem.recurring
        list[idx] = newItem.copy(listName = listName, active = active)
        // An item renamed to another item's text in its list takes that item's place.
        val edited = list[idx]
        list.removeAll { it !== edited && it.text == edited.text && it.listName == listName }
        _allTodoItems.value = list
        ensureTodoCategory(newItem.categoryName)
        persistTodo()
    }

    /**
     * An unknown item is a no-op and does not persist.
     */
    fun setTodoItemActive(item: TodoItem, active: Boolean) {
        val all = _allTodoItems.value?.toMutableList() ?: return
        val idx = all.indexOfFirst { it.text == item.text && it.listName == item.listName }
        if (idx != -1) {
            all[idx] = all[idx].copy(active = active)
            _allTodoItems.value = all
            persistTodo()
        }
    }

    fun addTodoList(name: String) {
        val lists = _todoListNames.value?.toMutableList() ?: mutableListOf()
        // Adding an existing name is a no-op and does not persist.
        if (!lists.contains(name)) {
            lists.add(name)
            _todoListNames.value = lists
            persistTodo()
        }
    }

    fun renameTodoList(oldName: String, newName: String) {
        // A blank name or an unchanged name is refused before anything is touched.
        if (newName.isBlank() || newName == oldName) return
        val lists = _todoListNames.value?.toMutableList() ?: return
        val idx = lists.indexOf(oldName)
        if (idx == -1) return
        lists[idx] = newName
        _todoListNames.value = lists
        val updated = _allTodoItems.value?.map { item ->
            if (item.listName == oldName) item.copy(listName = newName) else item
        } ?: emptyList()
        _allTodoItems.value = updated
        // The selected list follows the rename, so currentTodoItems keeps showing the same items.
        if (_currentTodoListName.value == oldName) _currentTodoListName.value = newName
        persistTodo()
    }

    fun deleteTodoList(name: String) {
        _todoListNames.value = (_todoListNames.value ?: emptyList()).filterNot { it == name }
        // Removes the list's items along with its name.
        val updated = _allTodoItems.value?.filterNot { it.listName == name } ?: emptyList()
        _allTodoItems.value = updated
        persistTodo()
    }

    fun addTodoCategory(name: String) {
        val list = _todoCategories.value?.toMutableList() ?: mutableListOf()
        if (!list.contains(name)) { list.add(name); _todoCategories.value = list; persistTodo() }
    }

    /**
     * Same bounds rule and move arithmetic as moveAisle.
     */
    fun moveTodoCategory(from: Int, to: Int) {
        val list = _todoCategories.value?.toMutableList() ?: return
        if (from !in list.indices || to !in list.indices) return
        val item = list.removeAt(from); list.add(to, item)
        _todoCategories.value = list; persistTodo()
    }

    fun renameTodoCategory(oldName: String, newName: String) {
        val list = _todoCategories.value?.toMutableList() ?: return
        val idx = list.indexOf(oldName)
        // A target name already present is refused, not merged.
        if (idx == -1 || list.contains(newName)) return
        list[idx] = newName; _todoCategories.value = list
        val updated = _allTodoItems.value?.map { item ->
            if (item.categoryName == oldName) item.copy(categoryName = newName) else item
        } ?: emptyList()
        _allTodoItems.value = updated; persistTodo()
    }

    fun deleteTodoCategory(name: String) {
        // Items keep the deleted category's name. In shareTodoList those groups then sort after
        // the known categories.
        _todoCategories.value = (_todoCategories.value ?: emptyList()).filterNot { it == name }; persistTodo()
    }

    private fun ensureTodoCategory(name: String) {
        if (name.isBlank()) return
        val list = _todoCategories.value?.toMutableList() ?: mutableListOf()
        if (!list.contains(name)) { list.add(name); _todoCategories.value = list }
    }

    private fun persistTodo() {
        viewModelScope.launch {
            val lists = _todoListNames.value ?: emptyList()
            val all = _allTodoItems.value ?: emptyList()
            val cats = _todoCategories.value ?: emptyList()
            val byList = lists.associateWith { name -> all.filter { it.listName == name } }
            val data = TodoDataStore.TodoData(listNames = lists, categories = cats, itemsByList = byList)
            todoStore.write(data)
            if (driveBackend.accountEmail != null) {
                // Upload errors are swallowed and driveState is not changed. Only the grocery sync
                // reports failures through driveState.
                try {
                    val content = todoStore.serialize(data)
                    val newFileId = driveBackend.uploadTodo(content, prefs.todoFileId)
                    prefs.todoFileId = newFileId
                } catch (e: Exception) {
                    // Drive upload is best effort; the local copy is already written
                }
            }
        }
    }

    // --- Packing ---

    private val _packingCategories = MutableLiveData<List<String>>(emptyList())
    val packingCategories: LiveData<List<String>> = _packingCategories

    /**
     * Packing items have no list name. Text alone identifies an item across all categories.
     */
    private val _packingItems = MutableLiveData<List<PackingItem>>(emptyList())

    private val currentPackingItemsData = MediatorLiveData<List<PackingItem>>().apply {
        // Recurring items show only while active.
        addSource(_packingItems, FunctionObserver(CurrentPackingItemsFilter(this)))
    }
    val currentPackingItems: LiveData<List<PackingItem>> = currentPackingItemsData

    // Recurring view: all recurring items.
    private val recurringPackingItemsData = MediatorLiveData<List<PackingItem>>().apply {
        addSource(_packingItems) {
            // Sorted alphabetically by category name, then by text, not by the user's category
            // order.
            value = (_packingItems.value ?: emptyList()).filter { it.recurring }
                .sortedWith(compareBy({ it.categoryName }, { it.text }))
        }
    }
    val recurringPackingItems: LiveData<List<PackingItem>> = recurringPackingItemsData

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block must come
     * after every field it reaches. initDrive runs before loadSharedSessions, so restarted
     * listeners receive the restored account email.
     */
    init {
        load()
        loadTodoLists()
        loadPacking()
        initDrive()
        loadSharedSessions()
    }

    private fun loadPacking() {
        viewModelScope.launch {
            val data = packingStore.read()
            _packingCategories.value = data.categories
            _packingItems.value = data.items
        }
    }

    fun addPackingItem(item: PackingItem) {
        // An item with the same text replaces the existing one in place through updatePackingItem
        // instead of being appended.
        val existing = (_packingItems.value ?: emptyList()).firstOrNull { it.text == item.text }
        if (existing != null) {
            updatePackingItem(existing.text, item)
            return
        }
        _packingItems.value = (_packingItems.value ?: emptyList()) + item
        ensurePackingCategory(item.categoryName)
        persistPacking()
    }

    fun updatePackingItem(oldText: String, newItem: PackingItem) {
        val list = _packingItems.value?.toMutableList() ?: return
        // Looked up by oldText. An unknown text is a no-op and does not persist.
        val idx = list.indexOfFirst { it.text == oldText }
        if (idx == -1) return
        list[idx] = newItem
        // Text is the key: an item renamed to another item's text takes that item's place.
        list.removeAll { it !== newItem && it.text == newItem.text }
        _packingItems.value = list
        ensurePackingCategory(newItem.categoryName)
        persistPacking()
    }

    fun deletePackingItem(item: PackingItem) { deletePackingItemByText(item.text) }

    fun deletePackingItemByText(text: String) {
        _packingItems.value = (_packingItems.value ?: emptyList()).filterNot { it.text == text }
        persistPacking()
    }

    /**
     * Matched on text only, so a stale copy of the item still finds its entry.
     */
    fun setPackingItemActive(item: PackingItem, active: Boolean) {
        val all = _packingItems.value?.toMutableList() ?: return
        val idx = all.indexOfFirst { it.text == item.text }
        if (idx == -1) return
        all[idx] = all[idx].copy(active = active)
        _packingItems.value = all
        persistPacking()
    }

    fun addPackingCategory(name: String) {
        val list = _packingCategories.value?.toMutableList() ?: mutableListOf()
        if (!list.contains(name)) { list.add(name); _packingCategories.value = list; persistPacking() }
    }

    fun movePackingCategory(from: Int, to: Int) {
        val list = _packingCategories.value?.toMutableList() ?: return
        if (from !in list.indices || to !in list.indices) return
        val item = list.removeAt(from); list.add(to, item)
        _packingCategories.value = list; persistPacking()
    }

    /**
     * A target name already present is refused, and items in the old category follow the rename.
     */
    fun renamePackingCategory(oldName: String, newName: String) {
        val list = _packingCategories.value?.toMutableList() ?: return
        val idx = list.indexOf(oldName)
        if (idx == -1 || list.contains(newName)) return
        list[idx] = newName; _packingCategories.value = list
        val updated = _packingItems.value?.map { item ->
            if (item.categoryName == oldName) item.copy(categoryName = newName) else item
        } ?: emptyList()
        _packingItems.value = updated; persistPacking()
    }

    fun deletePackingCategory(name: String) {
        // Items keep the deleted category's name. The name is not removed from them.
        _packingCategories.value = (_packingCategories.value ?: emptyList()).filterNot { it == name }
        persistPacking()
    }

    private fun ensurePackingCategory(name: String) {
        if (name.isBlank()) return
        val list = _packingCategories.value?.toMutableList() ?: mutableListOf()
        if (!list.contains(name)) { list.add(name); _packingCategories.value = list }
    }

    fun packingFilePath(): String = packingStore.filePath()

    // --- Export/Import ---

    fun exportGroceryDb(): String {
        val aisles = _aisles.value ?: emptyList()
        val items = _items.value ?: emptyList()
        return IxvotixDbStore.serializeGrocery(aisles, items)
    }

    fun exportTodoDb(): String {
        val lists = _todoListNames.value ?: emptyList()
        val cats = _todoCategories.value ?: emptyList()
        val all = _allTodoItems.value ?: emptyList()
        val byList = lists.associateWith { name -> all.filter { it.listName == name } }
        return IxvotixDbStore.serializeTodo(TodoDataStore.TodoData(lists, cats, byList))
    }

    fun exportPackingDb(): String {
        val cats = _packingCategories.value ?: emptyList()
        val items = _packingItems.value ?: emptyList()
        return IxvotixDbStore.serializePacking(cats, items)
    }

    fun importGroceryDb(content: String) {
        // Unparseable content returns before any change. Otherwise aisles and items are replaced
        // wholesale, and persist saves and, when signed in, uploads them.
        val (aisles, items) = IxvotixDbStore.parseGrocery(content) ?: return
        _aisles.value = aisles
        _items.value = items
        persist()
    }

    fun importTodoDb(content: String) {
        val data = IxvotixDbStore.parseTodo(content) ?: return
        _todoListNames.value = data.listNames
        _todoCategories.value = data.categories
        _allTodoItems.value = data.itemsByList.values.flatten()
        persistTodo()
    }

    fun importPackingDb(content: String) {
        val (cats, items) = IxvotixDbStore.parsePacking(content) ?: return
        _packingCategories.value = cats
        _packingItems.value = items
        persistPacking()
    }

    private fun persistPacking() {
        // Same flow as persistTodo: the local write comes first, then a best-effort upload whose
        // failure leaves driveState unchanged.
        viewModelScope.launch {
            val cats = _packingCategories.value ?: emptyList()
            val items = _packingItems.value ?: emptyList()
            val data = PackingDataStore.PackingData(categories = cats, items = items)
            packingStore.write(data)
            if (driveBackend.accountEmail != null) {
                try {
                    val content = packingStore.serialize(data)
                    val newFileId = driveBackend.uploadPacking(content, prefs.packingFileId)
                    prefs.packingFileId = newFileId
                } catch (e: Exception) {
                    // Drive upload is best effort; the local copy is already written
                }
            }
        }
    }
}
