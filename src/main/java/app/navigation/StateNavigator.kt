/*
 * Exposes a navigator's protected NavigatorState through a public read-only property, so code
 * outside the subclass can read and update its back stack.
 */
package app.navigation

import androidx.navigation.NavDestination
import androidx.navigation.Navigator
import androidx.navigation.NavigatorState

/** A navigator whose state an entry mapping outside it reads (Navigator keeps its state protected). */
abstract class StateNavigator<D : NavDestination> : Navigator<D>() {
    val navigatorState: NavigatorState get() = state
}
