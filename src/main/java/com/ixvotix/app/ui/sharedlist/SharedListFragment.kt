/*
 * Shows one shared list, chosen by the "sessionId" argument, from the activity's view model and
 * keeps the screen in step with it. Each emission of sharedLists rebuilds the grouped entries,
 * shows or hides the empty text, sets the action bar title and refreshes the menu. If the list is
 * missing, the screen pops itself. The add, delete, share, disconnect and rename actions each look
 * up the current list by sessionId at tap time and pass the change to the view model, so the
 * fragment holds only the id. The title tap listener is attached after the toolbar lays out and is
 * cleared in onDestroyView.
 */
package com.ixvotix.app.ui.sharedlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixvotix.app.R
import com.ixvotix.app.databinding.FragmentSharedListBinding
import com.ixvotix.app.ui.GroceryViewModel
import com.ixvotix.app.ui.shared.shareIxvotixFile
import com.ixvotix.app.ui.shared.showAddSharedItemDialog

class SharedListFragment : Fragment() {

    private var _binding: FragmentSharedListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so this fragment shares one GroceryViewModel instance with the
     * activity's other fragments.
     */
    private val viewModel: GroceryViewModel by activityViewModels()

    /**
     * Every lookup and view model call below matches on this id.
     */
    private var sessionId: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSharedListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        sessionId = arguments?.getString("sessionId") ?: ""

        // The item is identified to the view model by its text rather than by its position in the
        // adapter.
        val adapter = SharedListAdapter { item ->
            viewModel.toggleSharedItem(sessionId, item.text)
        }
        binding.recyclerView.adapter = adapter

        viewModel.sharedLists.observe(viewLifecycleOwner) { lists ->
            val list = lists.find { it.sessionId == sessionId }
            // This is the only place the screen navigates away; the delete and leave dialogs below
            // do not pop the screen themselves.
            if (list == null) {
                findNavController().popBackStack()
                return@observe
            }
            val entries = buildSharedListEntries(list.groups, list.items)
            adapter.submitList(entries)
            binding.emptyText.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
            val currentTitle = (requireActivity() as AppCompatActivity).supportActionBar?.title
            // The title is set and the listener re-attached only when the name differs, such as on
            // first load or after a rename, not on every emission.
            if (currentTitle != list.localName) {
                (requireActivity() as AppCompatActivity).supportActionBar?.title = list.localName
                val tb = requireActivity().findViewById<Toolbar>(R.id.toolbar)
                // Posting waits for the toolbar to lay out the new title view, because
                // attachTitleClickListener finds that view by matching its text.
                tb?.post { attachTitleClickListener(tb, list.localName) }
            }
            // This makes onPrepareMenu run again, so the disconnect item tracks the list's current
            // isLive value.
            requireActivity().invalidateOptionsMenu()
        }

        binding.fab.setOnClickListener {
            // The list is read at click time so the dialog gets the current groups; if there is no
            // list, the tap does nothing.
            val list = viewModel.sharedLists.value?.firstOrNull { it.sessionId == sessionId }
                ?: return@setOnClickListener
            showAddSharedItemDialog(requireContext(), list.groups) { text, groupName ->
                viewModel.addSharedItem(sessionId, text, groupName)
            }
        }

        binding.btnDelete.setOnClickListener {
            val list = viewModel.sharedLists.value?.firstOrNull { it.sessionId == sessionId }
                ?: return@setOnClickListener
            // Owners and non-owners see different wording, but both confirmations call the same
            // clearSharedList.
            if (list.isOwner) {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.delete_shared_list)
                    .setMessage(R.string.delete_shared_list_confirm)
                    .setPositiveButton(R.string.delete) { _, _ ->
                        viewModel.clearSharedList(sessionId)
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            } else {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.leave_shared_list)
                    .setMessage(R.string.leave_shared_list_confirm)
                    .setPositiveButton(R.string.leave) { _, _ ->
                        viewModel.clearSharedList(sessionId)
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
        }

        // Tied to the view lifecycle at RESUMED, so the menu items show only while this screen is
        // resumed and are removed along with the view.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_share, menu)
            }
            override fun onPrepareMenu(menu: Menu) {
                val list = viewModel.sharedLists.value?.find { it.sessionId == sessionId }
                // A missing list gives null, which is not true, so the disconnect item is hidden.
                menu.findItem(R.id.action_disconnect)?.isVisible = list?.isLive == true
            }
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.action_share -> { shareList(); true }
                    R.id.action_disconnect -> { showDisconnectDialog(); true }
                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        // Wire up title tap for rename after toolbar title is set
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        // Covers the case where the title already equals localName, for example when returning to
        // this screen; the observer would skip attaching then.
        val list = viewModel.sharedLists.value?.find { it.sessionId == sessionId }
        if (list != null && toolbar != null) {
            toolbar.post { attachTitleClickListener(toolbar, list.localName) }
        }
    }

    private fun attachTitleClickListener(toolbar: Toolbar, title: String?) {
        // Scans only the toolbar's direct children and stops at the first TextView whose text
        // equals the title; if none matches, no listener is set.
        for (j in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(j)
            if (child is android.widget.TextView && child.text == title) {
                child.setOnClickListener { showRenameDialog() }
                break
            }
        }
    }

    private fun showRenameDialog() {
        val list = viewModel.sharedLists.value?.find { it.sessionId == sessionId } ?: return
        val currentName = list.localName
        val editText = android.widget.EditText(requireContext())
        editText.setText(currentName)
        editText.inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        editText.setPadding(48, 24, 48, 8)
        // Selecting the existing name lets typing replace it outright.
        editText.selectAll()

        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rename_shared_list)
            .setView(editText)
            .setPositiveButton(R.string.save) { _, _ ->
                val newName = editText.text.toString().trim()
                // For example, "  Weekly " is trimmed to "Weekly"; a blank result, or one equal to
                // the current name, makes no call.
                if (newName.isNotEmpty() && newName != currentName) {
                    viewModel.renameSharedList(sessionId, newName)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun shareList() {
        val list = viewModel.sharedLists.value?.find { it.sessionId == sessionId } ?: return
        if (list.isLive) {
            // The order of this array sets the meaning of which: 0 is the live export and 1 is the
            // snapshot.
            val options = arrayOf(getString(R.string.share_as_live), getString(R.string.share_as_snapshot))
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.share_as)
                .setItems(options) { _, which ->
                    val content = if (which == 0) {
                        viewModel.exportSharedList(sessionId)
                    } else {
                        viewModel.exportSharedListSnapshot(sessionId)
                    }
                    sendShareFile(content)
                }
                .show()
        } else {
            // Lists that are not live skip the choice and always use exportSharedList.
            sendShareFile(viewModel.exportSharedList(sessionId))
        }
    }

    private fun sendShareFile(content: String) {
        // An empty export produces no share.
        if (content.isEmpty()) return
        shareIxvotixFile("shared_list.ixvotix", content)
    }

    private fun showDisconnectDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.disconnect_live_share)
            .setMessage(R.string.disconnect_confirm)
            .setPositiveButton(R.string.disconnect) { _, _ ->
                viewModel.disconnectSharedList(sessionId)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The toolbar keeps one title view for every screen, so the title tap goes with this list.
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        // Every TextView child is cleared, not only the one matching the title, since the title
        // may have changed since the listener was attached.
        for (j in 0 until toolbar.childCount) (toolbar.getChildAt(j) as? android.widget.TextView)?.setOnClickListener(null)
        _binding = null
    }
}
