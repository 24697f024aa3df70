package cc.quarovo.vpager.ui.settings

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.fragment.app.z_2
import androidx.lifecycle.lifecycleScope
import cc.quarovo.vpager.databinding.FragmentDateDeleteMsgBinding
import cc.quarovo.vpager.db.AppDatabase
import delegate.viewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import settings.PasswordViewModel
import app.security.SecurePreferences

/**
 * Picks a date range and deletes the stored messages of the last logged-in user that fall within
 * it.
 */
class DateDeleteMsgFragment : Fragment() {
    private var binding: FragmentDateDeleteMsgBinding by viewBinding()
    private val passwordViewModel: PasswordViewModel by viewModels { defaultViewModelProviderFactory }
    var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDateDeleteMsgBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Receives the date chosen in the date picker dialog
        z_2.i(this) { _, bundle ->
            val date = bundle.getString("date")
            if (bundle.getBoolean("isStartDate")) {
                binding.textViewStartDate.text = date
            } else {
                binding.textViewEndDate.text = date
            }
        }
        val context: Context = requireContext()
        val userId = SecurePreferences.getInstance(context.applicationContext).getString("preference_last_login_name")
        val dao = AppDatabase.getInstance(requireContext()).messageDao()
        // Defaults to 99999999 when never stored; the same value goes to the first-message query
        // and to the delete.
        val maxMsg = SecurePreferences.getInstance(requireContext().applicationContext).preferences.getInt("maxMsg", 99999999)
        // The database read runs on IO; only the text update goes back to the main thread.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Start date defaults to the date of the first stored message
            val firstMessage = dao.getFirstMessage(userId, maxMsg)
            withContext(Dispatchers.Main) {
                // With no stored message the start field stays empty.
                binding.textViewStartDate.text = firstMessage?.date
            }
        }
        // Posted, so the scroll runs after the layout has been measured.
        binding.textViewEndDate.post { binding.root.fullScroll(View.FOCUS_DOWN) }
        binding.textViewStartDate.setOnClickListener {
            // isStartDate is returned in the result bundle and decides which field the listener
            // fills.
            DatePickerDialogFragment.newInstance(isStartDate = true).show(childFragmentManager, "startDatePickerDialow")
        }
        binding.textViewEndDate.setOnClickListener {
            DatePickerDialogFragment.newInstance(isStartDate = false).show(childFragmentManager, "endDatePickerDialog")
        }
        binding.buttonConfirm.setOnClickListener {
            // The dates are passed exactly as the fields show them, in the text form the picker
            // delivered.
            val startDate = binding.textViewStartDate.text.toString()
            val endDate = binding.textViewEndDate.text.toString()
            // The delete runs on IO in the view's lifecycle scope.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                dao.deleteMessagesBetween(userId, maxMsg, startDate, endDate)
            }
        }
    }

}
