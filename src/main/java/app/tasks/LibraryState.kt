/*
 * Holds state for two lifecycle features: a fragment view's saved registry bundle together with
 * the owner and controller that restore it, and the process lifecycle's activity counters and
 * registry. ViewRegistryController only forwards a restore to the SavedStateRegistryController it
 * wraps.
 */
package app.tasks

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.SavedStateRegistryController

/** A fragment view's saved registry state [savedState] and the owner [owner] it is restored into (Fragment keeps both private). */
class ViewRegistryState(@JvmField val owner: ViewRegistryOwner, @JvmField var savedState: Bundle?)

/** The view's owner with its registry controller [controller]. */
class ViewRegistryOwner(@JvmField val controller: ViewRegistryController)

/** Restores a saved registry state. */
class ViewRegistryController(private val controller: SavedStateRegistryController) {
    fun performRestore(state: Bundle?) = controller.performRestore(state)
}

/**
 * The process lifecycle's counters (ProcessLifecycleOwner keeps them private): activities started
 * [startedCounter] and resumed [resumedCounter], whether pause [pauseSent] and stop [stopSent] were sent, and the registry [registry] they go to.
 */
class ProcessLifecycleState(owner: LifecycleOwner) {
    @JvmField
    var startedCounter = 0

    @JvmField
    var resumedCounter = 0

    /**
     * Both flags start true, so a process with no started or resumed activity counts as already
     * paused and stopped.
     */
    @JvmField
    var pauseSent = true

    @JvmField
    var stopSent = true

    @JvmField
    val registry = LifecycleRegistry(owner)
}
