package com.ixvotix.app.ui.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.ixvotix.app.databinding.FragmentAboutBinding
import com.ixvotix.app.ui.GroceryViewModel

class AboutFragment : Fragment() {

    private var _binding: FragmentAboutBinding? = null
    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    // Use activityViewModels for shared ViewModel across fragments
    private val viewModel: GroceryViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAboutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set the file path text
        binding.groceryCsvPath.setText(viewModel.filePath())
        binding.todoCsvPath.setText(viewModel.todoFilePath())
        binding.packingCsvPath.setText(viewModel.packingFilePath())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy isn't kept while the fragment lives
        // on.
        _binding = null
    }
}
