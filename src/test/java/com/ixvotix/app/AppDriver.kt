package com.ixvotix.app

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/**
 * Drives the app as a user would under Robolectric: started through the manifest's launcher
 * activity, screens opened from the drawer, rows ticked and dialogs answered.
 */
class AppDriver(intent: Intent? = null) {
    val controller: ActivityController<out Activity>
    val activity: AppCompatActivity get() = controller.get() as AppCompatActivity

    init {
        // Each test has its own Application and data directory, but statics outlive it: the view
        // model factory keeps the first Application, FileProvider its roots, and AppCompat the
        // activities it recreates when the night mode changes.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
        ReflectionHelpers.getStaticField<MutableMap<*, *>>(FileProvider::class.java, "sCache").clear()
        ReflectionHelpers.getStaticField<MutableSet<*>>(AppCompatDelegate::class.java, "sActivityDelegates").clear()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<out Activity>
        controller = Robolectric.buildActivity(cls, intent ?: launch).setup()
        idle()
    }

    /** Lets the main looper and the store's IO work finish. */
    fun idle(rounds: Int = 5) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) {
            idle(1)
            if (condition()) return
        }
        fail("timed out waiting for $what")
    }

    /** Opens a drawer entry: a fixed destination by id, or a list entry by its title. */
    fun openDrawer(id: Int) {
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        idle()
    }

    fun openDrawer(title: String) {
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        val item = (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title == title }
            ?: fail("no drawer entry $title").let { return }
        menu.performIdentifierAction(item.itemId, 0)
        idle()
    }

    /** Adds a to-do list through the drawer's "Add to-do list" entry, which then opens it. */
    fun addList(name: String) {
        openDrawer(activity.getString(R.string.add_todo_list))
        answerDialog(mapOf(R.id.text_input to name))
    }

    fun drawerTitles(): List<String> {
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        return (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    fun navController() = androidx.navigation.Navigation.findNavController(activity, R.id.nav_host_fragment)

    val title: String get() = activity.supportActionBar?.title.toString()

    fun recycler(): RecyclerView {
        val content = activity.findViewById<View>(R.id.nav_host_fragment)
        return allViews(content).filterIsInstance<RecyclerView>().first { it.isShown }
    }

    /** The texts of the shown list's rows, headers included, in order. */
    fun rows(): List<String> {
        idle()
        val rv = recycler()
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 10000)
        return (0 until rv.childCount).map { i ->
            allViews(rv.getChildAt(i)).filterIsInstance<TextView>()
                .first { it !is CheckBox && it.id != View.NO_ID }.text.toString()
        }
    }

    fun row(text: String): View {
        rows()
        val rv = recycler()
        return (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { child ->
            allViews(child).any { it is TextView && it !is CheckBox && it.text.toString() == text }
        } ?: error("no row $text in ${rows()}")
    }

    fun tapRow(text: String) {
        allViews(row(text)).first { it is TextView && it !is CheckBox && it.text.toString() == text }.performClick()
        idle()
    }

    fun tickRow(text: String, box: Int = R.id.item_checkbox) {
        row(text).findViewById<CheckBox>(box).performClick()
        idle()
    }

    fun click(id: Int) {
        activity.findViewById<View>(R.id.nav_host_fragment).findViewById<View>(id).performClick()
        idle()
    }

    fun view(id: Int): View = activity.findViewById<View>(R.id.nav_host_fragment).findViewById(id)

    fun text(id: Int): String = (view(id) as TextView).text.toString()

    fun dialog(): Dialog = ShadowDialog.getLatestDialog() ?: error("no dialog shown")

    /** Types into the latest dialog's fields (by id) and presses one of its buttons. */
    fun answerDialog(fields: Map<Int, String> = emptyMap(), button: Int = AlertDialog.BUTTON_POSITIVE) {
        val dialog = dialog() as AlertDialog
        fields.forEach { (id, value) -> dialog.findViewById<TextView>(id)!!.text = value }
        dialog.getButton(button).performClick()
        idle()
    }

    /** Destroys the activity (and so its view model) and starts the app again over the same files. */
    fun restart(): AppDriver {
        controller.pause().stop().destroy()
        idle()
        return AppDriver()
    }

    companion object {
        fun allViews(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()
    }
}
