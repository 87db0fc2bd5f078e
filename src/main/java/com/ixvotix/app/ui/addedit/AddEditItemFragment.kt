/*
 * Adds a new grocery item or edits an existing one. The item's name and default flags come from
 * fragment arguments, and the item list and aisle names come from a view model shared with the
 * activity. When the view is created, the fragment sets up autocomplete adapters and prefills the
 * fields if the name argument matches a stored item. It then wires Save and Delete buttons that
 * write changes back through the view model and pop the back stack. The binding is only valid
 * between onCreateView and onDestroyView.
 */
package com.ixvotix.app.ui.addedit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.ixvotix.app.R
import com.ixvotix.app.data.GroceryItem
import com.ixvotix.app.databinding.FragmentAddEditItemBinding
import com.ixvotix.app.ui.GroceryViewModel
import com.ixvotix.app.ui.shared.makeContainsFilterAdapter

class AddEditItemFragment : Fragment() {

    private var _binding: FragmentAddEditItemBinding? = null
    /**
     * Throws if read after onDestroyView has cleared _binding, so it must only be used while the
     * view exists.
     */
    private val binding get() = _binding!!
    private val viewModel: GroceryViewModel by activityViewModels()

    private val itemText get() = arguments?.getString("itemText")
    private val defaultNeeded get() = arguments?.getBoolean("defaultNeeded", true) ?: true
    private val showWeekly get() = arguments?.getBoolean("showWeekly", true) ?: true
    /**
     * Edit mode depends only on the argument being present; if no stored item has that name,
     * existing stays null and the fields start empty under the edit title.
     */
    private val isEdit get() = itemText != null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAddEditItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as AppCompatActivity).supportActionBar?.title =
            getString(if (isEdit) R.string.edit_item else R.string.add_item)

        // Load existing item for edit mode
        val existing = itemText?.let { name ->
            viewModel.items.value?.find { it.text == name }
        }

        // Auto-fill aisle when an existing item is picked from the suggestions
        val itemNames = viewModel.items.value?.map { it.text } ?: emptyList()
        binding.inputName.setAdapter(makeContainsFilterAdapter(requireContext(), itemNames))
        binding.inputName.setOnItemClickListener { _, _, pos, _ ->
            val selected = binding.inputName.adapter.getItem(pos) as? String ?: return@setOnItemClickListener
            val found = viewModel.items.value?.find { it.text == selected }
            if (found != null) {
                binding.inputAisle.setText(found.aisleName)
            }
        }

        // Aisle autocomplete with contains-filter
        val aisleNames = viewModel.aisles.value ?: emptyList()
        binding.inputAisle.setAdapter(makeContainsFilterAdapter(requireContext(), aisleNames))
        // A threshold of 1, plus showing the dropdown on focus and on click, lets the aisle list
        // appear before or after the first typed character.
        binding.inputAisle.threshold = 1
        binding.inputAisle.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) binding.inputAisle.showDropDown()
        }
        binding.inputAisle.setOnClickListener { binding.inputAisle.showDropDown() }

        if (!showWeekly) binding.checkWeekly.visibility = View.GONE

        // Populate fields
        if (existing != null) {
            binding.inputName.setText(existing.text)
            binding.inputName.dismissDropDown()
            binding.inputAisle.setText(existing.aisleName)
            binding.checkNeeded.isChecked = existing.needed
            binding.checkWeekly.isChecked = existing.weeklyRecurring
            binding.btnDelete.visibility = View.VISIBLE
        } else {
            // New items start with the needed flag from the arguments, which defaults to true.
            binding.checkNeeded.isChecked = defaultNeeded
        }

        binding.btnSave.setOnClickListener {
            val name = binding.inputName.text?.toString()?.trim() ?: return@setOnClickListener
            if (name.isEmpty()) {
                binding.inputName.error = getString(R.string.name_required)
                return@setOnClickListener
            }
            val aisle = binding.inputAisle.text?.toString()?.trim() ?: ""
            val needed = binding.checkNeeded.isChecked
            // When the weekly checkbox is hidden, the item is always saved as weekly recurring.
            val weekly = if (showWeekly) binding.checkWeekly.isChecked else true
            val item = GroceryItem(name, aisle, needed, weeklyRecurring = weekly)

            // In add mode, a name matching a stored item updates that item instead of adding a
            // duplicate; for example, saving "Milk" when "Milk" already exists replaces it.
            val target = existing ?: viewModel.items.value?.find { it.text == name }
            if (target != null) {
                viewModel.updateItem(target, item)
            } else {
                viewModel.addItem(item)
            }
            findNavController().popBackStack()
        }

        binding.btnDelete.setOnClickListener {
            if (existing != null) viewModel.deleteItem(existing)
            findNavController().popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold onto the destroyed view hierarchy.
        _binding = null
    }
}
