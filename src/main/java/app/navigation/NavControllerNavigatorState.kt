/*
 * Wraps a NavigatorState to expose the flow of entries whose transitions are running and to mark
 * an entry's transition finished.
 */
package app.navigation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavigatorState
import kotlinx.coroutines.flow.StateFlow

/**
 * A navigator's state as its controller holds it (NavController keeps its own private): the
 * entries whose transitions are still running, and completing one.
 */
class NavControllerNavigatorState(val state: NavigatorState) {
    val pendingEntries = PendingEntries(state.transitionsInProgress)

    /**
     * Marking an entry complete removes it from transitionsInProgress, which updates the flow that
     * pendingEntries holds.
     */
    fun complete(entry: NavBackStackEntry) = state.markTransitionComplete(entry)

    class PendingEntries(val flow: StateFlow<Set<NavBackStackEntry>>)
}
