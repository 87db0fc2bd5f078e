/*
 * Settings screen that stores layout, font and theme choices in AppPreferences, drives the Google
 * Drive controls from the activity-shared GroceryViewModel, and shares exported list data as
 * files. Stored values are read once in onViewCreated to preselect each toggle group, and the
 * listeners write changes back. Spacing and font changes recreate the activity, while theme
 * changes go through AppCompatDelegate. Drive sign-in runs through an activity-result launcher
 * registered during construction, and its result is passed on to the view model. The view binding
 * is valid only from onCreateView until onDestroyView.
 */
package com.ixvotix.app.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixvotix.app.R
import com.ixvotix.app.data.AppPreferences
import com.ixvotix.app.databinding.FragmentSettingsBinding
import com.ixvotix.app.ui.GroceryViewModel
import java.io.File

class SettingsFragment : Fragment() {

    /**
     * Backing field for the view binding; it is null while no view exists, so the non-null getter
     * below throws if used outside the view lifecycle.
     */
    private var _binding: FragmentSettingsBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so Drive state and exports come from the same view model
     * instance that the activity's other fragments use.
     */
    private val viewModel: GroceryViewModel by activityViewModels()

    /**
     * Registered as a property initializer so registration happens before the fragment is created,
     * which the Activity Result API requires; the result's data intent, possibly null, is handed
     * on unchanged.
     */
    private val signInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        viewModel.handleDriveSignInResult(result.data)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val prefs = AppPreferences(requireContext())

        // Spacing: 0 = compact, 1 = medium, 2 = spacious
        binding.toggleSpacing.check(
            when (prefs.spacing) {
                1 -> R.id.btn_spacing_medium
                2 -> R.id.btn_spacing_spacious
                else -> R.id.btn_spacing_compact
            }
        )
        // The group reports both the uncheck of the old button and the check of the new one, so
        // only the checked event is handled. Because check() above runs before this listener is
        // attached, the initial selection never fires it.
        binding.toggleSpacing.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            val newSpacing = when (checkedId) {
                R.id.btn_spacing_medium -> 1
                R.id.btn_spacing_spacious -> 2
                else -> 0
            }
            // Recreating the activity rebuilds layouts with the new value; the comparison skips
            // the costly recreate when the stored value already matches.
            if (newSpacing != prefs.spacing) {
                prefs.spacing = newSpacing
                requireActivity().recreate()
            }
        }

        // Font size: 0 = small, 1 = medium, 2 = large
        binding.toggleFont.check(
            when (prefs.fontSize) {
                1 -> R.id.btn_font_medium
                2 -> R.id.btn_font_large
                else -> R.id.btn_font_small
            }
        )
        binding.toggleFont.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            val newFont = when (checkedId) {
                R.id.btn_font_medium -> 1
                R.id.btn_font_large -> 2
                else -> 0
            }
            if (newFont != prefs.fontSize) {
                prefs.fontSize = newFont
                requireActivity().recreate()
            }
        }

        // Theme
        binding.toggleTheme.check(
            when (prefs.nightMode) {
                AppCompatDelegate.MODE_NIGHT_NO -> R.id.btn_theme_light
                AppCompatDelegate.MODE_NIGHT_YES -> R.id.btn_theme_dark
                else -> R.id.btn_theme_system
            }
        )
        // No recreate here: setDefaultNightMode itself applies the mode to running AppCompat
        // activities, and the stored value keeps it for later launches.
        binding.toggleTheme.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            val mode = when (checkedId) {
                R.id.btn_theme_light -> AppCompatDelegate.MODE_NIGHT_NO
                R.id.btn_theme_dark -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
            prefs.nightMode = mode
            AppCompatDelegate.setDefaultNightMode(mode)
        }

        // Google Drive
        if (!viewModel.supportsDrive) {
            binding.driveNotAvailableText.visibility = View.VISIBLE
            binding.driveStatusText.visibility = View.GONE
            binding.btnDriveConnect.visibility = View.GONE
        } else {
            binding.btnDriveConnect.setOnClickListener {
                // One button serves both actions: only Disconnected starts sign-in, and Connected,
                // Syncing and SyncFailed all lead to the disconnect confirmation. A null sign-in
                // intent makes the click do nothing.
                val state = viewModel.driveState.value
                if (state is GroceryViewModel.DriveState.Disconnected) {
                    val intent = viewModel.getDriveSignInIntent() ?: return@setOnClickListener
                    signInLauncher.launch(intent)
                } else {
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(R.string.drive_disconnect)
                        .setMessage(R.string.drive_disconnect_confirm)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            viewModel.onDriveSignedOut()
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
            }

            // Each import asks for confirmation first and calls the view model only on OK.
            binding.btnDriveImportGrocery.setOnClickListener {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.drive_import_grocery)
                    .setMessage(R.string.drive_import_grocery_confirm)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        viewModel.importFromDrive()
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }

            binding.btnDriveImportTodo.setOnClickListener {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.drive_import_todo)
                    .setMessage(R.string.drive_import_todo_confirm)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        viewModel.importTodoFromDrive()
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }

            binding.btnDriveImportPacking.setOnClickListener {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.drive_import_packing)
                    .setMessage(R.string.drive_import_packing_confirm)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        viewModel.importPackingFromDrive()
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }

            // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
            // callback never touches a cleared binding.
            viewModel.driveState.observe(viewLifecycleOwner) { state ->
                when (state) {
                    GroceryViewModel.DriveState.Disconnected -> {
                        binding.driveStatusText.setText(R.string.drive_not_connected)
                        binding.btnDriveConnect.setText(R.string.drive_connect)
                    }
                    is GroceryViewModel.DriveState.Connected -> {
                        binding.driveStatusText.text =
                            getString(R.string.drive_connected, state.email)
                        binding.btnDriveConnect.setText(R.string.drive_disconnect)
                    }
                    is GroceryViewModel.DriveState.Syncing -> {
                        binding.driveStatusText.setText(R.string.drive_syncing)
                        binding.btnDriveConnect.setText(R.string.drive_disconnect)
                    }
                    is GroceryViewModel.DriveState.SyncFailed -> {
                        binding.driveStatusText.text =
                            getString(R.string.drive_sync_failed, state.message)
                        binding.btnDriveConnect.setText(R.string.drive_disconnect)
                    }
                }
                // Worked cases: SyncFailed gives connected and not syncing, so the import buttons
                // are shown and enabled; Syncing shows them disabled; Disconnected hides them.
                val isConnected = state !is GroceryViewModel.DriveState.Disconnected
                val isSyncing = state is GroceryViewModel.DriveState.Syncing
                binding.btnDriveImportGrocery.visibility = if (isConnected) View.VISIBLE else View.GONE
                binding.btnDriveImportTodo.visibility = if (isConnected) View.VISIBLE else View.GONE
                binding.btnDriveImportPacking.visibility = if (isConnected) View.VISIBLE else View.GONE
                binding.btnDriveImportGrocery.isEnabled = !isSyncing
                binding.btnDriveImportTodo.isEnabled = !isSyncing
                binding.btnDriveImportPacking.isEnabled = !isSyncing
            }
        }

        // Export individual databases
        binding.btnExportGroceryDb.setOnClickListener {
            // Fixed file names mean each export overwrites the previous file of the same name in
            // the cache directory.
            shareDbFile("ixvotix_grocery.ixvotix", viewModel.exportGroceryDb())
        }
        binding.btnExportTodoDb.setOnClickListener {
            shareDbFile("ixvotix_todo.ixvotix", viewModel.exportTodoDb())
        }
        binding.btnExportPackingDb.setOnClickListener {
            shareDbFile("ixvotix_packing.ixvotix", viewModel.exportPackingDb())
        }
    }

    /**
     * Writes the text to a file in the app cache and offers it to other apps through the system
     * chooser, with the file name as the chooser title.
     */
    private fun shareDbFile(filename: String, content: String) {
        val file = File(requireContext().cacheDir, filename)
        file.writeText(content)
        // The authority is built as the package name plus ".fileprovider"; FileProvider throws
        // IllegalArgumentException if no provider with that authority is declared or if the cache
        // path is not among its configured paths.
        val uri = FileProvider.getUriForFile(
            requireContext(),
            "${requireContext().packageName}.fileprovider",
            file
        )
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/x-ixvotix"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Grants the receiving app temporary read access to the content URI, without which it
            // could not open the shared file.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, filename))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy, since the fragment instance can
        // outlive its view.
        _binding = null
    }
}
