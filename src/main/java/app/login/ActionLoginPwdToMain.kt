package app.login

import android.os.Bundle
import androidx.navigation.NavDirections

data class ActionLoginPwdToMain(val welcome: String?) : NavDirections {

    override fun getArguments() = Bundle().apply {
        // A null welcome is still put, so the key exists with null.
        putString("welcome", welcome)
    }

    override fun getActionId() = R.id.loginpwd_to_main
}
