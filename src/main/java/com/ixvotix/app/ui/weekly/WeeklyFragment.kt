/*
 * Shows the entries that buildWeeklyEntries makes from the view model's items and aisles, rebuilt
 * whenever either LiveData changes. Ticking a row's needed box updates that item, tapping an item
 * opens AddEditItemFragment on it, and tapping a header offers to rename that aisle. The floating
 * button opens the same edit screen for a new item. The views can be reached only while the
 * fragment's view exists.
 */
package com.ixvotix.app.ui.weekly

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.ixvotix.app.R
import com.ixvotix.app.databinding.FragmentWeeklyBinding
import com.ixvotix.app.ui.GroceryViewModel
import com.ixvotix.app.ui.shared.showRenameAisleDialog

class WeeklyFragment : Fragment() {

    private var _binding: FragmentWeeklyBinding? = null
    /**
     * Throws if read after onDestroyView and before the next onCreateView.
     */
    private val binding get() = _binding!!
    private val viewModel: GroceryViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentWeeklyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The edit screen receives the item only as its text plus its current needed flag.
        val adapter = WeeklyAdapter(
            onNeededToggle = { item, checked -> viewModel.setNeeded(item, checked) },
            onItemClick = { item ->
                findNavController().navigate(
                    R.id.addEditItemFragment,
                    bundleOf(
                        "itemText" to item.text,
                        "defaultNeeded" to item.needed,
                    ),
                )
            },
            onHeaderClick = { aisle ->
                showRenameAisleDialog(requireContext(), aisle) { newName ->
                    viewModel.renameAisle(aisle, newName)
                }
            },
        )
        binding.recyclerView.adapter = adapter

        // Rebuilds the list whenever either items or aisles change; a missing value counts as
        // empty.
        fun refresh() {
            // Reading both current values, not just the one that changed, keeps the list
            // consistent whichever source fired.
            val items = viewModel.items.value.orEmpty()
            val aisles = viewModel.aisles.value.orEmpty()
            val entries = buildWeeklyEntries(items, aisles)
            adapter.submitList(entries)
            // Entries are empty exactly when no item is weekly.
            binding.emptyText.visibility =
                if (entries.isEmpty()) View.VISIBLE else View.GONE
        }

        // When the view starts, each observer is also called once with its current value, so
        // refresh runs once per source, each time with whatever both sources hold then.
        viewModel.items.observe(viewLifecycleOwner) { refresh() }
        viewModel.aisles.observe(viewLifecycleOwner) { refresh() }

        // With the weekly box hidden, AddEditItemFragment saves the new item as weekly.
        binding.fab.setOnClickListener {
            findNavController().navigate(
                R.id.addEditItemFragment,
                bundleOf("showWeekly" to false),
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views; the fragment itself may outlive them.
        _binding = null
    }
}
