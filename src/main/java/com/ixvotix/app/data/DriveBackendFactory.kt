package com.ixvotix.app.data

/**
 * Returns the DriveBackend implementation for this build.
 */
object DriveBackendFactory {

    fun create(): DriveBackend {
        return NoDriveBackend
    }
}
