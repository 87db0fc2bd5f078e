/*
 * Lists the items still needed under aisle headers, working on the GroceryViewModel shared across
 * the activity. Ticking a row checks the item off, and the undo button appears while canUndo is
 * true. Tapping an item opens an edit dialog that can save or delete it, and tapping a header
 * renames that aisle. The fab adds an item, and the share menu entry exports the needed list as an
 * .ixvotix file. Every view update comes from LiveData observed on the view lifecycle.
 */
package com.ixvotix.app.ui.needed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import com.ixvotix.app.R
import com.ixvotix.app.databinding.FragmentNeededListBinding
import com.ixvotix.app.ui.GroceryViewModel
import com.ixvotix.app.ui.shared.shareIxvotixFile
import com.ixvotix.app.ui.shared.showAddItemDialog
import com.ixvotix.app.ui.shared.showEditItemDialog
import com.ixvotix.app.ui.shared.showRenameAisleDialog

class NeededListFragment : Fragment() {

    private var _binding: FragmentNeededListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Access outside that window throws.
     */
    private val binding get() = _binding!!
    private val viewModel: GroceryViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNeededListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The edit dialog gets a snapshot of the aisles, or an empty list if the LiveData has no
        // value yet. onSave passes both the original item and the dialog's result, so updateItem
        // can find the entry it replaces.
        val adapter = NeededListAdapter(
            onChecked = { item -> viewModel.checkOff(item) },
            onItemClick = { item ->
                showEditItemDialog(
                    requireContext(), item, viewModel.aisles.value ?: emptyList(),
                    onSave = { viewModel.updateItem(item, it) },
                    onDelete = { viewModel.deleteItem(item) }
                )
            },
            onHeaderClick = { aisle ->
                showRenameAisleDialog(requireContext(), aisle) { newName ->
                    viewModel.renameAisle(aisle, newName)
                }
            }
        )
        binding.recyclerView.adapter = adapter

        // neededItems is already sorted by aisle order, so buildNeededEntries gets each aisle as
        // one run.
        viewModel.neededItems.observe(viewLifecycleOwner) { items ->
            adapter.submitList(buildNeededEntries(items))
            // The check uses the raw items, not the built entries.
            binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }

        // The undo button is hidden whenever there is nothing to undo.
        viewModel.canUndo.observe(viewLifecycleOwner) { canUndo ->
            binding.btnUndo.visibility = if (canUndo) View.VISIBLE else View.GONE
        }
        binding.btnUndo.setOnClickListener { viewModel.undoCheckOff() }

        binding.fab.setOnClickListener {
            // The aisles fall back to an empty list when the LiveData has not emitted yet.
            showAddItemDialog(requireContext(), viewModel.aisles.value ?: emptyList(), defaultNeeded = true) {
                viewModel.addItem(it)
            }
        }

        // Share menu
        requireActivity().addMenuProvider(object : MenuProvider {
            // The provider is added with viewLifecycleOwner and RESUMED, so the share entry shows
            // only while this screen is resumed. It is removed when the view is destroyed.
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_share, menu)
            }
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false for other ids leaves those items to other menu providers or the
                // activity.
                return if (menuItem.itemId == R.id.action_share) {
                    shareList()
                    true
                } else false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun shareList() {
        // The order matters: shareNeededList returns the sessionId that exportSharedList needs.
        val sharedList = viewModel.shareNeededList()
        val content = viewModel.exportSharedList(sharedList.sessionId)
        shareIxvotixFile("needed_list.ixvotix", content)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding reference is dropped here.
        _binding = null
    }
}
