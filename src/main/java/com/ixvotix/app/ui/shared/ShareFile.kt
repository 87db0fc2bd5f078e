/*
 * Writes text to a cache file off the main thread, then offers it to other apps through a
 * FileProvider uri.
 */
package com.ixvotix.app.ui.shared

import android.content.Intent
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.ixvotix.app.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Offers [content] as an `.ixvotix` file named [fileName] through the share chooser. */
fun Fragment.shareIxvotixFile(fileName: String, content: String) {
    // Tied to the view: if the view is destroyed during the write, the coroutine is cancelled and
    // no chooser appears.
    viewLifecycleOwner.lifecycleScope.launch {
        val file = withContext(Dispatchers.IO) {
            // A later share with the same file name overwrites this file.
            File(requireContext().cacheDir, fileName).also { it.writeText(content) }
        }
        val uri = FileProvider.getUriForFile(
            requireContext(), "${requireContext().packageName}.fileprovider", file
        )
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/x-ixvotix"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this flag the receiving app cannot open the uri.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, getString(R.string.share_list)))
    }
}
