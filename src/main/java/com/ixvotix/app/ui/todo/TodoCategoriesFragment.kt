package com.ixvotix.app.ui.todo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixvotix.app.R
import com.ixvotix.app.databinding.FragmentTodoCategoriesBinding
import com.ixvotix.app.ui.GroceryViewModel
import com.ixvotix.app.ui.shared.showNameDialog
import com.ixvotix.app.ui.aisles.AislesAdapter

class TodoCategoriesFragment : Fragment() {

    private var _binding: FragmentTodoCategoriesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val viewModel: GroceryViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTodoCategoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The third callback only opens a confirmation dialog; deleteTodoCategory runs only on the
        // positive button, and Cancel just dismisses the dialog.
        val adapter = AislesAdapter(
            { from, to -> viewModel.moveTodoCategory(from, to) },
            { showRenameDialog(it) },
            { name ->
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.delete_category)
                    .setMessage(getString(R.string.delete_category_confirm, name))
                    .setPositiveButton(R.string.delete) { _, _ ->
                        viewModel.deleteTodoCategory(name)
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
        )
        binding.recyclerView.adapter = adapter
        adapter.attachTouchHelper(binding.recyclerView)

        // Bound to the view lifecycle, so updates stop at onDestroyView, which is when the binding
        // is cleared.
        viewModel.todoCategories.observe(viewLifecycleOwner) { cats ->
            adapter.setItems(cats)
            binding.emptyText.visibility = if (cats.isEmpty()) View.VISIBLE else View.GONE
        }

        binding.fab.setOnClickListener { showAddDialog() }
    }

    private fun showAddDialog() {
        showNameDialog(requireContext(), getString(R.string.add_category), R.string.category_name, "") { name ->
            viewModel.addTodoCategory(name)
        }
    }

    private fun showRenameDialog(oldName: String) {
        // The current name is shown in the dialog and kept as the key, so the view model receives
        // both the old and the new name.
        showNameDialog(requireContext(), getString(R.string.rename_category), R.string.category_name, oldName) { newName ->
            viewModel.renameTodoCategory(oldName, newName)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment can outlive its view, and the binding should not keep the
        // destroyed views reachable.
        _binding = null
    }
}
