/*
 * Shows every grocery item in one list, built from the shared view model's items and aisles and
 * redrawn whenever either changes. Adapter callbacks send needed and weekly toggles and aisle
 * renames back through the view model. Item taps and the add button open the add/edit screen with
 * arguments.
 */
package com.ixvotix.app.ui.allitems

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.ixvotix.app.R
import com.ixvotix.app.data.GroceryItem
import com.ixvotix.app.databinding.FragmentAllItemsBinding
import com.ixvotix.app.ui.GroceryViewModel
import com.ixvotix.app.ui.shared.showRenameAisleDialog

class AllItemsFragment : Fragment() {

    private var _binding: FragmentAllItemsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so other fragments in it share this instance.
     */
    private val viewModel: GroceryViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentAllItemsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each toggle passes the original item plus a copy with one flag changed, so updateItem
        // receives both versions.
        val adapter = AllItemsAdapter(
            onNeededToggle = { item, needed ->
                viewModel.updateItem(item, item.copy(needed = needed))
            },
            onWeeklyToggle = { item, weekly ->
                viewModel.updateItem(item, item.copy(weeklyRecurring = weekly))
            },
            onItemClick = { item -> navigateToEdit(item) },
            onHeaderClick = { aisle ->
                showRenameAisleDialog(requireContext(), aisle) { newName ->
                    viewModel.renameAisle(aisle, newName)
                }
            },
        )
        binding.recyclerView.adapter = adapter

        // Rebuilds the combined list whenever either items or aisles change
        fun refresh() {
            // orEmpty turns a not-yet-loaded null into an empty list, so whichever observer fires
            // first still builds a list.
            val items = viewModel.items.value.orEmpty()
            val aisles = viewModel.aisles.value.orEmpty()
            val entries = buildAllEntries(items, aisles)
            adapter.submitList(entries)
            binding.emptyText.visibility =
                if (entries.isEmpty()) View.VISIBLE else View.GONE
        }

        viewModel.items.observe(viewLifecycleOwner) { refresh() }
        viewModel.aisles.observe(viewLifecycleOwner) { refresh() }

        binding.fab.setOnClickListener { navigateToAdd() }
    }

    private fun navigateToAdd() {
        findNavController().navigate(
            R.id.addEditItemFragment,
            bundleOf("defaultNeeded" to false),
        )
    }

    private fun navigateToEdit(item: GroceryItem) {
        // The edit screen gets the item's text and its current needed flag.
        findNavController().navigate(
            R.id.addEditItemFragment,
            bundleOf(
                "itemText" to item.text,
                "defaultNeeded" to item.needed,
            ),
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here.
        _binding = null
    }
}
