/*
 * Lets the user pick a date range of stored messages to delete. When the view is created, the
 * start date is filled from the first stored message, looked up on an IO thread for the last
 * logged-in user. Each date field opens a picker through DateRangeClickListener, with index 0 for
 * the start and 1 for the end. The picker's choice comes back under fragment result key "0", and
 * the "from" value in that bundle picks which field to fill. Confirm passes the DAO, the message
 * limit and the user id to DateOrExportClickListener.
 */
package cc.quarovo.vpager.ui.settings

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import app.messages2.DateFormats
import app.msgexport.DateOrExportClickListener
import app.msgexport.DateRangeClickListener
import app.sequences.SwitchLambda
import androidx.lifecycle.lifecycleScope
import cc.quarovo.vpager.databinding.FragmentDateDeleteMsgBinding
import cc.quarovo.vpager.db.AppDatabase
import autoclear.autoCleared
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.msgexport.AuthViewModel
import app.security.SecurePreferences

class DateDeleteMsgFragment : Fragment() {
    var binding: FragmentDateDeleteMsgBinding by autoCleared()
    val viewModel: AuthViewModel by viewModels(factoryProducer = SwitchLambda(8, this) as () -> ViewModelProvider.Factory)
    var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDateDeleteMsgBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Receives the date chosen in the date picker dialog
        setFragmentResultListener("0") { _, bundle ->
            val date = bundle.getString("date")
            // Only a "from" of exactly "START" fills the start field. Any other value, including a
            // missing one, fills the end field.
            if (bundle.getString("from") == "START") {
                binding.textViewStartDate.text = date
            } else {
                binding.textViewEndDate.text = date
            }
        }
        val context: Context = requireContext()
        // The user id is the last login name stored in SecurePreferences. Together with maxMsg, it
        // scopes the database queries on this screen.
        val userId = SecurePreferences.getInstance(context.applicationContext).readString("preference_last_login_name")
        val dao = AppDatabase.getInstance(requireContext()).messageDao()
        // When "maxMsg" has never been stored, the limit falls back to 99999999.
        val maxMsg = SecurePreferences.getInstance(requireContext().applicationContext).preferences.getInt("maxMsg", 99999999)
        // The query runs on the IO dispatcher and only the text update switches to Main. Because
        // the launch uses the view lifecycle scope, the coroutine is cancelled when the view is
        // destroyed, before the binding is cleared.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Start date defaults to the date of the first stored message
            val firstMessage = dao.getFirstMessageTime(maxMsg, userId)
            withContext(Dispatchers.Main) {
                binding.textViewStartDate.text = DateFormats.toShortDate(firstMessage)
            }
        }
        // Posting delays the scroll until after layout, so fullScroll(FOCUS_DOWN) can reach the
        // real bottom of the content.
        binding.textViewEndDate.post { binding.root.fullScroll(View.FOCUS_DOWN) }
        binding.textViewStartDate.setOnClickListener {
            // "from" is returned in the result bundle and decides which field the listener
            // fills.
            DateRangeClickListener(this, 0).onClick(it)
        }
        binding.textViewEndDate.setOnClickListener {
            // Index 1 marks the end date, matching 0 for the start field above.
            DateRangeClickListener(this, 1).onClick(it)
        }
        binding.buttonConfirm.setOnClickListener {
            // Checks the range, lists the stored messages in it and asks before deleting them on
            // the server and here.
            DateOrExportClickListener(this, dao, maxMsg, userId).onClick(it)
        }
    }

}
