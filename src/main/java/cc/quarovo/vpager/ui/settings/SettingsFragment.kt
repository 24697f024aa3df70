/*
 * Shows the main settings screen: a line with the last login name, a version label, and a set of
 * rows that all share one click handler. onClick either opens another settings screen through the
 * navigation controller, shows a single-choice dialog for the time format, or signs out through a
 * view model whose result goes to UiActionHandler. onCreateView must run before onViewCreated
 * because it assigns the repository that supplies the login name.
 */
package cc.quarovo.vpager.ui.settings

import app.auth.LoginService
import app.security.SecurePreferences
import app.msgexport.AuthViewModel
import app.messages2.DateFormats
import app.sequences.SwitchLambda
import app.ui.UiActionHandler
import app.viewmodel.DependencyProvider
import cc.quarovo.vpager.R
import cc.quarovo.vpager.databinding.FragmentSettingsBinding
import autoclear.autoCleared
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

class SettingsFragment : Fragment(),
    View.OnClickListener {

    private var binding: FragmentSettingsBinding by autoCleared()
    lateinit var repo: LoginService
    var progressDialog : ProgressDialog? = null


    /**
     * Created lazily on first access, which here is the sign-out click, and scoped to this
     * fragment; its factory comes from the SwitchLambda call.
     */
    private val logOffViewModel: AuthViewModel by viewModels(factoryProducer = SwitchLambda(12, this) as () -> ViewModelProvider.Factory)




    //inflate the layout
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val viewBinding = FragmentSettingsBinding.inflate(inflater)
        binding = viewBinding

        // Assigned here because requireContext needs the fragment to be attached; onViewCreated
        // reads it, and the lateinit would throw if that order changed.
        repo = DependencyProvider.provideSettingsStore(requireContext())

        return viewBinding.root

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The stored name is spread into the login_name_format string as its single format
        // argument.
        var values = arrayOf<Any?>(repo.preferences.readString("preference_last_login_name"))
        var loginText: String = resources.getString(R.string.login_name_format, *values)
        binding.loginNameText.setText(loginText)
        binding.row377.setOnClickListener(this)
        binding.row380.setOnClickListener(this)
        binding.row381.setOnClickListener(this)
        binding.row383.setOnClickListener(this)
        binding.row385.setOnClickListener(this)
        binding.row386.setOnClickListener(this)
        binding.row387.setOnClickListener(this)

        // The replace chain maps dev to _D and drops pro, so with pro the label below reads
        // v1.0.6_48.
        var versionSuffix = "pro"
        versionSuffix = versionSuffix.replace("dev", "_D").replace("pro", "")

        // Show the app version
        binding.versionText.text = "v1.0.6${versionSuffix}_48"
    }



    override fun onClick(v: View?) {
        // Matches on the clicked view's id; a null view or an id not listed here does nothing.
        when (v?.id) {
            R.id.row_381 -> {
                findNavController().navigate(R.id.nav_to_language_settings, null)
            }
            R.id.row_380 -> {
                findNavController().navigate(R.id.nav_to_change_password_settings, null)
            }
            R.id.row_377 -> {
                findNavController().navigate(R.id.nav_to_about, null)
            }
            R.id.row_386 -> {
                findNavController().navigate(R.id.nav_to_notifycation_settings, null)
            }
            R.id.row_387 -> {
                findNavController().navigate(R.id.nav_to_cannel_way_settings, null)
            }
            R.id.row_385 -> {
                val prefs = SecurePreferences.getInstance(requireContext())
                // The saved index, 0 if none, preselects the matching entry of time_type_list in
                // the dialog.
                var showTimeType = prefs.readInt(
                    "show_time_type", 0
                )
                var timeTypeList: Array<String> = resources.getStringArray(R.array.time_type_list)
                val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
                builder.setIcon(R.drawable.ic_baseline_watch_later_24)
                builder.setTitle(getString(R.string.title_time_type))
                builder.setSingleChoiceItems(
                    timeTypeList, showTimeType
                ) { dialog, which ->
                    val currentPrefs = SecurePreferences.getInstance(requireContext())
                    // Writing only when the choice differs skips storing an unchanged value;
                    // writeInt takes the value before the key.
                    if (currentPrefs.readInt("show_time_type", 0) != which) {
                        currentPrefs.writeInt(which,
                            "show_time_type",
                        )
                    }
                    // The inbox shows times in the chosen format from now on.
                    DateFormats.timeFormatMode = which
                    dialog.dismiss()
                }
                builder.show()
            }
            R.id.row_383 ->{
                // The observer is tied to viewLifecycleOwner, so it stops after the view is
                // destroyed. UiActionHandler shows the progress and goes to the login screen on success.
                val handler = UiActionHandler(this, 2, v)
                logOffViewModel.signOut().observe(viewLifecycleOwner) {
                    handler(it)
                }
            }

        }
    }


}
