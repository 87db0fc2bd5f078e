package com.ixvotix.app.ui.packing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.ixvotix.app.R
import com.ixvotix.app.data.PackingItem
import com.ixvotix.app.databinding.FragmentRecurringPackingBinding
import com.ixvotix.app.ui.GroceryViewModel

/**
 * Recurring tab of the packing list. Lists the repeatable
 * ([PackingItem.recurring]) items grouped by category, with a sealed
 * [RecurringPackingEntry] model (category headers + item rows), rendered via
 * [RecurringPackingAdapter]/[buildRecurringPackingEntries].
 *
 * The checkbox next to each item calls [GroceryViewModel.setPackingItemActive]
 * with the new checked state.
 *
 * Tapping an item row opens the add/edit dialog pre-filled from the tapped row
 * via bundle args: `itemText` (String), `itemCategory` (String), and
 * `itemRecurring` (Boolean). The add FAB opens it empty with
 * `itemRecurring` = true.
 */
class RecurringPackingFragment : Fragment() {

    private var _binding: FragmentRecurringPackingBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    // Activity-scoped so the view model is shared with the hosting activity.
    private val viewModel: GroceryViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        _binding = FragmentRecurringPackingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = RecurringPackingAdapter(
            onActiveToggle = { item, active ->
                viewModel.setPackingItemActive(item, active)
            },
            onItemClick = { item ->
                findNavController().navigate(
                    R.id.addEditPackingItemFragment,
                    bundleOf(
                        "itemText" to item.text,
                        "itemCategory" to item.categoryName,
                        "itemRecurring" to item.recurring
                    )
                )
            }
        )
        binding.recyclerView.adapter = adapter

        // Observed with viewLifecycleOwner so updates stop once the view is destroyed and the
        // binding is null.
        viewModel.recurringPackingItems.observe(viewLifecycleOwner) { items ->
            adapter.submitList(buildRecurringPackingEntries(items))
            // Every item yields one row, so an empty source list also means an empty adapter list.
            binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }

        // Adds a recurring item: the shared dialog with itemRecurring = true.
        binding.fab.setOnClickListener {
            // Only itemRecurring is passed; unlike a row tap, itemText and itemCategory are
            // absent.
            findNavController().navigate(
                R.id.addEditPackingItemFragment,
                bundleOf("itemRecurring" to true)
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references, since the fragment instance can outlive its view.
        _binding = null
    }
}
