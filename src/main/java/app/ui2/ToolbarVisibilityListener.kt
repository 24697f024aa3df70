package app.ui2

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import app.logging.Logger
import app.utils.AppUtils
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.MainActivity
import cc.quarovo.vpager.view.CenteredToolbar

/**
 * Shows or hides the toolbar and adjusts the status bar when the
 * navigation destination changes.
 */
class ToolbarVisibilityListener(private val toolbar: Toolbar, private val activity: MainActivity): NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val msgView = (toolbar as? CenteredToolbar)?.getUnreadMessage()
        msgView?.visibility = if (destination.id == R.id.messageListFragment) View.VISIBLE else View.GONE
        // Hidden for any destination whose immediate parent graph is loginGraph; deeper nesting
        // inside that graph is not matched.
        toolbar.visibility = if (destination.parent?.id != R.id.loginGraph) View.VISIBLE else View.GONE
        val dark = toolbar.visibility != View.VISIBLE
        val fit = toolbar.visibility == View.VISIBLE
        val viewGroup = activity.findViewById<ViewGroup>(android.R.id.content)
        // With the toolbar hidden, the content's first child stops fitting system windows and
        // draws under the status bar.
        if (viewGroup.childCount > 0)
            (viewGroup.getChildAt(0) as ViewGroup?)?.fitsSystemWindows =  fit

        if (dark) {
            // The guard color is set before applyStatusBarStyle and set again only when that call
            // returns false.
            activity.window.statusBarColor = activity.resources.getColor(
                R.color.abc_decor_view_status_guard
            )
            if (Logger.compareLevels(5, 3) <= 0) Log.i("DEBUG", "fit: $fit, dark:$dark, night: ${activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES}")
            if (!AppUtils.applyStatusBarStyle(
                    activity,
                    true
                )
            ) {
                activity.window.statusBarColor = activity.resources.getColor(
                    R.color.abc_decor_view_status_guard
                )
            }
        } else {
            (AppUtils.applyStatusBarStyle(
                activity,
                false
            ))
            // The style call's result is ignored here; colorPrimaryDark from the theme is always
            // applied afterwards.
            activity.window.statusBarColor = getThemeColor(activity, R.attr.colorPrimaryDark)
        }
    }
}
