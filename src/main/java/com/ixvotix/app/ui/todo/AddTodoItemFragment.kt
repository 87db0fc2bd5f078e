package com.ixvotix.app.ui.todo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.ixvotix.app.R
import com.ixvotix.app.data.TodoItem
import com.ixvotix.app.databinding.FragmentAddTodoItemBinding
import com.ixvotix.app.ui.GroceryViewModel
import com.ixvotix.app.ui.shared.makeContainsFilterAdapter

class AddTodoItemFragment : Fragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView; reading binding outside that
     * window throws.
     */
    private var _binding: FragmentAddTodoItemBinding? = null
    private val binding get() = _binding!!
    private val viewModel: GroceryViewModel by activityViewModels()

    /**
     * Edit mode depends only on whether this argument exists; add mode never passes it.
     */
    private val itemText get() = arguments?.getString("itemText")
    private val isEdit get() = itemText != null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAddTodoItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no listName the method returns at once, so no title, adapters or button listeners
        // are set.
        val listName = arguments?.getString("listName") ?: return

        (requireActivity() as AppCompatActivity).supportActionBar?.title =
            getString(if (isEdit) R.string.edit_item else R.string.add_item)

        // Name autocomplete populated from the current todo items
        val itemNames = viewModel.currentTodoItems.value?.map { it.text } ?: emptyList()
        binding.inputName.setAdapter(makeContainsFilterAdapter(requireContext(), itemNames))
        binding.inputName.setOnItemClickListener { _, _, position, _ ->
            val selectedText = binding.inputName.adapter.getItem(position) as? String ?: return@setOnItemClickListener
            val existing = viewModel.currentTodoItems.value?.firstOrNull { it.text == selectedText }
            if (existing != null) {
                binding.inputCategory.setText(existing.categoryName)
            }
        }

        // Category autocomplete populated from the current todo categories
        val categoryNames = viewModel.todoCategories.value ?: emptyList()
        binding.inputCategory.setAdapter(makeContainsFilterAdapter(requireContext(), categoryNames))
        // Suggestions appear after one typed character, and the focus and click listeners below
        // open the list without any typing.
        binding.inputCategory.threshold = 1
        binding.inputCategory.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) binding.inputCategory.showDropDown()
        }
        binding.inputCategory.setOnClickListener { binding.inputCategory.showDropDown() }

        if (isEdit) {
            binding.inputName.setText(itemText)
            // Setting text on an autocomplete field can open its suggestions, so they are closed
            // again for the prefilled name.
            binding.inputName.dismissDropDown()
            binding.inputCategory.setText(arguments?.getString("itemCategory") ?: "")
            binding.btnDelete.visibility = View.VISIBLE
        }
        // The recurring tasks screen opens an add with itemRecurring = true.
        binding.checkRecurring.isChecked = arguments?.getBoolean("itemRecurring") ?: false

        binding.btnSave.setOnClickListener {
            // The name is trimmed, so a name of only spaces counts as empty: the error is shown
            // and the screen stays open.
            val name = binding.inputName.text?.toString()?.trim() ?: ""
            if (name.isEmpty()) {
                binding.inputName.error = getString(R.string.name_required)
                return@setOnClickListener
            }
            val category = binding.inputCategory.text?.toString()?.trim() ?: ""
            val recurring = binding.checkRecurring.isChecked

            if (isEdit) {
                // The original text identifies the stored item, so a rename replaces the entry
                // saved under the old name.
                val oldText = itemText ?: return@setOnClickListener
                viewModel.updateTodoItem(
                    listName, oldText,
                    TodoItem(name, category, listName, recurring)
                )
            } else {
                // addTodoItem keys by text plus list: a name already in this list updates that
                // item, while the same name in another list (say the one last opened, when adding
                // from Recurring tasks) is a new item.
                viewModel.addTodoItem(TodoItem(name, category, listName, recurring))
            }
            findNavController().popBackStack()
        }

        binding.btnDelete.setOnClickListener {
            // The button is shown only in edit mode; without itemText nothing is deleted, but the
            // screen still closes.
            itemText?.let { viewModel.deleteTodoItemByText(listName, it) }
            findNavController().popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy, which can be destroyed while the fragment itself lives on.
        _binding = null
    }
}
