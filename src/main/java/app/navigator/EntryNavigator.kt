/*
 * Extends the fragment navigator so that a lifecycle observer can finish an entry's transition
 * when the entry's fragment view is destroyed. EntryViewObserver reacts only to ON_DESTROY and
 * calls viewDestroyed, which checks the navigator's current back stack before marking anything.
 */
package app.navigator

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

/**
 * FragmentNavigator with the step its fragment-view observer takes (the navigator's state is
 * protected): an entry that has left the back stack ends its transition once its view is gone.
 */
@Navigator.Name("fragment")
open class EntryNavigator(context: Context, manager: FragmentManager, containerId: Int) :
    FragmentNavigator(context, manager, containerId) {
    fun viewDestroyed(entry: NavBackStackEntry) {
        // A popped entry is marked complete. An entry still on the stack, such as one behind a
        // newer fragment, keeps its transition open.
        if (entry !in state.backStack.value) state.markTransitionComplete(entry)
    }
}

/** Watches the view of an entry's fragment for its navigator; kind tells the merged observers apart. */
class EntryViewObserver(
    private val navigator: EntryNavigator,
    private val kind: Int,
    private val entry: NavBackStackEntry
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every other lifecycle event is ignored, so the observer acts once per destroyed view.
        if (event == Lifecycle.Event.ON_DESTROY) navigator.viewDestroyed(entry)
    }
}
