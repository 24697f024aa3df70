package app.tasks

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.SavedStateRegistryController

/** A fragment view's saved registry state [g] and the owner [T] it is restored into (Fragment keeps both private). */
class ViewRegistryState(@JvmField val T: ViewRegistryOwner, @JvmField var g: Bundle?)

/** The view's owner with its registry controller [h]. */
class ViewRegistryOwner(@JvmField val h: ViewRegistryController)

/** Restores a saved registry state. */
class ViewRegistryController(private val controller: SavedStateRegistryController) {
    fun c(state: Bundle?) = controller.performRestore(state)
}

/**
 * The process lifecycle's counters (ProcessLifecycleOwner keeps them private): activities started
 * [e] and resumed [d], whether pause [f] and stop [g] were sent, and the registry [i] they go to.
 */
class ProcessLifecycleState(owner: LifecycleOwner) {
    @JvmField
    var e = 0

    @JvmField
    var d = 0

    @JvmField
    var f = true

    @JvmField
    var g = true

    @JvmField
    val i = LifecycleRegistry(owner)
}
