package com.ixvotix.app

import android.graphics.Typeface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.ixvotix.app.data.PackingDataStore
import com.ixvotix.app.data.PackingItem
import com.ixvotix.app.data.TodoDataStore
import com.ixvotix.app.data.TodoItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** To-do lists and the packing list, driven through MainActivity's screens. */
@RunWith(RobolectricTestRunner::class)
class TodoPackingTest {

    @Test
    fun todoListOpensByNameTitleTapRenamesKeepingItemsAndDeletesListWithItems() {
        val app = AppDriver()
        app.addList("Home")
        app.add("Fix tap", "Kitchen")
        app.openDrawer(R.id.neededListFragment)
        app.openDrawer("Home")
        assertEquals("Home", app.title)
        // Reopening the list by name from the drawer shows the same item under its "Kitchen"
        // header.
        assertEquals(listOf("Kitchen", "Fix tap"), app.rows())

        // Tapping the toolbar title opens a text dialog, and answering it with a new name renames
        // the open list.
        app.tapTitle()
        app.answerTextDialog("House")
        assertEquals("House", app.title)
        assertTrue("House" in app.drawerTitles() && "Home" !in app.drawerTitles())
        app.add("Oil hinge", "Kitchen")
        assertEquals("House", app.title)
        assertEquals(listOf("Kitchen", "Fix tap", "Oil hinge"), app.rows())
        app.addList("Work")
        app.openDrawer("House")
        app.tapTitle()
        app.answerTextDialog("Work") // a name another list has is refused
        assertEquals(listOf("House", "Work"), app.drawerTitles().filter { it == "House" || it == "Work" })
        assertEquals("House", app.title)
        assertEquals(listOf("Kitchen", "Fix tap", "Oil hinge"), app.rows())
        app.openDrawer(R.id.aboutFragment) // another screen's title no longer renames the list
        // The number of shown dialogs is taken before the tap, so an unchanged count afterwards
        // proves that no rename dialog opened on the About screen.
        val dialogs = ShadowDialog.getShownDialogs().size
        app.tapTitle()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        app.openDrawer("House")

        // The rename dialog's neutral button starts deleting the list, and answerDialog then
        // confirms the second dialog.
        app.tapTitle()
        app.answerTextDialog(null, AlertDialog.BUTTON_NEUTRAL)
        app.answerDialog()
        assertFalse("House" in app.drawerTitles())
        app.addList("House")
        // A new list with the deleted list's name starts empty, so the deletion also removed the
        // items.
        assertEquals(emptyList<String>(), app.rows())
    }

    @Test
    fun todoItemAddRefusesBlankEditsTicksOffWithUndoAndDeletes() {
        val app = AppDriver()
        app.addList("Home")
        // A name of only spaces counts as blank, so the screen stays on the add form and the field
        // shows name_required.
        app.add("  ")
        assertEquals(R.id.addTodoItemFragment, app.navController().currentDestination?.id)
        assertEquals(app.activity.getString(R.string.name_required), (app.view(R.id.input_name) as TextView).error)
        app.save("Fix tap", "Kitchen")
        assertEquals(listOf("Kitchen", "Fix tap"), app.rows())
        app.tapRow("Fix tap")
        app.save("Fix the tap")
        assertEquals(listOf("Kitchen", "Fix the tap"), app.rows())
        // Ticking off an item that is not recurring takes it off the list, and undo puts it back
        // under its header.
        app.tickRow("Fix the tap")
        assertEquals(emptyList<String>(), app.rows())
        app.undo()
        assertEquals(listOf("Kitchen", "Fix the tap"), app.rows())
        app.tapRow("Fix the tap")
        app.click(R.id.btn_delete)
        assertEquals(emptyList<String>(), app.rows())
        assertEquals(View.VISIBLE, app.view(R.id.empty_text).visibility)
    }

    @Test
    fun recurringTasksShowEveryListBoxSetsActiveAndFabAsksWhichList() {
        val app = AppDriver()
        app.addList("Home")
        app.add("Water plants", recurring = true)
        // A ticked recurring item becomes inactive, with its box cleared and its text not bold,
        // but the recurring screen still shows it.
        app.tickRow("Water plants")
        app.openDrawer(R.id.recurringTodoFragment)
        app.addList("Work")
        app.openDrawer(R.id.recurringTodoFragment)
        // The recurring screen shows items of every list, so its fab first asks which list the new
        // task goes to.
        app.click(R.id.fab)
        app.pickList("Work", listOf("Home", "Work"))
        app.save("Pay rent")
        // Both categories are empty, so no headers show, and "Pay rent" lists before the
        // earlier-added "Water plants".
        assertEquals(listOf("Pay rent", "Water plants"), app.rows())
        assertTrue(app.bold("Pay rent"))
        assertFalse(app.bold("Water plants"))
        // Ticking on the recurring screen sets the item active again, and the Home list then shows
        // it.
        app.tickRow("Water plants")
        assertTrue(app.bold("Water plants"))
        app.openDrawer("Home")
        assertEquals(listOf("Water plants"), app.rows())
        app.openDrawer("Work")
        assertEquals(listOf("Pay rent"), app.rows())
        app.openDrawer(R.id.recurringTodoFragment)
        assertEquals(R.id.recurringTodoFragment, app.navController().currentDestination?.id)
    }

    @Test
    fun todoCategoriesAddRenameDeleteAndDragOrderTheList() {
        val app = AppDriver()
        app.addList("Home")
        app.add("Fix tap", "Kitchen")
        app.add("Mow lawn", "Garden")
        app.openDrawer(R.id.todoCategoriesFragment)
        app.editCategories()
        app.openDrawer("Home")
        // editCategories renamed Kitchen to Cooking and dragged Garden above it, and the to-do
        // list follows that category order.
        assertEquals(listOf("Garden", "Mow lawn", "Cooking", "Fix tap"), app.rows())
        app.add("Wipe oven", "Cooking")
        app.openDrawer(R.id.todoCategoriesFragment)
        app.deleteCategories()
        app.openDrawer("Home")
        // After every category is deleted, each item's category still shows as its own header, but
        // the dragged order no longer applies.
        assertEquals(listOf("Cooking", "Fix tap", "Wipe oven", "Garden", "Mow lawn"), app.rows())
    }

    @Test
    fun todoDataSurvivesRestartWithRecurringAndActiveFlags() {
        var app = AppDriver()
        app.addList("Home")
        app.add("Fix tap", "Kitchen")
        app.add("Water plants", "Garden", recurring = true)
        app.addList("Work")
        app.add("Pay rent", recurring = true)
        app.tickRow("Pay rent")
        // Waits until the inactive flag of Work's single item has reached the file, because
        // restarting earlier could read older data.
        app.waitFor("the to-do file") {
            runBlocking { TodoDataStore(app.activity).read() }.itemsByList["Work"]?.singleOrNull()?.active == false
        }
        app = app.restart()
        assertEquals(listOf("Home", "Work"), app.drawerTitles().filter { it == "Home" || it == "Work" })
        app.openDrawer("Home")
        // Each list keeps its own items and categories after the restart.
        assertEquals(listOf("Kitchen", "Fix tap", "Garden", "Water plants"), app.rows())
        app.openDrawer(R.id.recurringTodoFragment)
        // The recurring screen lists only recurring items, so "Fix tap" is absent, and "Pay rent"
        // has no header because its category is empty.
        assertEquals(listOf("Garden", "Water plants", "Pay rent"), app.rows())
        assertTrue(app.bold("Water plants"))
        assertFalse(app.bold("Pay rent"))
    }

    @Test
    fun recurringTaskTickedOffComesBackWithUndo() {
        val app = AppDriver()
        app.addList("Home")
        app.add("Water plants", recurring = true)
        app.add("Fix tap")
        app.tickRow("Water plants")
        assertEquals(listOf("Fix tap"), app.rows())
        app.undo()
        // Undo brings the ticked recurring item back after "Fix tap".
        assertEquals(listOf("Fix tap", "Water plants"), app.rows())
    }

    @Test
    fun sameTextInTwoListsIsTwoItemsAndAnEditKeepsItsListAndActiveFlag() {
        val app = AppDriver()
        app.addList("Home")
        app.addList("Work")
        app.openDrawer("Home")
        app.add("Water plants", recurring = true)
        app.openDrawer(R.id.recurringTodoFragment)
        app.click(R.id.fab)
        app.pickList("Work", listOf("Home", "Work"))
        app.save("Water plants")
        // The same text added to two lists makes two separate items.
        assertEquals(listOf("Water plants", "Water plants"), app.rows())
        app.openDrawer("Work")
        app.tickRow("Water plants")
        app.openDrawer("Home")
        // Ticking off Work's copy leaves Home's copy active and shown.
        assertEquals(listOf("Water plants"), app.rows())

        // Edited from the recurring screen while Work is the open list: Home's item stays in Home.
        app.openDrawer("Work")
        app.openDrawer(R.id.recurringTodoFragment)
        assertTrue(app.bold("Water plants"))
        // Only Home's copy is still active (bold), and the edit below renames that copy.
        app.tapRow("Water plants")
        app.save("Water ferns")
        // The renamed item stays bold and in Home, while Work's inactive copy keeps the old name
        // and Work's list stays empty.
        assertEquals(listOf("Water ferns", "Water plants"), app.rows())
        assertTrue(app.bold("Water ferns"))
        app.openDrawer("Home")
        assertEquals(listOf("Water ferns"), app.rows())
        app.openDrawer("Work")
        assertEquals(emptyList<String>(), app.rows())
    }

    @Test
    fun todoStoreRoundTripKeepsListsQuotesSemicolonsAndFlags() {
        val context = RuntimeEnvironment.getApplication()
        // Semicolons and quotes in list names, categories and item texts check that the stored
        // form separates and escapes them.
        val odd = "Mom; \"Dad\""
        val data = TodoDataStore.TodoData(
            listOf("Home", odd), listOf("Kitchen", "Tools; \"big\""),
            mapOf(
                "Home" to listOf(TodoItem("Fix \"the\" tap; now", "Kitchen", "Home"), TodoItem("Water", "", "Home", true, false)),
                odd to listOf(TodoItem("Call", "Tools; \"big\"", odd, true, true))
            )
        )
        runBlocking { TodoDataStore(context).write(data) }
        // Equality of the data read back with the data written checks every field, including the
        // boolean flags.
        assertEquals(data, runBlocking { TodoDataStore(context).read() })
    }

    @Test
    fun packingItemAddRefusesBlankEditsTicksOffWithUndoAndDeletes() {
        val app = AppDriver()
        app.openDrawer(R.id.packingListFragment)
        // A single space counts as blank, just as it does for to-do items.
        app.add(" ")
        assertEquals(R.id.addEditPackingItemFragment, app.navController().currentDestination?.id)
        assertEquals(app.activity.getString(R.string.name_required), (app.view(R.id.input_name) as TextView).error)
        app.save("Socks", "Clothes")
        assertEquals(listOf("Clothes", "Socks"), app.rows())
        app.tapRow("Socks")
        app.save("Wool socks")
        assertEquals(listOf("Clothes", "Wool socks"), app.rows())
        app.tickRow("Wool socks")
        assertEquals(emptyList<String>(), app.rows())
        app.undo()
        assertEquals(listOf("Clothes", "Wool socks"), app.rows())
        app.tapRow("Wool socks")
        app.click(R.id.btn_delete)
        assertEquals(emptyList<String>(), app.rows())
    }

    @Test
    fun recurringPackingFabAddsItemTickDeactivatesUndoAndBoxReactivate() {
        val app = AppDriver()
        app.openDrawer(R.id.recurringPackingFragment)
        // On the recurring packing screen the fab goes straight to the item form, with no list
        // prompt, and the new item shows bold as active.
        app.click(R.id.fab)
        app.save("Passport", "Documents")
        assertTrue(app.bold("Passport"))
        app.openDrawer(R.id.packingListFragment)
        assertEquals(listOf("Documents", "Passport"), app.rows())
        app.tickRow("Passport")
        assertEquals(emptyList<String>(), app.rows())
        app.undo()
        assertEquals(listOf("Documents", "Passport"), app.rows())
        // Ticking off the recurring item again leaves it inactive, and ticking it on the recurring
        // screen then puts it back on the packing list.
        app.tickRow("Passport")
        app.openDrawer(R.id.recurringPackingFragment)
        assertEquals(listOf("Documents", "Passport"), app.rows())
        assertFalse(app.bold("Passport"))
        app.tickRow("Passport")
        app.openDrawer(R.id.packingListFragment)
        assertEquals(listOf("Documents", "Passport"), app.rows())
    }

    @Test
    fun packingCategoriesAddRenameDeleteAndDragOrderTheList() {
        val app = AppDriver()
        app.openDrawer(R.id.packingListFragment)
        app.add("Pan", "Kitchen")
        app.add("Gloves", "Garden")
        app.openDrawer(R.id.packingCategoriesFragment)
        app.editCategories()
        app.openDrawer(R.id.packingListFragment)
        assertEquals(listOf("Garden", "Gloves", "Cooking", "Pan"), app.rows())
        app.add("Apron", "Cooking")
        app.openDrawer(R.id.packingCategoriesFragment)
        app.deleteCategories()
        app.openDrawer(R.id.packingListFragment)
        assertEquals(listOf("Cooking", "Apron", "Pan", "Garden", "Gloves"), app.rows())
    }

    @Test
    fun packingDataSurvivesRestartWithFlags() {
        var app = AppDriver()
        app.openDrawer(R.id.packingListFragment)
        app.add("Socks", "Clothes")
        app.add("Passport", "Documents", recurring = true)
        app.add("Charger", "Documents", recurring = true)
        app.tickRow("Passport")
        // Waits for the Passport item's inactive flag to reach the packing file before restarting.
        app.waitFor("the packing file") {
            runBlocking { PackingDataStore(app.activity).read() }.items.any { it.text == "Passport" && !it.active }
        }
        app = app.restart()
        app.openDrawer(R.id.packingListFragment)
        // The inactive Passport drops out of the packing list, while the "Documents" header stays
        // for Charger.
        assertEquals(listOf("Clothes", "Socks", "Documents", "Charger"), app.rows())
        app.openDrawer(R.id.recurringPackingFragment)
        // The recurring screen lists only recurring items, so Socks is absent, and it shows active
        // Charger and inactive Passport.
        assertEquals(listOf("Documents", "Charger", "Passport"), app.rows())
        assertTrue(app.bold("Charger"))
        assertFalse(app.bold("Passport"))
    }

    @Test
    fun packingStoreRoundTripKeepsQuotesSemicolonsAndFlags() {
        val context = RuntimeEnvironment.getApplication()
        val data = PackingDataStore.PackingData(
            listOf("Clothes", "Kit; \"small\""),
            listOf(
                PackingItem("Socks", "Clothes", false, true), PackingItem("\"Best\" hat; red", "Kit; \"small\"", true, false),
                PackingItem("Passport", "", true, true)
            )
        )
        runBlocking { PackingDataStore(context).write(data) }
        // Reading back must give equal PackingData, including the item with an empty category.
        assertEquals(data, runBlocking { PackingDataStore(context).read() })
    }
}

/** Fills the shown item screen (to-do or packing) and saves it. */
private fun AppDriver.save(name: String, category: String? = null, recurring: Boolean? = null) {
    (view(R.id.input_name) as TextView).text = name
    // A null category or recurring value leaves that field as the form opened it, so an edit keeps
    // the item's current values.
    category?.let { (view(R.id.input_category) as TextView).text = it }
    recurring?.let { (view(R.id.check_recurring) as CheckBox).isChecked = it }
    click(R.id.btn_save)
}

/**
 * add always passes a category and a recurring value, so a new item gets "" and false unless the
 * caller gives others.
 */
private fun AppDriver.add(name: String, category: String = "", recurring: Boolean = false) {
    click(R.id.fab)
    save(name, category, recurring)
}

private fun AppDriver.bold(text: String): Boolean {
    val row = row(text)
    // A null typeface counts as style 0, that is not bold, and the text is bold only when the BOLD
    // bit is set.
    val bold = (row.findViewById<TextView>(R.id.item_name).typeface?.style ?: 0) and Typeface.BOLD != 0
    // The check box must match the bold style, so bold() also checks the item's active state.
    assertEquals("box of $text", bold, row.findViewById<CheckBox>(R.id.item_checkbox).isChecked)
    return bold
}

private fun AppDriver.undo() {
    // Takes the last button, in view-tree order, whose text is the undo string.
    AppDriver.allViews(activity.window.decorView).filterIsInstance<Button>()
        .last { it.text == activity.getString(R.string.undo) }.performClick()
    idle()
}

private fun AppDriver.tapTitle() {
    // Finds the toolbar's title view by matching the current title, and first throws if no such
    // view exists.
    AppDriver.allViews(activity.findViewById<Toolbar>(R.id.toolbar)).filterIsInstance<TextView>()
        .first { it.text == title }.performClick()
    idle()
}

/** Types into the latest dialog's only text field (it has no id) and presses a button. */
private fun AppDriver.answerTextDialog(text: String?, button: Int = AlertDialog.BUTTON_POSITIVE) {
    val dialog = dialog() as AlertDialog
    // A null text only presses the button, and single fails unless the dialog holds exactly one
    // EditText.
    text?.let { AppDriver.allViews(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText(it) }
    dialog.getButton(button).performClick()
    idle()
}

/** Answers the select_list dialog of the recurring tasks fab. */
private fun AppDriver.pickList(name: String, offered: List<String>) {
    val dialog = dialog() as AlertDialog
    assertTrue(AppDriver.allViews(dialog.window!!.decorView)
        .any { it is TextView && it.text == activity.getString(R.string.select_list) })
    val list = dialog.listView
    // The lists offered must match in order, because the tap below uses the position of the name
    // in that list.
    assertEquals(offered, (0 until list.adapter.count).map { list.adapter.getItem(it) })
    list.performItemClick(null, offered.indexOf(name), 0)
    idle()
}

/** On a categories screen showing [Kitchen, Garden]: add, rename, delete and drag. */
private fun AppDriver.editCategories() {
    // Assumes the categories were first used in the order Kitchen, then Garden, by the caller's
    // earlier adds.
    assertEquals(listOf("Kitchen", "Garden"), rows())
    click(R.id.fab)
    answerDialog(mapOf(R.id.text_input to "Office"))
    tapRow("Kitchen")
    // Tapping a category row opens a rename dialog, and the renamed category keeps its place ahead
    // of Garden.
    answerDialog(mapOf(R.id.text_input to "Cooking"))
    assertEquals(listOf("Cooking", "Garden", "Office"), rows())
    // The delete button is looked up inside Office's own row, and the confirm dialog is answered
    // after idle.
    row("Office").findViewById<View>(R.id.btn_delete).performClick()
    idle()
    answerDialog()
    assertEquals(listOf("Cooking", "Garden"), rows())
    drag("Cooking", rowsDown = 1)
    assertEquals(listOf("Garden", "Cooking"), rows())
}

/** Deletes every category of the shown categories screen: their items then sort last, one group each. */
private fun AppDriver.deleteCategories() {
    // Iterates over the rows taken once before any deletion, confirming each deletion's dialog in
    // turn.
    rows().forEach {
        row(it).findViewById<View>(R.id.btn_delete).performClick()
        idle()
        answerDialog()
    }
    assertEquals(emptyList<String>(), rows())
}

/** Drags a row by its drag_handle through the list's ItemTouchHelper, as a finger would. */
private fun AppDriver.drag(text: String, rowsDown: Int) {
    val row = row(text)
    val rv = recycler()
    val handle = row.findViewById<View>(R.id.drag_handle)
    // The touch point is the handle's horizontal centre in the RecyclerView's coordinates, and y
    // starts at the row's vertical centre.
    val x = row.left + handle.left + handle.width / 2f
    var y = row.top + row.height / 2f
    // One down time for every event makes them a single gesture.
    val down = SystemClock.uptimeMillis()
    fun send(action: Int) {
        val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        rv.dispatchTouchEvent(event)
        event.recycle()
        rows() // lays the list out again, as the next frame would
    }
    send(MotionEvent.ACTION_DOWN)
    // Each step moves a quarter row, so rowsDown = 1 gives 5 moves, or 1.25 row heights, which
    // carries the finger past the neighbouring row's centre.
    repeat(rowsDown * 4 + 1) { y += row.height / 4f; send(MotionEvent.ACTION_MOVE) }
    send(MotionEvent.ACTION_UP)
    // Idling the main looper for a second lets the drop settle before the rows are read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    idle()
}
