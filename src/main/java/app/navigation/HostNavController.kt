/*
 * Collects the state a navigation host restores and applies it to a NavHostController in one step.
 * setGraph rebuilds the bundle that NavController.saveState would have written and calls
 * restoreState first, so the saved fields must be filled before setGraph runs. Lifecycle events
 * pass the owner and its ViewModelStore to the controller. The view model keeps one store per back
 * stack entry. The state provider saves either the controller's state or the graph id.
 */
package app.navigation

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.savedstate.SavedStateRegistry
import app.sequences.SwitchLambda

/**
 * The controller a NavHostFragment sets up, with the members NavController keeps private. They
 * are kept here and handed to a real NavHostController through its public API: the owner that
 * [lifecycleObserver] is added to (and its view model store), and the restored back stack when
 * the graph is set.
 */
class HostNavController(val context: Context) {
    /**
     * All navigation goes through this single controller, created with the host's context.
     */
    val controller = NavHostController(context)
    val navigatorProvider: NavigatorProvider get() = controller.navigatorProvider
    /**
     * Computed once, on first access.
     */
    val navInflater: Lazy<Any?> = lazy(SwitchLambda(17, this))
    /**
     * Read from the controller on every access, so it always shows the current stack.
     */
    val backQueue get() = controller.currentBackStack.value

    var lifecycleOwner: LifecycleOwner? = null
    /**
     * Runs on every lifecycle event of the owner it is added to, and passes that owner, plus its
     * ViewModelStore when it has one, to the controller.
     */
    val lifecycleObserver: LifecycleObserver = LifecycleEventObserver { owner, _ ->
        controller.setLifecycleOwner(owner)
        if (owner is ViewModelStoreOwner) controller.setViewModelStore(owner.viewModelStore)
    }
    var viewModel: NavControllerViewModel? = null

    /**
     * Null until saved state arrives; setGraph checks this to decide whether to restore.
     */
    var navigatorStateToRestore: Bundle? = null
    var backStackToRestore: Array<out Parcelable>? = null
    /**
     * Keyed by back stack id, with each deque holding the saved entries of one stack.
     */
    val backStackStates = LinkedHashMap<String, ArrayDeque<NavBackStackEntryState>>()
    /**
     * Keys and values are written as two parallel lists, so the nth destination id pairs with the
     * nth back stack id.
     */
    val destinationBackStackIds = LinkedHashMap<Int, String?>()
    var deepLinkHandled = false

    fun setGraph(graph: NavGraph, startDestinationArgs: Bundle?) {
        // Restores only when something was saved; on a fresh start everything is empty and the
        // graph is set directly, and destinationBackStackIds alone never triggers a restore.
        if (navigatorStateToRestore != null || backStackToRestore != null || backStackStates.isNotEmpty()) {
            // Must come before setGraph, because the controller applies restored state when the
            // graph is set.
            controller.restoreState(restoredState())
        }
        controller.setGraph(graph, startDestinationArgs)
    }

    /** The state in the form NavController.saveState writes it. */
    private fun restoredState() = Bundle().apply {
        // Keys use saveState's names under the KEY prefix so that restoreState finds them, and a
        // null value is stored as null.
        putBundle("$KEY:navigatorState", navigatorStateToRestore)
        // Copied into a new array that holds the same elements.
        putParcelableArray("$KEY:backStack", backStackToRestore?.let { arrayOf(*it) })
        putIntArray("$KEY:backStackDestIds", destinationBackStackIds.keys.toIntArray())
        putStringArrayList("$KEY:backStackIds", ArrayList(destinationBackStackIds.values))
        putStringArrayList("$KEY:backStackStates", ArrayList(backStackStates.keys))
        // One array per saved stack: an id "home" with two states writes the key
        // KEY:backStackStates:home holding two entries.
        for ((id, states) in backStackStates) {
            putParcelableArray("$KEY:backStackStates:$id", states.toTypedArray())
        }
        putBoolean("$KEY:deepLinkHandled", deepLinkHandled)
    }

    private companion object {
        const val KEY = "android-support-nav:controller"
    }
}

/** A saved back stack entry, passed on as the Parcelable the library saved it as. */
typealias NavBackStackEntryState = Parcelable

/**
 * The view model a controller keeps in its host's store (Navigation keeps its own internal): one
 * ViewModelStore per back stack entry, cleared with the host.
 */
class NavControllerViewModel : ViewModel() {
    val viewModelStores = HashMap<String, ViewModelStore>()

    override fun onCleared() {
        // Clears every entry's store first, so its view models get onCleared, and then empties the
        // map.
        viewModelStores.values.forEach(ViewModelStore::clear)
        viewModelStores.clear()
    }

    companion object {
        /**
         * Used with ViewModelProvider on the host's store, so the same instance comes back for as
         * long as that store lives.
         */
        @JvmField
        val FACTORY = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = NavControllerViewModel() as T
        }
    }
}

/** The graph a NavHostFragment shows (the fragment keeps its own field private), kept in its arguments. */
var NavHostFragment.graphId: Int
    get() = arguments?.getInt(NavHostFragment.KEY_GRAPH_ID) ?: 0
    set(value) {
        (arguments ?: Bundle().also { arguments = it }).putInt(NavHostFragment.KEY_GRAPH_ID, value)
    }

/** Saves a NavHostFragment's state: kind 4 the controller's back stack, kind 5 the graph id. */
class StateProvider(private val kind: Int, private val target: Any) : SavedStateRegistry.SavedStateProvider {
    /**
     * Kind 4 saves the controller's state, or an empty bundle when there is none; every other kind
     * treats the target as a NavHostFragment.
     */
    override fun saveState(): Bundle = if (kind == 4) {
        (target as HostNavController).controller.saveState() ?: Bundle.EMPTY
    } else {
        val graphId = (target as NavHostFragment).graphId
        // A graph id of 0 counts as unset, so an empty bundle is saved.
        if (graphId != 0) Bundle().apply { putInt(NavHostFragment.KEY_GRAPH_ID, graphId) } else Bundle.EMPTY
    }
}
