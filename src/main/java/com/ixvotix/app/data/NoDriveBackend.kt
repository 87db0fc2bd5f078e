/*
 * Implements DriveBackend with no remote storage. There is never an account and drive support is
 * off. Sign-in yields no intent and reports failure, signOut runs its callback at once, and
 * restoring a session does nothing. Each download returns null, while each upload returns an empty
 * string rather than null.
 */
package com.ixvotix.app.data

import android.app.Application
import android.content.Intent

/** No-op backend without Drive support. */
internal object NoDriveBackend : DriveBackend {
    override val accountEmail: String? = null
    override val supportsDrive: Boolean = false
    override fun createSignInIntent(app: Application): Intent? = null
    override fun handleSignInResult(app: Application, data: Intent?): Boolean = false
    /**
     * The callback runs synchronously on the calling thread, before signOut returns.
     */
    override fun signOut(app: Application, onComplete: () -> Unit) = onComplete()
    override fun restoreSession(app: Application) {}
    override suspend fun findAndDownloadGrocery(existingId: String?): Pair<String, String>? = null
    /**
     * Returns an empty string, not null, unlike the download methods.
     */
    override suspend fun uploadGrocery(csv: String, existingId: String?): String? = ""
    override suspend fun findAndDownloadTodo(existingId: String?): Pair<String, String>? = null
    override suspend fun uploadTodo(csv: String, existingId: String?): String? = ""
    override suspend fun findAndDownloadPacking(existingId: String?): Pair<String, String>? = null
    override suspend fun uploadPacking(csv: String, existingId: String?): String? = ""
}
