/*
 * Checks the Settings screen's spacing, font and theme choices, and the About screen's file paths,
 * on Robolectric with native graphics. The first test clicks the toggle buttons and expects the
 * spacing and font choices to replace the activity. It then reads the stored values through
 * AppPreferences and measures a Needed-list row before the choices, after them and after a
 * restart. The second test fills all three stores and waits for the files that About names to hold
 * that data.
 */
package com.ixvotix.app

import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.button.MaterialButtonToggleGroup
import com.ixvotix.app.data.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** Settings (whose screen says Drive is not available) and About. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy shapes make the material buttons take minutes
class SettingsTest {

    /** AppCompat would recreate this test's activities when the next test's night mode differs. */
    @After
    fun forgetActivities() {
        // The set is read by its private field name, so this hook depends on AppCompatDelegate
        // keeping that field.
        ReflectionHelpers.getStaticField<MutableSet<*>>(AppCompatDelegate::class.java, "sActivityDelegates").clear()
    }

    @Test
    fun spacingFontAndThemeChoicesAreStoredAppliedAndKeptOverARestart() {
        var app = AppDriver()
        // The default overlays give item names 15 sp text and 4 dp top padding.
        assertRowLooks(app, textSp = 15f, paddingDp = 4f)
        app.openDrawer(R.id.settingsFragment)
        assertTrue(app.view(R.id.drive_not_available_text).isShown)
        assertEquals(app.activity.getString(R.string.drive_not_available), app.text(R.id.drive_not_available_text))

        for (button in listOf(R.id.btn_spacing_spacious, R.id.btn_font_large)) {
            val before = app.activity
            app.click(button)
            // Each of these two choices is expected to replace the activity, so `before` must be
            // read again on each pass.
            assertNotSame("the activity restarts to apply the overlay", before, app.activity)
        }
        app.click(R.id.btn_theme_light)
        val prefs = AppPreferences(app.activity)
        // Spacing and font size are each expected to be stored as 2, and night mode as
        // MODE_NIGHT_NO.
        assertEquals(listOf(2, 2, AppCompatDelegate.MODE_NIGHT_NO), listOf(prefs.spacing, prefs.fontSize, prefs.nightMode))
        // The theme choice is also applied as AppCompat's default night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        app.openDrawer(R.id.neededListFragment)
        assertRowLooks(app, textSp = 22f, paddingDp = 18f)

        app = app.restart()
        assertRowLooks(app, textSp = 22f, paddingDp = 18f)
        app.openDrawer(R.id.settingsFragment)
        // After the restart, each toggle group shows the saved choice checked.
        assertEquals(listOf(R.id.btn_spacing_spacious, R.id.btn_font_large, R.id.btn_theme_light),
            listOf(R.id.toggle_spacing, R.id.toggle_font, R.id.toggle_theme).map { (app.view(it) as MaterialButtonToggleGroup).checkedButtonId })
    }

    @Test
    fun aboutShowsTheThreeFilesTheStoresWrite() {
        val app = AppDriver()
        // A to-do list and a packing category are added, so each of the three stores has something
        // of its own to write.
        app.addList("Home")
        app.openDrawer(R.id.packingCategoriesFragment)
        app.click(R.id.fab)
        app.answerDialog(mapOf(R.id.text_input to "Clothes"))
        app.openDrawer(R.id.aboutFragment)
        val shown = listOf(R.id.grocery_csv_path, R.id.todo_csv_path, R.id.packing_csv_path).map { File(app.text(it)) }
        assertEquals(listOf("ixvotix.csv", "ixvotix_todo.csv", "ixvotix_packing.csv"), shown.map { it.name })
        app.waitFor("the three files") {
            // Apples comes from the grocery defaults, and Home and Clothes were added above. Each
            // file must exist and hold its marker.
            shown.zip(listOf("Apples", "Home", "Clothes")).all { (file, text) -> file.isFile && text in file.readText() }
        }
    }

    /** The Needed list's item rows use the text size and padding of the current overlays. */
    private fun assertRowLooks(app: AppDriver, textSp: Float, paddingDp: Float) {
        // The result of rows() is not used; the call only brings the list up to date before its
        // views are searched.
        app.rows()
        val name = AppDriver.allViews(app.recycler()).filterIsInstance<TextView>().first { it.id == R.id.item_name }
        val metrics = app.activity.resources.displayMetrics
        // The sp and dp values are turned into pixels with the device metrics. The padding allows
        // 1 px because paddingTop is a whole number of pixels.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSp, metrics), name.textSize, 0.5f)
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, metrics), name.paddingTop.toFloat(), 1f)
    }
}
