/*
 * Drives the grocery screens as a user would, through AppDriver on Robolectric. It covers checking
 * off and undoing on the Needed list, the item and aisle dialogs, the full add/edit screen, the
 * boxes on the All items and Weekly lists, and renaming, deleting and drag-reordering on the
 * Aisles screen. A further test covers saving to ixvotix.csv and reading it back after a restart.
 * Most checks compare the current list's flat header and item texts with an expected list. The
 * drag helper at the end feeds raw touch events to the Aisles list so the reorder goes through the
 * real touch handling.
 */
package com.ixvotix.app

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.ixvotix.app.data.CsvDataStore
import com.ixvotix.app.ui.GroceryViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The grocery screens, driven as a user would. */
@RunWith(RobolectricTestRunner::class)
class GroceryTest {

    /**
     * The Needed list of the default data. Each aisle that has a needed item shows as a header
     * followed by those items, in aisle order.
     */
    private val needed = listOf("Produce", "Apples", "Dairy", "Milk", "Bakery", "Bread", "Beverages", "Orange juice")

    @Test
    fun neededListChecksOffUndoesRenamesAislesAndEditsItems() {
        val app = AppDriver()
        app.tickRow("Milk")
        // Milk was Dairy's only needed item, so its Dairy header disappears with it.
        assertEquals(needed - "Dairy" - "Milk", app.rows())
        assertEquals(View.VISIBLE, app.view(R.id.btn_undo).visibility)
        app.click(R.id.btn_undo)
        assertEquals(needed, app.rows())
        // The undo button shows only while there is a check-off to undo.
        assertEquals(View.GONE, app.view(R.id.btn_undo).visibility)

        // Tapping a header opens a single-text rename dialog for the aisle, while tapping an item
        // opens the item dialog with its name field.
        app.tapRow("Dairy")
        app.answerDialog(mapOf(R.id.text_input to "Fridge"))
        app.tapRow("Bread")
        app.answerDialog(mapOf(R.id.input_name to "Rye bread"))
        assertEquals(listOf("Produce", "Apples", "Fridge", "Milk", "Bakery", "Rye bread", "Beverages", "Orange juice"), app.rows())

        // Ticking the four remaining items empties the list, and the empty-state text then shows
        // in its place.
        listOf("Apples", "Milk", "Rye bread", "Orange juice").forEach { app.tickRow(it) }
        assertEquals(emptyList<String>(), app.rows())
        assertEquals(View.VISIBLE, app.view(R.id.empty_text).visibility)
    }

    @Test
    fun itemsAreAddedEditedAndDeletedAndABlankNameIsRefused() {
        val app = AppDriver()
        app.click(R.id.fab)
        app.answerDialog(mapOf(R.id.input_name to "Butter", R.id.input_aisle to "Dairy"))
        // Within Dairy, the new Butter is expected after Milk.
        val withButter = listOf("Produce", "Apples", "Dairy", "Milk", "Butter", "Bakery", "Bread", "Beverages", "Orange juice")
        assertEquals(withButter, app.rows())
        app.click(R.id.fab)
        // A name of only spaces is refused, and the list stays as it was.
        app.answerDialog(mapOf(R.id.input_name to "  ", R.id.input_aisle to "Dairy"))
        assertEquals(withButter, app.rows())

        app.tapRow("Butter")
        app.answerDialog(mapOf(R.id.input_name to "Ghee"))
        // A rename keeps the item in its place.
        assertEquals(withButter.map { if (it == "Butter") "Ghee" else it }, app.rows())
        app.tapRow("Ghee")
        // The neutral button of the item dialog is expected to delete the item.
        app.answerDialog(button = AlertDialog.BUTTON_NEUTRAL)
        assertEquals(needed, app.rows())

        // The add/edit screen, reached from All items, keeps a blank name out and saves a real one.
        app.openDrawer(R.id.allItemsFragment)
        // From All items, tapping a row opens the full add/edit screen instead of a dialog.
        app.tapRow("Eggs")
        val name = app.view(R.id.input_name) as TextView
        name.text = " "
        app.click(R.id.btn_save)
        // A blank name keeps the user on the edit screen and sets the name_required error on the
        // field.
        assertEquals(R.id.addEditItemFragment, app.navController().currentDestination?.id)
        assertEquals(app.activity.getString(R.string.name_required), name.error?.toString())
        name.text = "Duck eggs"
        app.click(R.id.btn_save)
        assertEquals(R.id.allItemsFragment, app.navController().currentDestination?.id)
        // Rows 2 to 4 are Dairy and its items, and the renamed item keeps its Dairy group.
        assertEquals(listOf("Dairy", "Duck eggs", "Milk"), app.rows().subList(2, 5))
    }

    @Test
    fun allItemsListsEveryItemByAisleAndItsBoxesChangeTheItem() {
        val app = AppDriver()
        app.openDrawer(R.id.allItemsFragment)
        // Unlike the Needed list, All items shows items that are not needed, such as Eggs and
        // Chicken breast. Within Dairy, Eggs comes before Milk here.
        assertEquals(listOf("Produce", "Apples", "Dairy", "Eggs", "Milk", "Bakery", "Bread", "Meat", "Chicken breast",
            "Beverages", "Orange juice"), app.rows())
        app.tickRow("Eggs", R.id.check_needed)
        // Apples was not weekly, so this turns weekly on. Milk was weekly, so the next tick turns
        // it off, as the check below it confirms.
        app.tickRow("Apples", R.id.check_weekly)
        app.tickRow("Milk", R.id.check_weekly)
        assertTrue(app.row("Eggs").findViewById<CheckBox>(R.id.check_needed).isChecked)
        assertFalse(app.row("Milk").findViewById<CheckBox>(R.id.check_weekly).isChecked)

        app.openDrawer(R.id.neededListFragment)
        assertEquals(listOf("Produce", "Apples", "Dairy", "Milk", "Eggs", "Bakery", "Bread", "Beverages", "Orange juice"), app.rows())
        app.openDrawer(R.id.weeklyFragment)
        // The Weekly list has gained Apples under Produce and has lost Milk, which leaves Dairy
        // with only Eggs.
        assertEquals(listOf("Produce", "Apples", "Dairy", "Eggs", "Bakery", "Bread"), app.rows())
    }

    @Test
    fun weeklyListTogglesNeededAndAddsWeeklyItems() {
        val app = AppDriver()
        app.openDrawer(R.id.weeklyFragment)
        // Only weekly items show: Eggs, Milk and Bread in the default data.
        assertEquals(listOf("Dairy", "Eggs", "Milk", "Bakery", "Bread"), app.rows())
        app.tickRow("Eggs")
        app.tickRow("Milk")
        // On the Weekly list, the row's checkbox toggles the needed flag. Eggs was not needed and
        // becomes checked, while Milk was needed and is turned off.
        assertTrue(app.row("Eggs").findViewById<CheckBox>(R.id.item_checkbox).isChecked)

        app.click(R.id.fab)
        // The add screen opened from Weekly hides the weekly box, and the saved Yogurt still shows
        // on the Weekly list.
        assertEquals(View.GONE, app.view(R.id.check_weekly).visibility)
        (app.view(R.id.input_name) as TextView).text = "Yogurt"
        (app.view(R.id.input_aisle) as TextView).text = "Dairy"
        app.click(R.id.btn_save)
        assertEquals(listOf("Dairy", "Eggs", "Milk", "Yogurt", "Bakery", "Bread"), app.rows())

        app.openDrawer(R.id.neededListFragment)
        assertTrue("Eggs" in app.rows())
        // The Needed list follows the toggles: Eggs is now needed and Milk is not.
        assertFalse("Milk" in app.rows())
    }

    @Test
    fun aislesAreAddedRenamedDeletedAndReorderedAndTheListsFollow() {
        val app = AppDriver()
        app.openDrawer(R.id.aislesFragment)
        app.click(R.id.fab)
        // The new aisle Snacks goes to the end of the aisle list, as the assertion below shows.
        app.answerDialog(mapOf(R.id.text_input to "Snacks"))
        app.tapRow("Dairy")
        app.answerDialog(mapOf(R.id.text_input to "Fridge"))
        app.row("Household").findViewById<View>(R.id.btn_delete).performClick()
        // The negative button cancels the delete, and Household stays.
        app.answerDialog(button = AlertDialog.BUTTON_NEGATIVE)
        assertTrue("Household" in app.rows())
        app.row("Household").findViewById<View>(R.id.btn_delete).performClick()
        app.answerDialog()
        app.drag("Bakery", "Produce")
        // Dragging Bakery onto Produce puts Bakery first, and the rest keep their order.
        assertEquals(listOf("Bakery", "Produce", "Fridge", "Meat", "Frozen", "Canned Goods", "Beverages", "Snacks"), app.rows())

        app.openDrawer(R.id.neededListFragment)
        // The Needed list follows the new aisle order and the new name Fridge.
        assertEquals(listOf("Bakery", "Bread", "Produce", "Apples", "Fridge", "Milk", "Beverages", "Orange juice"), app.rows())
    }

    @Test
    fun groceryDataSurvivesARestart() {
        var app = AppDriver()
        val file = File(app.activity.getExternalFilesDir(null), "ixvotix.csv")
        // The default data is written on the first start. The items in the file are in the order
        // they were added, not grouped by aisle.
        app.waitFor("the default data file") { file.exists() }
        assertEquals(listOf("Milk", "Bread", "Eggs", "Apples", "Chicken breast", "Orange juice"),
            CsvDataStore(app.activity).read().items.map { it.text })

        app.click(R.id.fab)
        app.answerDialog(mapOf(R.id.input_name to "Butter", R.id.input_aisle to "Dairy"))
        app.openDrawer(R.id.allItemsFragment)
        app.tickRow("Chicken breast", R.id.check_needed)
        app.tickRow("Eggs", R.id.check_weekly)
        app.openDrawer(R.id.aislesFragment)
        app.drag("Bakery", "Produce")
        val vm = ViewModelProvider(app.activity)[GroceryViewModel::class.java]
        // Polls until the file parses to exactly the view model's aisles and items, so the restart
        // below loads these changes and not an earlier write.
        app.waitFor("the changes to be saved") {
            CsvDataStore(app.activity).parseContent(file.readText()) == CsvDataStore.CsvData(vm.aisles.value!!, vm.items.value!!)
        }

        app = app.restart()
        // After the restart, the aisle order from the drag holds, Butter is still in Dairy, and
        // Chicken breast is needed.
        assertEquals(listOf("Bakery", "Bread", "Produce", "Apples", "Dairy", "Milk", "Butter", "Meat", "Chicken breast",
            "Beverages", "Orange juice"), app.rows())
        app.openDrawer(R.id.weeklyFragment)
        // Eggs is gone from the Weekly list because its weekly box was turned off.
        assertEquals(listOf("Bakery", "Bread", "Dairy", "Milk"), app.rows())
    }

    /** Drags a row of the Aisles screen by its handle onto another row, with real touch events. */
    private fun AppDriver.drag(from: String, onto: String) {
        // All coordinates are in the list's own space. The handle's centre is found by adding the
        // row's offset in the list to the handle's offset in the row.
        val list = recycler()
        val start = row(from)
        val target = row(onto)
        val handle = start.findViewById<View>(R.id.drag_handle)
        val x = start.left + handle.left + handle.width / 2f
        val y0 = start.top + handle.top + handle.height / 2f
        // Just past the target's far edge, so the dragged row overlaps it by more than half.
        val y1 = if (target.top < start.top) target.top + 2f else target.bottom - 2f
        // Down time and event time are the same value, and the event is recycled right after
        // dispatch.
        fun touch(action: Int, y: Float) {
            val now = SystemClock.uptimeMillis()
            val event = MotionEvent.obtain(now, now, action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
            // Lays the list out as the next frame would, without idling: a row held at the
            // list's edge keeps the helper's auto-scroll posting frames until it is let go.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
            list.layout(list.left, list.top, list.right, list.bottom)
        }
        touch(MotionEvent.ACTION_DOWN, y0)
        // Twenty equal steps from y0 to y1, so the touch handling sees a gradual drag. For
        // example, from 100 to 300 each step moves 10 pixels, and step 10 is at 200.
        for (step in 1..20) touch(MotionEvent.ACTION_MOVE, y0 + (y1 - y0) * step / 20)
        touch(MotionEvent.ACTION_UP, y1)
        // Advances the main looper by a second so that posted settle animations and the drop
        // finish before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idle()
    }
}
