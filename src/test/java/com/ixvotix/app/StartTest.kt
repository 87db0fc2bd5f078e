/*
 * Drives MainActivity through AppDriver to check the launch screen, drawer navigation and opening
 * a shared list file. Each test builds a fresh AppDriver and compares the nav controller's current
 * destination id and the screen title after each drawer step. The second test takes the first
 * activity down before starting a second driver with a VIEW intent for a file written into the
 * app's files directory.
 */
package com.ixvotix.app

import android.content.Intent
import android.net.Uri
import com.ixvotix.app.data.SharedList
import com.ixvotix.app.data.SharedListItem
import com.ixvotix.app.data.SharedListStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The app starts through the manifest's launcher activity. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startsOnTheNeededListAndOpensEveryDrawerDestination() {
        val app = AppDriver()
        assertTrue(app.activity is MainActivity)
        assertEquals("Needed list", app.title)
        // Rows interleave category headers and item names, so "Produce" is a header and "Apples"
        // its item.
        assertEquals(listOf("Produce", "Apples", "Dairy", "Milk", "Bakery", "Bread", "Beverages", "Orange juice"), app.rows())
        // The list ends with neededListFragment, so the loop also checks returning to the start
        // destination after every other entry.
        val destinations = listOf(
            R.id.allItemsFragment, R.id.weeklyFragment, R.id.aislesFragment, R.id.recurringTodoFragment,
            R.id.todoCategoriesFragment, R.id.packingListFragment, R.id.recurringPackingFragment,
            R.id.packingCategoriesFragment, R.id.settingsFragment, R.id.aboutFragment, R.id.neededListFragment
        )
        // Each entry is opened from the screen the previous iteration left, so this checks moves
        // between screens, not only from the start.
        for (id in destinations) {
            app.openDrawer(id)
            assertEquals(id, app.navController().currentDestination?.id)
        }
    }

    @Test
    fun addingATodoListFromTheDrawerListsAndOpensIt() {
        val app = AppDriver()
        app.addList("Home")
        assertEquals(R.id.todoListFragment, app.navController().currentDestination?.id)
        assertEquals("Home", app.title)
        assertTrue("Home" in app.drawerTitles())
        app.openDrawer(R.id.neededListFragment) // the drawer's Needed list replaces the list shown
        assertEquals("Needed list", app.title)
        // Going through a to-do list and then About before the Needed list checks that its title
        // comes back after other screens were shown in between.
        app.openDrawer("Home")
        app.openDrawer(R.id.aboutFragment)
        app.openDrawer(R.id.neededListFragment)
        assertEquals("Needed list", app.title)

        // The first activity is ended through pause, stop and destroy before the second driver
        // starts.
        app.controller.pause().stop().destroy()
        val week = SharedList(type = "grocery", listName = "Week", groups = listOf("Dairy"), items = listOf(SharedListItem("Milk", "Dairy")))
        // The file holds SharedListStore's serialized form, and Uri.fromFile gives the file URI
        // that the VIEW intent carries with the app's MIME type.
        val file = File(app.activity.filesDir, "week.ixvotix").apply { writeText(SharedListStore.serialize(week)) }
        val opened = AppDriver(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/x-ixvotix"))
        assertEquals("Week", opened.title)
        // After a list opened from an intent, leaving it and choosing the Needed list must show
        // that list's title rather than the shared list's.
        opened.openDrawer(R.id.settingsFragment)
        opened.openDrawer(R.id.neededListFragment)
        assertEquals("Needed list", opened.title)
    }
}
