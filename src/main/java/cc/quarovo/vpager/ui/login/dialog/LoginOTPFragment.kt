/*
 * Dialog that collects a one-time password during login and submits it together with the login
 * name from its arguments. The view model comes from viewModels with FragmentOwnerProvider(1) and
 * the SwitchLambda factory. Both the field's editor action and the login button lead to
 * submission, and LoginOtpObserver reacts to loginResult while the view is alive. onCreate picks
 * the dialog theme, because setStyle has to run before the dialog is built.
 */
package cc.quarovo.vpager.ui.login.dialog

import app.sequences.SwitchLambda
import app.login.EditorActionListener
import app.login.FragmentOwnerProvider
import app.login.LoginSubmitListener
import app.login.LoginViewModel
import ui.callbacks.FocusChangeHandler
import ui.callbacks.LoginOtpObserver
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import cc.quarovo.vpager.R
import cc.quarovo.vpager.databinding.OtpDialogLayoutBinding

// DialogFragment used during login process when system requires otp
class LoginOTPFragment : DialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, and every !! below relies on that
     * window.
     */
    private var binding: OtpDialogLayoutBinding? = null

    // Obtain the ViewModel instance
    val viewModel: LoginViewModel by viewModels(
        ownerProducer = FragmentOwnerProvider(1, this),
        factoryProducer = SwitchLambda(4, this) as () -> ViewModelProvider.Factory
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.otp_dialog_layout, container, false)

        binding = OtpDialogLayoutBinding.bind(view)

        // Keep the dialog open on outside touches
        this.dialog?.setCanceledOnTouchOutside(false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here so the fragment does not keep the old view tree while it has no view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing bundle or missing key gives an empty name rather than null.
        val loginName = arguments?.getString("login_name") ?: ""

        binding!!.apply {
            otpPassword.apply {
                onFocusChangeListener = FocusChangeHandler(0, this@LoginOTPFragment)
                setOnEditorActionListener(EditorActionListener(2, buttonLogin))
            }

            buttonLogin.apply {
                setOnClickListener(
                    LoginSubmitListener(
                        otpPassword,
                        this@LoginOTPFragment,
                        this,
                        loadingLogin,
                        loginName,
                    )
                )
            }

            viewModel.apply {
                // Observe the login result
                loginResult.observe(viewLifecycleOwner, LoginOtpObserver(loadingLogin, buttonLogin, this@LoginOTPFragment))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Masking keeps only the night bits of uiMode. UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED both fall to the else branch and get the light theme.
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
