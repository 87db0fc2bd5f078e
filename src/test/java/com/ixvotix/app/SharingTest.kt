/*
 * Covers sharing lists as .ixvotix files, the shared-list screen, opening or receiving such files,
 * and exporting the three databases. Share and export are started from the activity. The tests
 * then take the chooser intent Robolectric recorded, open its FileProvider Uri and parse the text
 * with SharedListStore or IxvotixDbStore. Incoming files are written to the app's files directory
 * and arrive as ACTION_VIEW or ACTION_SEND intents of type application/x-ixvotix, either at launch
 * or later through newIntent. The rule tests send tricky text through the serializers directly and
 * check that each parser returns null for another type's file.
 */
package com.ixvotix.app

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.ixvotix.app.data.GroceryItem
import com.ixvotix.app.data.IxvotixDbStore
import com.ixvotix.app.data.PackingItem
import com.ixvotix.app.data.SharedList
import com.ixvotix.app.data.SharedListItem
import com.ixvotix.app.data.SharedListStore
import com.ixvotix.app.data.TodoDataStore
import com.ixvotix.app.data.TodoItem
import com.ixvotix.app.ui.GroceryViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Sharing lists, the shared list screen, opening and exporting .ixvotix files. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy shapes make the material buttons take minutes
class SharingTest {

    /**
     * Same as the default Needed list, and used wherever the grocery data is expected to be
     * untouched.
     */
    private val neededRows = listOf("Produce", "Apples", "Dairy", "Milk", "Bakery", "Bread", "Beverages", "Orange juice")

    @Test
    fun sharingTheNeededListOffersItAsAFileAndListsItInTheDrawer() {
        val app = AppDriver()
        val shared = share(app)
        assertEquals("grocery", shared.type)
        // Only aisles with needed items become groups, in aisle order, and each item carries its
        // aisle as its group.
        assertEquals(listOf("Produce", "Dairy", "Bakery", "Beverages"), shared.groups)
        assertEquals(listOf("Apples" to "Produce", "Milk" to "Dairy", "Bread" to "Bakery", "Orange juice" to "Beverages"),
            shared.items.map { it.text to it.group })
        assertEquals("", shared.sessionId) // a list that is not live goes out as a snapshot
        // Sharing also adds the list to the drawer under the name Grocery.
        assertTrue("Grocery" in app.drawerTitles())
    }

    @Test
    fun sharingATodoListOffersThatList() {
        val app = AppDriver()
        // addList leaves the new Home list on screen, so the fab adds the Fix tap to-do to it.
        app.addList("Home")
        app.click(R.id.fab)
        (app.view(R.id.input_name) as TextView).text = "Fix tap"
        (app.view(R.id.input_category) as TextView).text = "Repairs"
        app.click(R.id.btn_save)
        val shared = share(app)
        assertEquals(listOf("todo", "Home"), listOf(shared.type, shared.listName))
        assertEquals(listOf(SharedListItem("Fix tap", "Repairs")), shared.items)
        // The item's category becomes its group in the shared list.
        assertEquals(2, app.drawerTitles().count { it == "Home" }) // the to-do list and the shared one
    }

    @Test
    fun sharedListScreenTicksAddsRenamesSharesAndDeletesAndKeepsListsOverARestart() {
        var app = AppDriver()
        share(app)
        app.openDrawer("Grocery")
        assertEquals(R.id.sharedListFragment, app.navController().currentDestination?.id)
        // The shared copy opens on its own screen with the same groups and items as the Needed
        // list.
        assertEquals(neededRows, app.rows())

        app.click(R.id.fab)
        app.answerDialog(mapOf(R.id.input_name to "Soap", R.id.input_group to "Household"))
        // A new group name is added after all existing groups, not in aisle order.
        assertEquals(listOf("Household", "Soap"), app.rows().takeLast(2))

        // Clicking the toolbar title opens a rename dialog while the shared list is on screen.
        titleView(app).performClick()
        answerWithText(app, "Weekend")
        assertEquals("Weekend", app.title)
        app.openDrawer(R.id.aboutFragment) // another screen's title no longer renames the list
        val dialogs = ShadowDialog.getShownDialogs().size
        titleView(app).performClick()
        // An unchanged count of shown dialogs means the click opened none.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        app.openDrawer("Weekend")
        app.tickRow("Apples")
        // On a shared list, a ticked item stays in place and is struck through instead of being
        // removed.
        assertTrue(isStruckThrough(nameView(app, "Apples")))
        assertFalse(isStruckThrough(nameView(app, "Milk")))

        app = app.restart()
        // The rename, the added item and the tick all outlast the restart, so Grocery is no longer
        // a drawer entry.
        assertFalse("Grocery" in app.drawerTitles())
        app.openDrawer("Weekend")
        assertEquals(listOf("Household", "Soap"), app.rows().takeLast(2))
        assertTrue(isStruckThrough(nameView(app, "Apples")))
        assertTrue(SharedListItem("Soap", "Household") in share(app).items) // share again

        app.click(R.id.btn_delete)
        app.answerDialog()
        assertFalse("Weekend" in app.drawerTitles())
        // Deleting the open list navigates away from the shared-list screen.
        assertNotEquals(R.id.sharedListFragment, app.navController().currentDestination?.id)
    }

    @Test
    fun openingOrReceivingAShareFileAddsTheListAndOpensIt() {
        val week = viewIntent(fileWith("week.ixvotix", shareFile("Week", SharedListItem("Milk", "Dairy"))))
        val resolved = RuntimeEnvironment.getApplication().packageManager.resolveActivity(week, 0)
        // Checks that the manifest routes a view intent of this type to MainActivity.
        assertEquals(MainActivity::class.java.name, resolved?.activityInfo?.name)

        val app = AppDriver(week)
        assertEquals(R.id.sharedListFragment, app.navController().currentDestination?.id)
        assertEquals("Week", app.title)
        assertEquals(listOf("Dairy", "Milk"), app.rows())

        val trip = fileWith("trip.ixvotix", shareFile("Trip", SharedListItem("Map", "Car")))
        // A second file arrives through ACTION_SEND with the Uri in EXTRA_STREAM, and the screen
        // switches to it.
        app.controller.newIntent(Intent(Intent.ACTION_SEND).setType(TYPE).putExtra(Intent.EXTRA_STREAM, trip))
        app.idle()
        assertEquals("Trip", app.title)
        assertEquals(listOf("Car", "Map"), app.rows())
        assertTrue(app.drawerTitles().containsAll(listOf("Week", "Trip")))
    }

    @Test
    fun openingAPlainTextFileSaysItIsInvalidAndChangesNothing() {
        val app = AppDriver()
        val drawer = app.drawerTitles()
        // The file is sent with the .ixvotix MIME type, but its content is not a share file, so
        // only the parse rejects it.
        app.controller.newIntent(viewIntent(fileWith("notes.txt", "Milk;Dairy\nBread;Bakery\n")))
        app.idle()
        assertEquals(app.activity.getString(R.string.invalid_share_file), ShadowToast.getTextOfLatestToast())
        assertEquals(drawer, app.drawerTitles())
        assertEquals(neededRows, app.rows())
    }

    @Test
    fun openingAnExportedGroceryDatabaseAsksAndThenRestoresIt() {
        var app = AppDriver()
        app.openDrawer(R.id.settingsFragment)
        app.click(R.id.btn_export_grocery_db)
        // The exported grocery database, captured before Apples is ticked, serves as the backup to
        // restore.
        val backup = fileWith("backup.ixvotix", offeredFileText(app))
        app.openDrawer(R.id.neededListFragment)
        app.tickRow("Apples")
        assertFalse("Apples" in app.rows())

        app.controller.newIntent(viewIntent(backup))
        app.idle()
        // Opening a database file asks first: the dialog carries the import title, and its
        // positive button reads as the replace action.
        assertTrue(app.activity.getString(R.string.import_db_title) in dialogTexts(app))
        assertEquals(app.activity.getString(R.string.import_replace),
            (app.dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        app.answerDialog()
        assertEquals(neededRows, app.rows())
        // The restored data is also what a restart loads.
        assertEquals(neededRows, app.restart().rows())
    }

    @Test
    fun exportOffersEachDatabaseAsAFileThatParsesBack() {
        val app = AppDriver()
        app.addList("Home")
        app.openDrawer(R.id.settingsFragment)
        app.click(R.id.btn_export_grocery_db)
        // Items are compared in their stored order: the needed ones are Milk, Bread, Apples and
        // Orange juice, and the weekly ones are Milk, Bread and Eggs.
        val (aisles, items) = IxvotixDbStore.parseGrocery(offeredFileText(app))!!
        assertEquals(listOf("Produce", "Dairy", "Bakery", "Meat", "Frozen", "Canned Goods", "Beverages", "Household"), aisles)
        assertEquals(listOf("Milk", "Bread", "Apples", "Orange juice"), items.filter { it.needed }.map { it.text })
        assertEquals(listOf("Milk", "Bread", "Eggs"), items.filter { it.weeklyRecurring }.map { it.text })
        app.click(R.id.btn_export_todo_db)
        assertEquals(listOf("Home"), IxvotixDbStore.parseTodo(offeredFileText(app))!!.listNames)
        app.click(R.id.btn_export_packing_db)
        // For the packing export, the test only requires that the text parses.
        assertTrue(IxvotixDbStore.parsePacking(offeredFileText(app)) != null)
    }

    // ── Rules ────────────────────────────────────────────────────────────────

    @Test
    fun aShareFileKeepsQuotesSemicolonsAndTicks() {
        // Semicolons and quotes appear in the list name, group names and item texts, with a
        // checked item and a session id, so every field is tested.
        val list = SharedList(
            type = "todo", listName = "Bob's \"big\"; day", sessionId = "abc123",
            groups = listOf("Fruit; veg", "Say \"hi\""),
            items = listOf(SharedListItem("Tea; green", "Fruit; veg", checked = true), SharedListItem("\"Best\" cake", "Say \"hi\""))
        )
        assertEquals(list, SharedListStore.parse(SharedListStore.serialize(list)))
    }

    @Test
    fun databaseFilesKeepQuotesSemicolonsAndFlags() {
        val aisles = listOf("Drinks; hot", "Say \"hi\"")
        val items = listOf(GroceryItem("Tea; green", "Drinks; hot", needed = true), GroceryItem("\"Best\" cake", "Say \"hi\"", weeklyRecurring = true))
        assertEquals(aisles to items, IxvotixDbStore.parseGrocery(IxvotixDbStore.serializeGrocery(aisles, items)))

        val list = "Mum; \"home\""
        // The list name itself holds a quote and a semicolon, and it is also the key of the item
        // map, so it must survive in both places.
        val todo = TodoDataStore.TodoData(listOf(list), listOf("Calls; texts"), mapOf(list to listOf(
            TodoItem("Ring \"Al\"; soon", "Calls; texts", list, recurring = true, active = false),
            TodoItem("Post", "", list, active = true))))
        assertEquals(todo, IxvotixDbStore.parseTodo(IxvotixDbStore.serializeTodo(todo)))

        val packing = listOf(PackingItem("Socks; \"wool\"", "Clothes", recurring = true, active = false), PackingItem("Map", "Car", false))
        assertEquals(listOf("Clothes", "Car") to packing,
            IxvotixDbStore.parsePacking(IxvotixDbStore.serializePacking(listOf("Clothes", "Car"), packing)))
    }

    @Test
    fun aDatabaseFileOfOneTypeIsRefusedAsAnother() {
        val grocery = IxvotixDbStore.serializeGrocery(listOf("Dairy"), listOf(GroceryItem("Milk", "Dairy")))
        val todo = IxvotixDbStore.serializeTodo(TodoDataStore.TodoData(listOf("Home"), emptyList(), mapOf("Home" to emptyList())))
        val packing = IxvotixDbStore.serializePacking(listOf("Clothes"), emptyList())
        // Each parser returns null for another type's file instead of reading it as its own.
        assertNull(IxvotixDbStore.parseGrocery(todo))
        assertNull(IxvotixDbStore.parseTodo(packing))
        assertNull(IxvotixDbStore.parsePacking(grocery))
        // A grocery database is also not taken as a share file.
        assertNull(SharedListStore.parse(grocery))
    }

    @Test
    fun openingTheSameSessionTwiceListsItOnceAndItsSnapshotCarriesNoSession() {
        val party = viewIntent(fileWith("party.ixvotix", shareFile("Party", SharedListItem("Cake", "Bakery"), session = "party42")))
        val app = AppDriver(party)
        app.controller.newIntent(party)
        app.idle()
        // The second open of session party42 does not add a second drawer entry.
        assertEquals(1, app.drawerTitles().count { it == "Party" })

        val viewModel = ViewModelProvider(app.activity)[GroceryViewModel::class.java]
        // A snapshot of a live session is exported with an empty session id and keeps the list
        // name and items.
        val snapshot = SharedListStore.parse(viewModel.exportSharedListSnapshot("party42"))!!
        assertEquals(listOf("", "Party"), listOf(snapshot.sessionId, snapshot.listName))
        assertEquals(listOf(SharedListItem("Cake", "Bakery")), snapshot.items)

        app.click(R.id.btn_delete) // an imported list is left, not deleted
        // For an imported list, the delete button asks to leave the list, and confirming removes
        // it from the drawer.
        assertTrue(app.activity.getString(R.string.leave_shared_list) in dialogTexts(app))
        app.answerDialog()
        assertFalse("Party" in app.drawerTitles())
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private companion object { const val TYPE = "application/x-ixvotix" }

    /**
     * The list's only group is the item's own group. An empty session makes it a snapshot, while a
     * session id makes it a live list.
     */
    private fun shareFile(name: String, item: SharedListItem, session: String = "") = SharedListStore.serialize(
        SharedList(type = "grocery", listName = name, groups = listOf(item.group), items = listOf(item), sessionId = session))

    /**
     * Writes the text to a file in the app's files directory, replacing any earlier file of that
     * name, and returns a file Uri.
     */
    private fun fileWith(name: String, text: String): Uri =
        Uri.fromFile(File(RuntimeEnvironment.getApplication().filesDir, name).apply { writeText(text) })

    private fun viewIntent(uri: Uri) = Intent(Intent.ACTION_VIEW).setDataAndType(uri, TYPE)

    /** Taps the toolbar's share action and reads back the shared list it offers. */
    private fun share(app: AppDriver): SharedList {
        // Relies on the toolbar menu having the share action for the screen now shown.
        shadowOf(app.activity).clickMenuItem(R.id.action_share)
        return SharedListStore.parse(offeredFileText(app))!!
    }

    /** The text of the .ixvotix file offered through the share chooser (FileProvider content Uri). */
    private fun offeredFileText(app: AppDriver): String {
        app.waitFor("the share chooser") { shadowOf(app.activity).peekNextStartedActivity() != null }
        // nextStartedActivity consumes the recorded intent, so a later call waits for the next
        // chooser and does not read this one again.
        val chooser = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(TYPE, send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The Uri must come from the app's own FileProvider authority and name an .ixvotix file,
        // and the message shows the Uri on failure.
        assertEquals("${app.activity.packageName}.fileprovider", uri.authority)
        assertTrue(uri.toString(), uri.toString().endsWith(".ixvotix"))
        // Left open: closing a provider's descriptor needs java.io opened to Robolectric.
        return app.activity.contentResolver.openInputStream(uri)!!.bufferedReader().readText()
    }

    private fun nameView(app: AppDriver, text: String): TextView {
        app.rows()
        // Matches by prefix, so the first row whose name starts with the given text wins.
        return AppDriver.allViews(app.recycler()).filterIsInstance<TextView>()
            .first { it.id == R.id.item_name && it.text.startsWith(text) }
    }

    /**
     * Either a strikethrough paint flag or a StrikethroughSpan in the text counts, so both ways of
     * striking pass.
     */
    private fun isStruckThrough(view: TextView): Boolean =
        view.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0 ||
            (view.text as? Spanned)?.getSpans(0, view.text.length, StrikethroughSpan::class.java)?.isNotEmpty() == true

    private fun titleView(app: AppDriver): TextView {
        val toolbar = app.activity.findViewById<Toolbar>(R.id.toolbar)
        // Finds the toolbar TextView whose text equals the current title, which is the view a user
        // taps to rename.
        return AppDriver.allViews(toolbar).filterIsInstance<TextView>().first { it.text.toString() == app.title }
    }

    private fun dialogTexts(app: AppDriver): List<String> =
        AppDriver.allViews(app.dialog().window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }

    private fun answerWithText(app: AppDriver, text: String) {
        val dialog = app.dialog() as AlertDialog
        // Fills the dialog's first EditText, confirms with the positive button, then idles so the
        // rename takes effect.
        AppDriver.allViews(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        app.idle()
    }
}
