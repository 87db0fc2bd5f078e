/*
 * Checks the rules the grocery lists rest on, with Robolectric. Each list is expected to show
 * aisle headers in the aisles' order, each followed by that aisle's items, and to put items whose
 * aisle was deleted after all known aisles, with one group per deleted aisle. Undo is expected to
 * restore check-offs newest first and to keep only the last ten. An aisle rename onto a name
 * already taken, or onto a blank one, is expected to be refused, and the CSV store to read back
 * exactly what it wrote. Each test starts a fresh AppDriver and compares the flat header-and-item
 * texts of the screen with an expected list.
 */
package com.ixvotix.app

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.ixvotix.app.data.CsvDataStore
import com.ixvotix.app.data.GroceryItem
import com.ixvotix.app.ui.GroceryViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the grocery screens rest on. */
@RunWith(RobolectricTestRunner::class)
class GroceryRulesTest {

    @Test
    fun neededItemsFollowTheAisleOrderWithUnknownAislesLastEachUnderOneHeader() {
        val app = AppDriver()
        app.click(R.id.fab)
        app.answerDialog(mapOf(R.id.input_name to "Steak", R.id.input_aisle to "Meat"))
        // Meat gets a header only now that Steak is needed. Aisles with no needed item (Frozen,
        // Canned Goods, Household) get no header at all.
        assertEquals(listOf("Produce", "Apples", "Dairy", "Milk", "Bakery", "Bread", "Meat", "Steak", "Beverages", "Orange juice"),
            app.rows())

        // Deleting the Produce aisle keeps its item: Apples moves, still under a Produce header,
        // to the end, after every aisle that still exists.
        app.openDrawer(R.id.aislesFragment)
        app.row("Produce").findViewById<View>(R.id.btn_delete).performClick()
        app.answerDialog()
        app.openDrawer(R.id.neededListFragment)
        assertEquals(listOf("Dairy", "Milk", "Bakery", "Bread", "Meat", "Steak", "Beverages", "Orange juice", "Produce", "Apples"),
            app.rows())

        // Items of several deleted aisles, in mixed order, keep one group per aisle in every list.
        app.click(R.id.fab)
        // Rolls joins Bakery and Yogurt joins Dairy. Rolls is also made weekly, so the Weekly list
        // below holds items of deleted aisles too.
        app.answerDialog(mapOf(R.id.input_name to "Rolls", R.id.input_aisle to "Bakery"))
        app.click(R.id.fab)
        app.answerDialog(mapOf(R.id.input_name to "Yogurt", R.id.input_aisle to "Dairy"))
        app.openDrawer(R.id.allItemsFragment)
        app.tickRow("Rolls", R.id.check_weekly)
        app.openDrawer(R.id.aislesFragment)
        listOf("Dairy", "Bakery").forEach {
            app.row(it).findViewById<View>(R.id.btn_delete).performClick()
            app.answerDialog()
        }
        app.openDrawer(R.id.neededListFragment)
        // The deleted aisles follow Beverages as Bakery, Dairy, Produce. That order is
        // alphabetical, and it is not the order they were deleted in (Produce, Dairy, Bakery).
        assertEquals(listOf("Meat", "Steak", "Beverages", "Orange juice", "Bakery", "Bread", "Rolls", "Dairy", "Milk", "Yogurt",
            "Produce", "Apples"), app.rows())
        app.openDrawer(R.id.weeklyFragment)
        assertEquals(listOf("Bakery", "Bread", "Rolls", "Dairy", "Eggs", "Milk"), app.rows())
        app.openDrawer(R.id.allItemsFragment)
        // All items includes the items that are not needed, such as Chicken breast and Eggs, under
        // the same grouping.
        assertEquals(listOf("Meat", "Chicken breast", "Steak", "Beverages", "Orange juice", "Bakery", "Bread", "Rolls",
            "Dairy", "Eggs", "Milk", "Yogurt", "Produce", "Apples"), app.rows())
    }

    @Test
    fun undoRestoresCheckOffsNewestFirstAndKeepsTheLastTen() {
        val app = AppDriver()
        listOf("Apples", "Milk", "Bread").forEach { app.tickRow(it) }
        app.click(R.id.btn_undo)
        // Bread was checked off last, so it comes back first. Only its Bakery header returns,
        // while Apples and Milk stay hidden.
        assertEquals(listOf("Bakery", "Bread", "Beverages", "Orange juice"), app.rows())
        app.click(R.id.btn_undo)
        assertEquals(listOf("Dairy", "Milk", "Bakery", "Bread", "Beverages", "Orange juice"), app.rows())

        val vm = ViewModelProvider(app.activity)[GroceryViewModel::class.java]
        // Twelve needed items in Household are added through the view model and then all checked
        // off, which pushes the history past its limit.
        val extra = (1..12).map { GroceryItem("Item $it", "Household", needed = true) }
        extra.forEach { vm.addItem(it) }
        extra.forEach { vm.checkOff(it) }
        // Worked count: 3 check-offs minus 2 undone leaves Apples, and 12 more make 13. With 10
        // kept, Items 3 to 12 can be undone and Apples, Item 1 and Item 2 cannot. Eleven clicks
        // are one more than the ten undos that are possible.
        repeat(11) { app.click(R.id.btn_undo) }
        assertFalse(vm.canUndo.value!!)
        // The view model's needed items are compared without headers, so the expected list holds
        // item texts only.
        assertEquals(listOf("Milk", "Bread", "Orange juice") + (3..12).map { "Item $it" },
            vm.neededItems.value!!.map { it.text })
    }

    @Test
    fun renamingAnAisleOntoAnExistingOrBlankNameIsRefused() {
        val app = AppDriver()
        // Tapping the Dairy header on the Needed list opens the aisle rename dialog. The rows are
        // expected to stay unchanged after each refused name.
        val before = app.rows()
        app.tapRow("Dairy")
        app.answerDialog(mapOf(R.id.text_input to "Bakery"))
        assertEquals(before, app.rows())
        app.tapRow("Dairy")
        app.answerDialog(mapOf(R.id.text_input to " "))
        assertEquals(before, app.rows())
        app.openDrawer(R.id.aislesFragment)
        assertEquals(listOf("Produce", "Dairy", "Bakery", "Meat", "Frozen", "Canned Goods", "Beverages", "Household"), app.rows())
    }

    @Test
    fun csvStoreReadsBackWhatItWroteWithQuotesSemicolonsAndFlags() {
        // Semicolons, double quotes, an empty aisle and every mix of the needed and weekly flags
        // go through a write and a fresh store's read. The assertion needs CsvData and GroceryItem
        // to compare by content.
        val context = RuntimeEnvironment.getApplication()
        val data = CsvDataStore.CsvData(
            aisles = listOf("Snacks; sweets", "Say \"cheese\"", "Dairy"),
            items = listOf(
                GroceryItem("Chips; salted", "Snacks; sweets", needed = true, weeklyRecurring = false),
                GroceryItem("\"Fancy\" brie", "Say \"cheese\"", needed = false, weeklyRecurring = true),
                GroceryItem("Milk", "Dairy", needed = true, weeklyRecurring = true),
                GroceryItem("Water", "", needed = false, weeklyRecurring = false),
            )
        )
        CsvDataStore(context).write(data)
        assertEquals(data, CsvDataStore(context).read())
    }
}
