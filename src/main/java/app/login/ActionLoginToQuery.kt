package app.login

import android.os.Bundle
import androidx.navigation.NavDirections

/**
 * Array property: generated equals and hashCode compare array identity, not contents.
 */
data class ActionLoginToQuery(val queryList: Array<String>?) : NavDirections {

    override fun getArguments() = Bundle().apply {
        putStringArray("query_list", queryList)
    }

    override fun getActionId() = R.id.login_to_query
}
