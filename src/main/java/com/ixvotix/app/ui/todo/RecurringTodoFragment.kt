/*
 * Shows recurring to-do items from the activity-scoped GroceryViewModel and lets the user toggle
 * whether each one is active, or open the add screen prefilled from an item. The list observes
 * recurringTodoItems and shows an empty message when there are none. The floating button opens the
 * add screen for a new recurring item, asking which list to use only when there is more than one.
 * The view binding exists only between onCreateView and onDestroyView.
 */
package com.ixvotix.app.ui.todo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.ixvotix.app.R
import com.ixvotix.app.databinding.FragmentRecurringTodoBinding
import com.ixvotix.app.ui.GroceryViewModel

class RecurringTodoFragment : Fragment() {

    private var _binding: FragmentRecurringTodoBinding? = null
    /**
     * Throws if read outside the view lifecycle, because onDestroyView sets _binding to null.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so this fragment shares one view model instance with the activity's
     * other fragments.
     */
    private val viewModel: GroceryViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRecurringTodoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = RecurringTodoAdapter(
            onActiveToggle = { item, isActive ->
                viewModel.setTodoItemActive(item, isActive)
            },
            onItemClick = { item ->
                val bundle = bundleOf(
                    "listName" to item.listName,
                    "itemText" to item.text,
                    "itemCategory" to item.categoryName,
                    "itemRecurring" to item.recurring
                )
                findNavController().navigate(R.id.addTodoItemFragment, bundle)
            }
        )
        binding.recyclerView.adapter = adapter

        viewModel.recurringTodoItems.observe(viewLifecycleOwner) { items ->
            adapter.submitList(buildRecurringEntries(items))
            // Emptiness is judged on the raw items, not on the entries built from them.
            binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }

        binding.fab.setOnClickListener {
            navigateToAdd()
        }
    }

    private fun navigateToAdd() {
        // If the list names have not loaded yet, they count as empty and the button does nothing.
        val listNames = viewModel.todoListNames.value ?: emptyList()
        if (listNames.isEmpty()) return
        // With one list name the add screen opens directly; with three, the dialog's which index
        // (0 to 2) picks the name.
        if (listNames.size == 1) {
            openAddScreen(listNames[0])
        } else {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.select_list)
                .setItems(listNames.toTypedArray()) { _, which ->
                    openAddScreen(listNames[which])
                }
                .show()
        }
    }

    private fun openAddScreen(listName: String) {
        findNavController().navigate(
            R.id.addTodoItemFragment,
            bundleOf("listName" to listName, "itemRecurring" to true)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference stops the fragment, which can outlive its view, from holding the
        // destroyed view hierarchy.
        _binding = null
    }
}
