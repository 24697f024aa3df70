package app.msgexport

import android.os.Bundle
import androidx.navigation.NavDirections
import cc.quarovo.vpager.R

data class ActionExportToCalendar(val from: String) : NavDirections {
    override fun getActionId() = R.id.action_exportFragment_to_exportCalendarFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Stored under the key "from", which the receiving screen must read.
        result.putString("from", from)
        return result
    }
}
