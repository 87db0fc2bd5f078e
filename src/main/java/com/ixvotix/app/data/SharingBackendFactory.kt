package com.ixvotix.app.data

object SharingBackendFactory {
    fun create(): SharingBackend = NoOpSharingBackend
}
