package com.ixvotix.app

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.ixvotix.app.data.AppPreferences

/**
 * Application class.
 * Restores the persisted night mode before any Activity is created, so it is
 * already applied when the first Activity inflates its theme.
 * Also runs the Firebase initialization hook.
 */
class GroceryApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setDefaultNightMode(AppPreferences(this).nightMode)
        FirebaseInitHelper.init(this)
    }
}
