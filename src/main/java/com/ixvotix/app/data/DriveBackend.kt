package com.ixvotix.app.data

import android.app.Application
import android.content.Intent

/**
 * Cloud backend used for Drive sync of the CSV data.
 *
 * Obtain an instance via [DriveBackendFactory.create].
 */
interface DriveBackend {
    val supportsDrive: Boolean
    val accountEmail: String?
    fun createSignInIntent(app: Application): Intent?
    fun handleSignInResult(app: Application, data: Intent?): Boolean
    fun signOut(app: Application, onComplete: () -> Unit)
    fun restoreSession(app: Application)
    suspend fun findAndDownloadGrocery(existingId: String?): Pair<String, String>?
    suspend fun uploadGrocery(csv: String, existingId: String?): String?
    suspend fun findAndDownloadTodo(existingId: String?): Pair<String, String>?
    suspend fun uploadTodo(csv: String, existingId: String?): String?
    suspend fun findAndDownloadPacking(existingId: String?): Pair<String, String>?
    suspend fun uploadPacking(csv: String, existingId: String?): String?
}
