/*
 * Sets up the login screen, which has two entry paths: name plus password, and a phone field
 * called along. Each path has its own button and loading view. onViewCreated wires the listeners,
 * restores saved values and subscribes LoginStateObserver instances to the view model's
 * loginResult, queryResult and error LiveData. All of these observers are bound to
 * viewLifecycleOwner, so they stop when the view goes away. The view model is scoped through
 * FragmentOwnerProvider and built by the SwitchLambda factory producer, and onCreate adds a
 * back-press callback tied to this fragment.
 */
package cc.quarovo.vpager.ui.login

import autoclear.autoCleared
import app.sequences.SwitchLambda
import app.ui2.showMessageFromArguments
import T0.ActionClickListener
import app.login.EditorActionListener
import app.login.FragmentOwnerProvider
import app.login.LoginFocusListener
import app.login.LoginStateObserver
import app.login.LoginSubmitListener
import app.login.LoginViewModel
import app.login.MobileSubmitListener
import app.callbacks.DispatchingFunction
import android.content.res.Resources
import android.graphics.Paint
import android.os.Bundle
import android.text.InputFilter
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.activity.addCallback
import androidx.lifecycle.ViewModelProvider
import cc.quarovo.vpager.R
import cc.quarovo.vpager.databinding.FragmentLoginBinding

/** login screen of the app */
class LoginFragment : Fragment() {

    // ViewModel obtained through the given owner and factory producers
    val viewModel: LoginViewModel by viewModels(
        ownerProducer = FragmentOwnerProvider(0, this),
        factoryProducer = SwitchLambda(2, this) as () -> ViewModelProvider.Factory
    )

    private var _binding: FragmentLoginBinding by autoCleared()
    val binding: FragmentLoginBinding get() = _binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_login, container, false)

        _binding = FragmentLoginBinding.bind(view)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        // Replaces this fragment's densityDpi with the system-wide value before any of the view
        // setup below.
        displayMetrics.densityDpi = Resources.getSystem().displayMetrics.densityDpi

        binding.apply {
            smsCancel.setOnClickListener(
                ActionClickListener(1, this@LoginFragment)
            )
            tvWelcomeSMS.apply {
                // Plain assignment replaces every existing paint flag, anti-aliasing included, so
                // isAntiAlias must be set again afterwards. Swapping these two lines would lose
                // it.
                paintFlags = Paint.UNDERLINE_TEXT_FLAG
                paint.isAntiAlias = true

                setOnClickListener(
                    ActionClickListener(2, this@LoginFragment.binding)
                )
            }

            // Assigning a new array drops any filters the field already had, and the name is
            // capped at 11 characters.
            nameInput.filters = arrayOf(InputFilter.LengthFilter(11))

            // Observe login result from LoginViewModel
            viewModel.apply {
                loginResult.observe(
                    viewLifecycleOwner,
                    LoginStateObserver(
                        loadingLogin,
                        buttonLogin,
                        this@LoginFragment,
                    )
                )
            }

            nameInput.onFocusChangeListener = LoginFocusListener(this@LoginFragment, 1)
            password.onFocusChangeListener = LoginFocusListener(this@LoginFragment, 2)
            password.setOnEditorActionListener(
                EditorActionListener(
                    1,
                    buttonLogin,
                )
            )

            // These run after the length filter is set, so TextView applies the filter to the
            // restored text too. For example, a saved 12-character name would show only its first
            // 11 characters.
            nameInput.setText(viewModel.preferences.readString("preference_last_login_name"))
            password.setText(viewModel.preferences.readString("preference_last_login_pwd"))

            buttonLogin.setOnClickListener(
                LoginSubmitListener(
                    usernameEditText = nameInput,
                    fragment = this@LoginFragment,
                    passwordEditText = password,
                    loginButton = buttonLogin,
                    progressBar = loadingLogin,
                )
            )

            // Uses the same ordering as the name field: the 8-character cap is in place before
            // pendingPhone is written in.
            along.filters = arrayOf(InputFilter.LengthFilter(8))
            val lastPhoneNumber = viewModel.pendingPhone
            along.setText(lastPhoneNumber)

            // Observe mobile and query results
            viewModel.queryResult.observe(
                viewLifecycleOwner,
                LoginStateObserver(
                    buttonMobile,
                    loadingMobile,
                    this@LoginFragment,
                    0,
                )
            )

            // Uses the same observer class and views as queryResult, told apart only by the last
            // argument.
            viewModel.error.observe(viewLifecycleOwner, LoginStateObserver(buttonMobile, loadingMobile, this@LoginFragment, 1))

            along.onFocusChangeListener = LoginFocusListener(this@LoginFragment, 0)
            along.setOnEditorActionListener(EditorActionListener(0, buttonMobile))

            buttonMobile.setOnClickListener(
                MobileSubmitListener(
                    along,
                    this@LoginFragment,
                    buttonMobile,
                    loadingMobile,
                )
            )

            textTab1.apply {
                text = "v1.0.6_48"
            }
        }

        // Runs only after every listener and observer is attached, and reads the argument key
        // errorMsg.
        showMessageFromArguments("errorMsg")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate with this fragment as lifecycle owner, so the callback is added
        // once per fragment instance, not once per view. It is active only while the fragment is
        // started and is removed when the fragment is destroyed. The callback itself is passed on
        // to DispatchingFunction.
        requireActivity().onBackPressedDispatcher.addCallback(this) { DispatchingFunction(1, this@LoginFragment).invoke(this) }
    }
}
