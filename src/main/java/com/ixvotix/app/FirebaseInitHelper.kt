package com.ixvotix.app

import android.app.Application

/**
 * Firebase initialization hook. No-op in this build.
 */
object FirebaseInitHelper {
    fun init(app: Application) {
    }
}
