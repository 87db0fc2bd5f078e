/*
 * Shows one screen that both adds and edits a packing item, picking edit mode when an "itemText"
 * argument is present. It fills autocomplete suggestions from the packing items and categories
 * held by the activity-scoped GroceryViewModel, prefills the fields from the arguments when
 * editing, and on save or delete calls the view model and then pops the back stack. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package com.ixvotix.app.ui.packing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.ixvotix.app.R
import com.ixvotix.app.data.PackingItem
import com.ixvotix.app.databinding.FragmentAddEditPackingItemBinding
import com.ixvotix.app.ui.GroceryViewModel
import com.ixvotix.app.ui.shared.makeContainsFilterAdapter

class AddEditPackingItemFragment : Fragment() {

    private var _binding: FragmentAddEditPackingItemBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so the view listeners must only
     * run while the view exists.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so this fragment works on the same view model instance as the other
     * fragments of that activity.
     */
    private val viewModel: GroceryViewModel by activityViewModels()

    private val itemText: String? get() = arguments?.getString("itemText")
    /**
     * Edit mode depends only on the argument being present; the original text is also the key
     * passed on update and delete.
     */
    private val isEdit: Boolean get() = itemText != null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAddEditPackingItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as AppCompatActivity).supportActionBar?.title =
            if (isEdit) getString(R.string.edit_item) else getString(R.string.add_item)

        val existingNames = viewModel.currentPackingItems.value?.map { it.text } ?: emptyList()
        binding.inputName.setAdapter(makeContainsFilterAdapter(requireContext(), existingNames))

        binding.inputName.setOnItemClickListener { _, _, position, _ ->
            val selected = binding.inputName.adapter.getItem(position) as? String ?: return@setOnItemClickListener
            // Choosing an existing name copies that item's category; if no item has that text, the
            // category is left as it is.
            val item = viewModel.currentPackingItems.value?.firstOrNull { it.text == selected } ?: return@setOnItemClickListener
            binding.inputCategory.setText(item.categoryName)
        }

        val existingCategories = viewModel.packingCategories.value ?: emptyList()
        binding.inputCategory.setAdapter(makeContainsFilterAdapter(requireContext(), existingCategories))
        // A threshold of 1 plus the focus and click listeners let the category list open with
        // little or no typing.
        binding.inputCategory.threshold = 1
        binding.inputCategory.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) binding.inputCategory.showDropDown()
        }
        binding.inputCategory.setOnClickListener { binding.inputCategory.showDropDown() }

        if (isEdit) {
            binding.inputName.setText(itemText)
            // Setting the text can start filtering and open the name suggestions, so they are
            // closed right after prefilling.
            binding.inputName.dismissDropDown()
            binding.inputCategory.setText(arguments?.getString("itemCategory") ?: "")
            binding.checkRecurring.isChecked = arguments?.getBoolean("itemRecurring", false) ?: false
            binding.btnDelete.visibility = View.VISIBLE
        } else {
            // Add mode can still receive a preset recurring flag.
            binding.checkRecurring.isChecked = arguments?.getBoolean("itemRecurring", false) ?: false
        }

        binding.btnSave.setOnClickListener {
            val name = binding.inputName.text?.toString()?.trim() ?: ""
            // An empty name shows an error and returns, so the screen stays open and the view
            // model is not called.
            if (name.isEmpty()) {
                binding.inputName.error = getString(R.string.name_required)
                return@setOnClickListener
            }
            val category = binding.inputCategory.text?.toString()?.trim() ?: ""
            val isRecurring = binding.checkRecurring.isChecked
            val packingItem = PackingItem(name, category, isRecurring, true)
            if (isEdit) {
                // The original text is passed along with the new item, so a renamed item is
                // identified by its old name.
                viewModel.updatePackingItem(itemText ?: return@setOnClickListener, packingItem)
            } else {
                viewModel.addPackingItem(packingItem)
            }
            findNavController().popBackStack()
        }

        binding.btnDelete.setOnClickListener {
            itemText?.let { viewModel.deletePackingItemByText(it) }
            findNavController().popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the fragment does not keep the destroyed view alive.
        _binding = null
    }
}
