/*
 * Navigation directions for the login_to_otp action; each read of arguments builds a new Bundle
 * holding loginName under "login_name".
 */
package app.login

import android.os.Bundle
import androidx.navigation.NavDirections
import cc.quarovo.vpager.R

data class ActionLoginToOtp(val loginName: String) : NavDirections {

    override val arguments get() = Bundle().apply {
        putString("login_name", loginName)
    }

    override val actionId = R.id.login_to_otp
}
