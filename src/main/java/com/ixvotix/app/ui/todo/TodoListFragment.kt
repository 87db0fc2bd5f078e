/*
 * Shows one to-do list, named by the "listName" argument, and lets the user add, edit, check off,
 * share, rename and delete its items. Items and categories come from a GroceryViewModel shared
 * with the activity. When either LiveData changes, the whole entry list is rebuilt through
 * buildTodoEntries and handed to the adapter. Item taps and the floating button both open the
 * add-item screen with the list name; item taps also pass the item's fields for editing. Rename
 * and delete start from a click listener that is put on the toolbar title after layout and cleared
 * in onDestroyView.
 */
package com.ixvotix.app.ui.todo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.ixvotix.app.R
import com.ixvotix.app.data.TodoItem
import com.ixvotix.app.databinding.FragmentTodoListBinding
import com.ixvotix.app.ui.GroceryViewModel
import com.ixvotix.app.ui.shared.shareIxvotixFile

class TodoListFragment : Fragment() {

    private var _binding: FragmentTodoListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so other screens of the same activity work on the same data as this
     * one.
     */
    private val viewModel: GroceryViewModel by activityViewModels()

    private var currentListName: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTodoListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a "listName" argument the method returns here, so no items load and no
        // observers, buttons, menu or title listener are set up.
        currentListName = arguments?.getString("listName") ?: return
        viewModel.loadTodoList(currentListName)

        val adapter = TodoListAdapter(
            onChecked = { item -> onItemChecked(item) },
            onItemClick = { item ->
                findNavController().navigate(
                    R.id.addTodoItemFragment,
                    bundleOf(
                        "listName" to currentListName,
                        "itemText" to item.text,
                        "itemCategory" to item.categoryName,
                        "itemRecurring" to item.recurring
                    )
                )
            }
        )
        binding.recyclerView.adapter = adapter

        // Reads both LiveData values directly, so whichever fires first renders with the other's
        // current value or an empty list. The empty text depends only on the items, not on the
        // categories.
        fun renderTodoList() {
            val items = viewModel.currentTodoItems.value ?: emptyList()
            val cats = viewModel.todoCategories.value ?: emptyList()
            adapter.submitList(buildTodoEntries(items, cats))
            binding.emptyText.visibility =
                if (items.isEmpty()) View.VISIBLE else View.GONE
        }

        // Both observers follow the view's lifecycle, so they stop delivering at onDestroyView.
        viewModel.currentTodoItems.observe(viewLifecycleOwner) { renderTodoList() }
        viewModel.todoCategories.observe(viewLifecycleOwner) { renderTodoList() }

        binding.fab.setOnClickListener {
            findNavController().navigate(
                R.id.addTodoItemFragment,
                bundleOf("listName" to currentListName)
            )
        }

        // Share menu
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_share, menu)
            }
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return if (menuItem.itemId == R.id.action_share) {
                    shareList(currentListName)
                    true
                } else false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        // Tap title in toolbar to rename
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        // Posting waits until the toolbar has laid out this screen's title, so the text match in
        // attachTitleClickListener can find it.
        toolbar.post { attachTitleClickListener(toolbar) }
    }

    /**
     * Only the first TextView child whose text equals currentListName gets the listener. If the
     * title does not match yet, nothing is attached and renaming cannot be reached.
     */
    private fun attachTitleClickListener(toolbar: Toolbar) {
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            if (child is TextView && child.text == currentListName) {
                child.setOnClickListener { showRenameDeleteDialog() }
                break
            }
        }
    }

    private fun showRenameDeleteDialog() {
        val input = EditText(requireContext()).apply {
            setText(currentListName)
            inputType = android.text.InputType.TYPE_CLASS_TEXT or
                    android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            // Padding is given in raw pixels, not dp, so its visual size varies with screen
            // density.
            setPadding(48, 24, 48, 8)
            selectAll()
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rename_todo_list)
            .setView(input)
            .setPositiveButton(R.string.save) { _, _ ->
                val newName = input.text.toString().trim()
                // A blank or unchanged name, or one another list has, does nothing.
                if (newName.isNotEmpty() && newName != currentListName &&
                    newName !in viewModel.todoListNames.value.orEmpty()) {
                    viewModel.renameTodoList(currentListName, newName)
                    // This screen is replaced by the renamed list's, so its argument, title and
                    // title listener carry the new name, also when coming back to it later.
                    findNavController().navigate(
                        R.id.todoListFragment, bundleOf("listName" to newName),
                        NavOptions.Builder().setPopUpTo(R.id.todoListFragment, true).build()
                    )
                }
            }
            .setNeutralButton(R.string.delete_todo_list) { _, _ ->
                confirmDeleteList()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun confirmDeleteList() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_todo_list)
            .setMessage(getString(R.string.delete_todo_list_confirm, currentListName))
            .setPositiveButton(R.string.delete) { _, _ ->
                viewModel.deleteTodoList(currentListName)
                // Leaves the deleted list's screen and returns to whatever was below it on the
                // back stack.
                findNavController().popBackStack()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun shareList(listName: String) {
        val sharedList = viewModel.shareTodoList(listName)
        val content = viewModel.exportSharedList(sharedList.sessionId)
        shareIxvotixFile("todo_list.ixvotix", content)
    }

    /**
     * A recurring item is only deactivated, so undo reactivates it. Any other item is deleted, and
     * undo adds the same item object back. Both snackbars sit above the floating button.
     */
    private fun onItemChecked(item: TodoItem) {
        if (item.recurring) {
            viewModel.setTodoItemActive(item, false)
            Snackbar.make(binding.root, getString(R.string.undo_removal, item.text),
                Snackbar.LENGTH_LONG)
                .setAction(R.string.undo) { viewModel.setTodoItemActive(item, true) }
                .setAnchorView(binding.fab)
                .show()
        } else {
            viewModel.deleteTodoItem(item)
            Snackbar.make(binding.root, getString(R.string.undo_removal, item.text),
                Snackbar.LENGTH_LONG)
                .setAction(R.string.undo) { viewModel.addTodoItem(item) }
                .setAnchorView(binding.fab)
                .show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The toolbar keeps one title view for every screen, so the title tap goes with this list.
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        // Clears the listener on every TextView child of the toolbar, not only the one matched in
        // attachTitleClickListener.
        for (i in 0 until toolbar.childCount) (toolbar.getChildAt(i) as? TextView)?.setOnClickListener(null)
        _binding = null
    }
}
