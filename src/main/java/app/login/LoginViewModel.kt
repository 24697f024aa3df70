/*
 * Runs sign-in and lookup calls on LoginService in viewModelScope coroutines and posts their
 * outcomes to LiveData as LoginResult values or string lists. Password and OTP sign-ins both
 * report on loginResult. A username lookup either lists several matches on queryResult, reports on
 * error, or goes straight into sendActivationCode, which also reports on error. Each observed*
 * field refers to the same object as its mutable counterpart.
 */
package app.login

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.ErrorResult
import app.auth.LoginService
import app.auth.SuccessResult
import app.logging.Logger
import cc.quarovo.vpager.R
import kotlinx.coroutines.launch

class LoginViewModel(application: Application, loginRepository: LoginService) : ViewModel() {

    val repository: LoginService = loginRepository
    val savedMobile = loginRepository.savedMobile
    val preferences = loginRepository.preferences

    // Created but never read.
    private val formState = MutableLiveData<Any>()
    val loginResult = MutableLiveData<LoginResult>()
    val observedLoginResult = loginResult
    val queryResult = MutableLiveData<List<String>>()
    val observedQueryResult = queryResult
    val error = MutableLiveData<LoginResult>()
    val observedError = error
    var pendingPhone: String? = null

    fun attemptLogin(userName: String, password: String) {
        viewModelScope.launch {
            // An empty stored token is replaced by the literal "empty", so login never receives an
            // empty device token.
            val deviceToken = repository.preferences.readString("device_token").let {
                if (it.isEmpty()) "empty" else it
            }
            val result = repository.login(userName, password, deviceToken)

            Logger.d("login result $result")
            // Only a SuccessResult carrying a String counts as success, and a success with any
            // other payload posts nothing; postValue delivers the value on the main thread.
            if (result is SuccessResult && result.data is String) {
                loginResult.postValue(LoginResult(success = result.data))
            } else if (result is ErrorResult) {
                loginResult.postValue(LoginResult(exception = result.exception.message))
            }
        }
    }

    fun attemptOtpLogin(userName: String, otpCode: String) {
        viewModelScope.launch {
            val result = repository.requestAuthOtp(userName, otpCode)
            Logger.d("login-otp result $result")
            if (result is SuccessResult && result.data is String) {
                loginResult.postValue(LoginResult(success = result.data))
            } else if (result is ErrorResult) {
                loginResult.postValue(LoginResult(exception = result.exception.message))
            }
        }
    }

    fun phoneLookup(queryName: String) {
        viewModelScope.launch {
            val result = repository.fetchLogin(queryName)
            if (result is SuccessResult && result.data is List<*>) {
                // The match count picks the next step: one match requests a code at once, none
                // reports invalid_username, and two or more are posted to queryResult.
                when (result.data.size) {
                    1 -> {
                        // The single match must be a String, or this cast throws.
                        val phoneNumber = result.data[0] as String
                        sendActivationCode(phoneNumber)
                    }
                    0 -> {
                        error.postValue(LoginResult(error = R.string.invalid_username))
                    }
                    else -> {
                        queryResult.postValue(result.data as List<String>)
                    }
                }
            } else if (result is ErrorResult) {
                error.postValue(LoginResult(exception = result.exception.message))
            }
        }
    }

    fun sendActivationCode(phone: String) {
        viewModelScope.launch {
            val codeResult = repository.requestActivationCode(phone)
            if (codeResult is SuccessResult) {
                // A sent code is reported on error, with the phone in success, so the lookup and
                // code-request outcomes reach one observer.
                error.postValue(LoginResult(success = phone))
            } else if (codeResult is ErrorResult) {
                error.postValue(LoginResult(exception = codeResult.exception.message))
            }
        }
    }
}
