/*
 * Popup dialog that lists the strings from its arguments in a RecyclerView fed by
 * PhoneListAdapter, whose item callback is a DispatchingFunction bound to this fragment. Unlike
 * the other dialogs, viewModel is kept as the Lazy itself and read through .value. The confirm
 * button passes the loading view and itself to ClickActionHandler. LoginStateObserver watches the
 * view model's error LiveData through viewLifecycleOwner. The binding lives from onCreateView to
 * onDestroyView.
 */
package cc.quarovo.vpager.ui.login.dialog

import app.logging.Logger
import app.sequences.SwitchLambda
import app.callbacks.DispatchingFunction
import app.messages.PhoneListAdapter
import app.login.FragmentOwnerProvider
import app.login.LoginViewModel
import app.login.LoginStateObserver
import ui.callbacks.ClickActionHandler
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import cc.quarovo.vpager.R
import cc.quarovo.vpager.databinding.QueryDialogLayoutBinding
import androidx.recyclerview.widget.DividerItemDecoration

/** LoginQueryFragment shows the entries of the "query_list" argument in a popup dialog
 *  so the user can pick one to log in with
 */

class LoginQueryFragment : DialogFragment() {

    private var binding: QueryDialogLayoutBinding? = null

    val viewModel: Lazy<LoginViewModel> = viewModels(
        ownerProducer = FragmentOwnerProvider(2, this),
        factoryProducer = SwitchLambda(5, this) as () -> ViewModelProvider.Factory
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.query_dialog_layout, container, false)

        binding = QueryDialogLayoutBinding.bind(view)

        // Keep the dialog open on outside touches
        this.dialog?.setCanceledOnTouchOutside(false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = arguments?.getStringArray("query_list")
        // A missing argument becomes an empty list, so the adapter gets zero rows rather than
        // null.
        val queryList = list?.toList() ?: listOf()

        if (list != null && Logger.compare(Log.WARN, Log.VERBOSE) <= 0) {
            Log.d("DEBUG", "queryList: $queryList")
        }

        val inflater = layoutInflater
        val adapter = PhoneListAdapter(
            inflater,
            queryList,
            DispatchingFunction(4, this@LoginQueryFragment)
        )

        binding!!.queryRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // With no item animator, rows are not animated on change. The fixed size tells the
            // RecyclerView that adapter updates do not change its own size, so it does not
            // remeasure itself.
            itemAnimator = null
            setHasFixedSize(true)
            this.adapter = adapter
        }

        binding!!.apply {
            // This is the first read of viewModel.value, which fetches or creates the view model
            // at this point.
            viewModel.value.error.observe(viewLifecycleOwner, LoginStateObserver(buttonConfirm, loading, this@LoginQueryFragment, 1))
            buttonConfirm.setOnClickListener(
                ClickActionHandler(this@LoginQueryFragment, loading, buttonConfirm, 0)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same theme choice as LoginOTPFragment: only UI_MODE_NIGHT_YES selects the dark dialog
        // theme. setStyle runs here because it must come before the dialog is created.
        val currentNightMode = requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        when (currentNightMode) {
            Configuration.UI_MODE_NIGHT_YES -> {
                // Night mode is active, use the dark theme
                setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog_Alert)
            }
            else -> {
                // Night mode is not active, use the light theme
                setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_Alert)
            }
        }
    }
}
