/*
 * Hosts the packing list screen and reads its data from a GroceryViewModel shared at activity
 * scope. The list is rebuilt whenever the items or the category order change. Tapping an item's
 * name opens the add/edit screen with that item's fields. Ticking an item removes it from the list
 * and offers undo in a snackbar. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.ixvotix.app.ui.packing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.ixvotix.app.R
import com.ixvotix.app.data.PackingItem
import com.ixvotix.app.databinding.FragmentPackingListBinding
import com.ixvotix.app.ui.GroceryViewModel

class PackingListFragment : Fragment() {

    private var _binding: FragmentPackingListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only view-lifecycle code may
     * use it.
     */
    private val binding get() = _binding!!

    private val viewModel: GroceryViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentPackingListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The bundle keys passed on a name tap are what the edit screen reads to prefill the item.
        val adapter = PackingListAdapter(
            { item -> onItemPacked(item) },
            { item ->
                findNavController().navigate(
                    R.id.addEditPackingItemFragment,
                    bundleOf(
                        "itemText" to item.text,
                        "itemCategory" to item.categoryName,
                        "itemRecurring" to item.recurring,
                    )
                )
            }
        )
        binding.recyclerView.adapter = adapter

        // Both observers call this, and either may fire first, so it reads both current values. A
        // value not yet loaded is treated as empty. The empty message depends on items alone,
        // since headers only appear alongside items.
        fun renderPackingList() {
            val items = viewModel.currentPackingItems.value.orEmpty()
            val categories = viewModel.packingCategories.value.orEmpty()
            adapter.submitList(buildPackingEntries(items, categories))
            binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }

        // Tying the observers to viewLifecycleOwner stops callbacks after onDestroyView, when
        // binding would throw.
        viewModel.currentPackingItems.observe(viewLifecycleOwner) { renderPackingList() }
        viewModel.packingCategories.observe(viewLifecycleOwner) { renderPackingList() }

        binding.fab.setOnClickListener {
            // Navigates without arguments, unlike the item tap that passes the item's fields.
            findNavController().navigate(R.id.addEditPackingItemFragment)
        }
    }

    /**
     * A recurring item is only marked inactive, so undo reactivates it. Any other item is deleted,
     * and undo adds the same item back. Either snackbar is anchored to the FAB so it does not
     * cover the button.
     */
    private fun onItemPacked(item: PackingItem) {
        if (item.recurring) {
            viewModel.setPackingItemActive(item, false)
            Snackbar.make(binding.root, getString(R.string.undo_removal, item.text), Snackbar.LENGTH_LONG)
                .setAction(R.string.undo) { viewModel.setPackingItemActive(item, true) }
                .setAnchorView(binding.fab)
                .show()
        } else {
            viewModel.deletePackingItem(item)
            Snackbar.make(binding.root, getString(R.string.undo_removal, item.text), Snackbar.LENGTH_LONG)
                .setAction(R.string.undo) { viewModel.addPackingItem(item) }
                .setAnchorView(binding.fab)
                .show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not keep a destroyed view alive.
        _binding = null
    }
}
