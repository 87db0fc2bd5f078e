/*
 * Shows the aisle names as a list that can be reordered by dragging, using the GroceryViewModel
 * shared across the activity. The adapter's three callbacks send a finished drag to moveAisle, a
 * tap on a name to a rename dialog, and a delete tap to a confirmation dialog. The fab adds an
 * aisle through a name dialog. The fragment keeps no list state of its own; the aisles LiveData
 * drives both the rows and the empty placeholder.
 */
package com.ixvotix.app.ui.aisles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixvotix.app.R
import com.ixvotix.app.databinding.FragmentAislesBinding
import com.ixvotix.app.ui.GroceryViewModel
import com.ixvotix.app.ui.shared.showNameDialog
import com.ixvotix.app.ui.shared.showRenameAisleDialog

class AislesFragment : Fragment() {

    private var _binding: FragmentAislesBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * This is the same instance every fragment of this activity gets through activityViewModels,
     * so an aisle change made here shows up on their screens too.
     */
    private val viewModel: GroceryViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAislesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The rename callback captures oldName when the row is tapped, so renameAisle gets the
        // name that was on screen. A delete runs only from the positive button; cancel changes
        // nothing.
        val adapter = AislesAdapter(
            { from, to -> viewModel.moveAisle(from, to) },
            { oldName ->
                showRenameAisleDialog(requireContext(), oldName) { newName ->
                    viewModel.renameAisle(oldName, newName)
                }
            },
            { name ->
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.delete_aisle)
                    .setMessage(getString(R.string.delete_aisle_confirm, name))
                    .setPositiveButton(R.string.delete) { _, _ ->
                        viewModel.deleteAisle(name)
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
        )
        binding.recyclerView.adapter = adapter
        // Until this runs the adapter's touch helper is null, so touches on a drag handle are
        // ignored.
        adapter.attachTouchHelper(binding.recyclerView)

        // Tied to the view lifecycle so updates stop before onDestroyView clears the binding.
        viewModel.aisles.observe(viewLifecycleOwner) { aisles ->
            adapter.setItems(aisles)
            binding.emptyText.visibility = if (aisles.isEmpty()) View.VISIBLE else View.GONE
        }

        binding.fab.setOnClickListener { showAddDialog() }
    }

    private fun showAddDialog() {
        // The dialog's result goes to addAisle unchanged. This fragment does no check of its own
        // on the name.
        showNameDialog(requireContext(), getString(R.string.add_aisle), R.string.aisle_name, "") { name ->
            viewModel.addAisle(name)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view hierarchy is not kept alive while the
        // fragment persists.
        _binding = null
    }
}
