/*
 * Navigation directions for the loginpwd_to_main action; each read of arguments builds a new
 * Bundle with the nullable welcome string under "welcome".
 */
package app.login

import android.os.Bundle
import androidx.navigation.NavDirections
import cc.quarovo.vpager.R

data class ActionLoginPwdToMain(val welcome: String?) : NavDirections {

    override val arguments get() = Bundle().apply {
        putString("welcome", welcome)
    }

    override val actionId = R.id.loginpwd_to_main
}
