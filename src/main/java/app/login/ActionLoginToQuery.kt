/*
 * Navigation directions for the login_to_query action; each read of arguments puts the possibly
 * null string array under "query_list" in a new Bundle.
 */
package app.login

import android.os.Bundle
import androidx.navigation.NavDirections
import cc.quarovo.vpager.R

data class ActionLoginToQuery(val queryList: Array<String>?) : NavDirections {

    override val arguments get() = Bundle().apply {
        putStringArray("query_list", queryList)
    }

    override val actionId = R.id.login_to_query
}
