/*
 * Keeps the app's settings in one private SharedPreferences file and holds no cached copies, so
 * every getter reads the stored value and every setter writes it at once through apply(). Two
 * instances therefore see the same values. The theme helpers turn the stored spacing and font
 * numbers into style overlays. The three Drive file ids are removed when set to null. The session
 * list is kept as Gson JSON, and unreadable JSON reads back as an empty list.
 */
package com.ixvotix.app.data

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvotix.app.R

/**
 * Stores app preferences in SharedPreferences.
 * - nightMode:      night mode passed to AppCompatDelegate (default MODE_NIGHT_YES)
 * - spacing:        0 = compact, 1 = medium, 2 = spacious
 * - fontSize:       0 = small, 1 = medium, 2 = large
 * - driveFileId:    Google Drive file ID (grocery list)
 * - todoFileId:     Google Drive file ID (TODO)
 * - packingFileId:  Google Drive file ID (packing list)
 * - sharedSessions: JSON list of shared session metadata
 */
class AppPreferences(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * The setter only stores the value; GroceryApplication passes the stored value to
     * AppCompatDelegate when the app starts.
     */
    var nightMode: Int
        get() = prefs.getInt(KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_YES)
        set(value) { prefs.edit().putInt(KEY_NIGHT_MODE, value).apply() }

    var spacing: Int
        get() = prefs.getInt(KEY_SPACING, 0)
        set(value) { prefs.edit().putInt(KEY_SPACING, value).apply() }

    var fontSize: Int
        get() = prefs.getInt(KEY_FONT_SIZE, 0)
        set(value) { prefs.edit().putInt(KEY_FONT_SIZE, value).apply() }

    /** Theme overlay resource for the current spacing. */
    fun spacingTheme(): Int = when (spacing) {
        // Any value other than 1 or 2 falls to Compact, so a stored 5 or -1 gives the compact
        // overlay.
        1 -> R.style.ThemeOverlay_Ixvotix_Spacing_Medium
        2 -> R.style.ThemeOverlay_Ixvotix_Spacing_Spacious
        else -> R.style.ThemeOverlay_Ixvotix_Spacing_Compact
    }

    /** Theme overlay resource for the current font size. */
    fun fontTheme(): Int = when (fontSize) {
        // Same fallback as spacing: a value other than 1 or 2 gives the Small overlay.
        1 -> R.style.ThemeOverlay_Ixvotix_Font_Medium
        2 -> R.style.ThemeOverlay_Ixvotix_Font_Large
        else -> R.style.ThemeOverlay_Ixvotix_Font_Small
    }

    var driveFileId: String?
        get() = prefs.getString(KEY_DRIVE_FILE_ID, null)
        set(value) {
            // Passing null removes the key, so the getter again returns its null default and does
            // not hold a stale id.
            if (value != null) prefs.edit().putString(KEY_DRIVE_FILE_ID, value).apply()
            else prefs.edit().remove(KEY_DRIVE_FILE_ID).apply()
        }

    var todoFileId: String?
        get() = prefs.getString(KEY_TODO_FILE_ID, null)
        set(value) {
            if (value != null) prefs.edit().putString(KEY_TODO_FILE_ID, value).apply()
            else prefs.edit().remove(KEY_TODO_FILE_ID).apply()
        }

    var packingFileId: String?
        get() = prefs.getString(KEY_PACKING_FILE_ID, null)
        set(value) {
            if (value != null) prefs.edit().putString(KEY_PACKING_FILE_ID, value).apply()
            else prefs.edit().remove(KEY_PACKING_FILE_ID).apply()
        }

    var sharedSessions: List<SharedSessionMeta>
        get() {
            // A missing key returns an empty list without parsing.
            val json = prefs.getString(KEY_SHARED_SESSIONS, null) ?: return emptyList()
            return try {
                // The TypeToken keeps the generic element type, which is erased at runtime, so
                // Gson can build a List of SharedSessionMeta.
                val type = object : TypeToken<List<SharedSessionMeta>>() {}.type
                // Gson returns null for empty input. Malformed JSON throws and is caught, so a
                // corrupt value reads as empty until the next set replaces the whole list.
                gson.fromJson(json, type) ?: emptyList()
            } catch (_: Exception) { emptyList() }
        }
        set(value) { prefs.edit().putString(KEY_SHARED_SESSIONS, gson.toJson(value)).apply() }

    companion object {
        /**
         * Changing these strings would orphan the values that are already stored under the old
         * names.
         */
        private const val PREFS_NAME = "ixvotix_prefs"
        private const val KEY_NIGHT_MODE = "night_mode"
        private const val KEY_SPACING = "spacing"
        private const val KEY_FONT_SIZE = "font_size"
        private const val KEY_DRIVE_FILE_ID = "drive_file_id"
        private const val KEY_TODO_FILE_ID = "drive_todo_file_id"
        private const val KEY_PACKING_FILE_ID = "drive_packing_file_id"
        private const val KEY_SHARED_SESSIONS = "shared_sessions"
    }
}
