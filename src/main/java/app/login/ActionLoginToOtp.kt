package app.login

import android.os.Bundle
import androidx.navigation.NavDirections

data class ActionLoginToOtp(val loginName: String) : NavDirections {

    override fun getArguments() = Bundle().apply {
        // The argument key is "login_name", not the property name loginName.
        putString("login_name", loginName)
    }

    override fun getActionId() = R.id.login_to_otp
}
