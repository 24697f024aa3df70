/*
 * Maps a destination to the graph that contains it, or null for the root graph; the one shared
 * INSTANCE serves every upward walk through a hierarchy.
 */
package app.navigation

import androidx.navigation.NavDestination

/** One step up a destination's hierarchy: its parent graph (NavDestination.hierarchy's step is private). */
class ParentSelector private constructor() : (NavDestination) -> NavDestination? {
    override fun invoke(destination: NavDestination): NavDestination? = destination.parent

    companion object {
        @JvmField
        val INSTANCE = ParentSelector()
    }
}
