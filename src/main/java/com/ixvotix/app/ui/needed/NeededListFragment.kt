package com.ixvotix.app.ui.needed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.ixvotix.app.R
import com.ixvotix.app.databinding.FragmentNeededListBinding
import com.ixvotix.app.ui.GroceryViewModel
import com.ixvotix.app.ui.shared.showAddItemDialog
import com.ixvotix.app.ui.shared.showEditItemDialog
import com.ixvotix.app.ui.shared.showRenameAisleDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
            binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }

        viewModel.canUndo.observe(viewLifecycleOwner) { canUndo ->
            binding.btnUndo.visibility = if (canUndo) View.VISIBLE else View.GONE
        }
        binding.btnUndo.setOnClickListener { viewModel.undoCheckOff() }

        binding.fab.setOnClickListener {
            showAddItemDialog(requireContext(), viewModel.aisles.value ?: emptyList(), defaultNeeded = true) {
                viewModel.addItem(it)
            }
        }

        // Share menu
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_share, menu)
            }
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return if (menuItem.itemId == R.id.action_share) {
                    shareList()
                    true
                } else false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun shareList() {
        val sharedList = viewModel.shareNeededList()
        val content = viewModel.exportSharedList(sharedList.sessionId)
        // Tied to the view's lifecycle, so the share is cancelled if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            // The file is written off the main thread. Its fixed name means each share overwrites
            // the last export.
            val file = withContext(Dispatchers.IO) {
                File(requireContext().cacheDir, "needed_list.ixvotix").also { it.writeText(content) }
            }
            // The authority must match the FileProvider declared for this package, or
            // getUriForFile throws.
            val uri = FileProvider.getUriForFile(
                requireContext(), "${requireContext().packageName}.fileprovider", file
            )
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/x-ixvotix"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Lets the receiving app read the content URI without holding storage permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(intent, getString(R.string.share_list)))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
