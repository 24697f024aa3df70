package app.login

import androidx.annotation.StringRes

/**
 * Authentication result : success value, exception message or error string resource.
 */
data class LoginResult(
    val success: String? = null,
    val exception: String? = null,
    @StringRes val error: Int? = null
)
