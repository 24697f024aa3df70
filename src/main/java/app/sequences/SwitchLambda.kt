/*
 * Packs many unrelated zero-argument callbacks into one class: the integer kind picks which body
 * invoke runs, and arg is the single object that body works on, cast to the type that kind
 * expects. A kind paired with an arg of another type fails with a cast exception only when
 * invoked, not when constructed. Bodies either return a built object (view model factories, a
 * navigation controller, an inflater, an open helper, a file) or perform an action and return
 * Unit. Kind 0 returns arg itself, which generateSequence uses as the seed supplier of a
 * generator.
 */
package app.sequences

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import app.navigation.StateProvider
import androidx.fragment.app.FragmentManager
import app.lifecycle.RunnerHolder
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import app.lifecycle.savedStateHandlesVM
import androidx.navigation.fragment.NavHostFragment
import androidx.room.SharedSQLiteStatement

import app.auth.AuthRepository
import app.coroutines2.CoroutineBuilders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import app.datastore.FileStore
import app.flow.MessageListViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.login.ViewModelFactory as LoginViewModelFactory
import app.msgexport.ExportSummaryUpdater
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.NavBackStackEntry
import app.navigation.NavBackStackEntryState
import app.navigation.HostNavController
import app.navigation.NavControllerNavigatorState
import app.navigation.NavControllerViewModel
import androidx.navigation.NavInflater
import app.navigation.graphId
import app.signal.SignalEmitter
import app.sqlite.DatabaseHolder
import app.sqlite.FrameworkOpenHelper
import app.sqlite.OpenHelper
import app.viewmodel.DependencyProvider
import app.viewmodel.ViewModelFactory

import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.MainActivity
import cc.quarovo.vpager.ui.login.LoginFragment
import cc.quarovo.vpager.ui.login.dialog.LoginOTPFragment
import cc.quarovo.vpager.ui.login.dialog.LoginQueryFragment
import cc.quarovo.vpager.ui.message.MessageFragment
import cc.quarovo.vpager.ui.message.MessageListFragment
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment
import cc.quarovo.vpager.ui.settings.ExportFragment
import cc.quarovo.vpager.ui.settings.FontFragment
import cc.quarovo.vpager.ui.settings.SettingsFragment

import java.io.File
import java.util.ArrayList

/** One class for several small lambdas; [kind] selects which body runs on [arg]. */
class SwitchLambda(val kind: Int, val arg: Any?) : () -> Any?
{
    /**
     * Builds a kind-18 lambda holding the navigator state, so invoking it completes whatever
     * entries that state has pending.
     */
    constructor(entry: NavBackStackEntry, navigatorState: NavControllerNavigatorState) : this(18, navigatorState)

    override operator fun invoke(): Any?
    {
        // Each branch casts arg to the type its kind expects; kinds without their own branch,
        // negative or above 21, fall to the open-helper branch at the end.
        return when (kind)
        {
            // Offers one Unit to the emitter's signals without suspending; the branch returns Unit
            // whether or not the value was taken.
            21 -> {
                (arg as SignalEmitter).signals.tryEmit(Unit)
                Unit
            }

            // Cancels the job with no cause, so it ends with a default cancellation exception.
            20 -> {
                (arg as Job).cancel(null)
                Unit
            }

            // Creates the navigation controller for a host fragment, attaches it to the fragment's
            // lifecycle, view model store and saved state, then sets its graph; the graph comes
            // last because the view model can only be swapped while the back queue is empty.
            19 -> {
                val fragment = arg as NavHostFragment
                fragment.run {

                    // Fails with IllegalStateException when the fragment is not attached yet,
                    // since every later step needs a context.
                    val context = fragment.context
                        ?: throw IllegalStateException("NavController cannot be created before the fragment is attached")
                    val navController = HostNavController(context)
                    // Moves the controller's lifecycle observer off any previous owner and onto
                    // this fragment, so it follows only this fragment's lifecycle.
                    if (fragment != navController.lifecycleOwner)
                    {
                        val lifecycleOwner = navController.lifecycleOwner
                        val observer = navController.lifecycleObserver
                        lifecycleOwner?.lifecycle?.removeObserver(observer)
                        navController.lifecycleOwner = fragment
                        fragment.lifecycle.addObserver(observer)
                    }
                    val viewModelStore = fragment.viewModelStore
                    val factory = NavControllerViewModel.FACTORY
                    // Takes the NavControllerViewModel from the fragment's store; when it differs
                    // from the controller's current one, swapping is allowed only before any entry
                    // is on the back queue, otherwise the call throws.
                    if (navController.viewModel != ViewModelProvider(viewModelStore, factory)
                            .get(NavControllerViewModel::class.java))
                    {
                        if (!navController.backQueue.isEmpty())
                        {
                            throw IllegalStateException("ViewModelStore should be set before setGraph call")
                        }
                        navController.viewModel = ViewModelProvider(viewModelStore, factory)
                            .get(NavControllerViewModel::class.java)
                    }
                    // Dialog destinations are shown through the fragment's child fragment manager.
                    val dialogNavigatorContext = fragment.requireContext()
                    val dialogNavigatorManager: FragmentManager = fragment.childFragmentManager
                    val dialogFragmentNavigator = DialogFragmentNavigator(dialogNavigatorContext, dialogNavigatorManager)
                    val navigatorProvider = navController.navigatorProvider
                    navigatorProvider.addNavigator(dialogFragmentNavigator)
                    val fragmentNavigatorContext = fragment.requireContext()
                    val fragmentNavigatorManager: FragmentManager = fragment.childFragmentManager
                    val id: Int = fragment.id
                    // Without an own id the default container view id is used.
                    val containerId: Int = if (id == 0 || id == View.NO_ID) R.id.nav_host_fragment_container else id
                    // Ordinary destinations are placed into containerId by the same child fragment
                    // manager; for example an id of 0 or View.NO_ID (-1) sends them into the
                    // default container.
                    val fragmentNavigator = FragmentNavigator(
                        fragmentNavigatorContext,
                        fragmentNavigatorManager,
                        containerId
                    )
                    navigatorProvider.addNavigator(fragmentNavigator)
                    // Restored controller state is consumed once; on a first creation, or a second
                    // consume for the key, this returns null and the restore block is skipped.
                    val navState: Bundle? = fragment.savedStateRegistry
                        .consumeRestoredStateForKey("android-support-nav:fragment:navControllerState")
                    if (navState != null)
                    {
                        // Sets the class loader before reading parcelables so the app's own
                        // parcelable classes can be unmarshalled.
                        navState.classLoader = context.classLoader
                        navController.navigatorStateToRestore = navState.getBundle("android-support-nav:controller:navigatorState")
                        navController.backStackToRestore = navState.getParcelableArray("android-support-nav:controller:backStack")
                        val backStackMap = navController.backStackStates
                        // Clears the saved back stacks map first so only stacks from this bundle
                        // remain.
                        backStackMap.clear()
                        val backStackDestinations: IntArray? = navState.getIntArray("android-support-nav:controller:backStackDestIds")
                        val backStackIds: ArrayList<String?>? = navState.getStringArrayList("android-support-nav:controller:backStackIds")
                        // Destination ids and back stack ids are paired by position: destinations
                        // [10, 20] with ids ["a", "b"] map 10 to "a" and 20 to "b"; the ids list
                        // must be at least as long, or get throws IndexOutOfBoundsException.
                        if (backStackDestinations != null && backStackIds != null)
                        {
                            var index = 0
                            for (destinationId: Int in backStackDestinations)
                            {
                                navController.destinationBackStackIds[destinationId] = backStackIds[index++]
                            }
                        }
                        val backStackStates: ArrayList<String>? = navState.getStringArrayList("android-support-nav:controller:backStackStates")
                        if (backStackStates != null)
                        {
                            // Each listed id names a further key, the fixed prefix plus that id,
                            // whose array holds the entry states of one saved back stack; ids
                            // without an array are skipped.
                            for (backStackId: String in backStackStates)
                            {
                                val backStack: Array<Parcelable?>? = navState.getParcelableArray(
                                    "android-support-nav:controller:backStackStates:" + backStackId
                                )
                                if (backStack != null)
                                {
                                    val deque: ArrayDeque<NavBackStackEntryState> = ArrayDeque(backStack.size)
                                    for (parcelable: Parcelable? in backStack)
                                    {
                                        // Every element must be a non-null NavBackStackEntryState,
                                        // since a null or any other type fails the cast.
                                        deque.add(parcelable as NavBackStackEntryState)
                                    }
                                    backStackMap[backStackId] = deque
                                }
                            }
                        }
                        // A missing flag reads as false.
                        navController.deepLinkHandled = navState.getBoolean("android-support-nav:controller:deepLinkHandled")
                    }
                    // Registers the controller's state under the key it was restored from, so it
                    // is saved again on the next save; registering a key already in use throws, so
                    // this branch can run only once for a given fragment.
                    fragment.savedStateRegistry.registerSavedStateProvider(
                        "android-support-nav:fragment:navControllerState",
                        StateProvider(4, navController)
                    )
                    // The graph id follows the same pattern: restore it if saved, then register a
                    // provider so it is saved again.
                    val graphIdState: Bundle? = fragment.savedStateRegistry
                        .consumeRestoredStateForKey("android-support-nav:fragment:graphId")
                    if (graphIdState != null)
                    {
                        fragment.graphId = graphIdState.getInt("android-support-nav:fragment:graphId")
                    }
                    fragment.savedStateRegistry.registerSavedStateProvider(
                        "android-support-nav:fragment:graphId",
                        StateProvider(5, fragment)
                    )
                    // Picks the graph: a nonzero graphId on the fragment, restored or already set,
                    // wins and gets no start arguments; otherwise the graph id and start
                    // destination arguments from the fragment's arguments are used; if both ids
                    // are 0, no graph is set.
                    if (fragment.graphId != 0)
                    {
                        navController.setGraph(((navController.navInflater.value as NavInflater)).inflate(fragment.graphId), null)
                    }
                    else
                    {
                        val arguments: Bundle? = fragment.arguments
                        val argumentsGraphId: Int =
                            if (arguments != null) arguments.getInt("android-support-nav:fragment:graphId") else 0
                        val startDestinationArgs: Bundle? = if (arguments != null) arguments.getBundle(
                            "android-support-nav:fragment:startDestinationArgs"
                        ) else null
                        if (argumentsGraphId != 0)
                        {
                            navController.setGraph(((navController.navInflater.value as NavInflater)).inflate(argumentsGraphId), startDestinationArgs)
                        }
                    }
                    // The configured controller is the result of this kind.
                    navController
                }
            }

            // Completes each entry the navigator state holds as pending, then returns Unit.
            18 -> {
                val navigatorState: NavControllerNavigatorState = arg as NavControllerNavigatorState

                navigatorState.run {
                    for (backStackEntry: NavBackStackEntry in pendingEntries.flow.value)
                    {
                        complete(backStackEntry)
                    }
                    Unit
                }
            }

            // Builds a fresh NavInflater from the controller's context and navigator provider.
            17 -> {
                val hostNavController: HostNavController = arg as HostNavController

                hostNavController.run {
                    NavInflater(context, navigatorProvider)
                }
            }

            // Builds a saved-state view model factory owned by the entry, with the application
            // taken from the entry's default creation extras and the entry's arguments as default
            // values; the application is null when the extras do not carry it.
            16 -> {
                val backStackEntry: NavBackStackEntry = arg as NavBackStackEntry

                backStackEntry.run {
                    SavedStateViewModelFactory(defaultViewModelCreationExtras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY], backStackEntry, arguments)
                }
            }

            // Acquires the shared compiled statement and passes it straight to release, returning
            // that acquired statement.
            15 -> {
                val statement: SharedSQLiteStatement = arg as SharedSQLiteStatement

                statement.run {
                    statement.acquire().also(statement::release)
                }
            }

            // Returns the owner's saved-state-handles view model.
            14 -> {
                val viewModelStoreOwner: ViewModelStoreOwner = arg as ViewModelStoreOwner

                viewModelStoreOwner.run {
                    viewModelStoreOwner.savedStateHandlesVM
                }
            }

            // Clears the holder's runner; the last statement is an assignment, so the branch
            // yields Unit.
            13 -> {
                val holder: RunnerHolder = arg as RunnerHolder

                holder.run {
                    runner = null
                }
            }

            // Kinds 8 and 12 build the same factory with the value 2; requireContext throws
            // IllegalStateException if the fragment is detached.
            12 -> {
                val fragment: SettingsFragment = arg as SettingsFragment

                fragment.run {
                    val context: Context = fragment.requireContext()
                    ViewModelFactory(context, 2)
                }
            }

            // Same factory as kind 12, but with the value 0.
            11 -> {
                val fragment: FontFragment = arg as FontFragment

                fragment.run {
                    val context: Context = fragment.requireContext()
                    ViewModelFactory(context, 0)
                }
            }

            // Starts the export summary update on the main dispatcher in the fragment's lifecycle
            // scope and returns Unit at once; the work is cancelled when that lifecycle is
            // destroyed.
            10 -> {
                val fragment: ExportFragment = arg as ExportFragment

                fragment.run {
                    CoroutineBuilders.launch(
                        fragment.lifecycleScope,
                        Dispatchers.Main,
                        0,
                        { ExportSummaryUpdater(fragment).update() },
                        2
                    )
                    Unit
                }
            }

            // Deletes the file; the branch returns Unit without reporting whether the deletion
            // succeeded.
            9 -> {
                val file: File = arg as File

                file.run {
                    delete()
                    Unit
                }
            }

            // Same factory and value as kind 12.
            8 -> {
                val fragment: DateDeleteMsgFragment = arg as DateDeleteMsgFragment

                fragment.run {
                    val context: Context = fragment.requireContext()
                    ViewModelFactory(context, 2)
                }
            }

            // Builds the message list factory from the fragment plus the database repository and
            // session store that DependencyProvider gives for its context.
            7 -> {
                val fragment: MessageListFragment = arg as MessageListFragment

                fragment.run {
                    val context: Context = fragment.requireContext()
                    val repository = DependencyProvider.provideDatabaseRepository(context)
                    val authStore: AuthRepository = DependencyProvider.provideSessionStore(context)
                    MessageListViewModelFactory(fragment, repository, authStore)
                }
            }

            // ViewModelFactory with the value 1.
            6 -> {
                val fragment: MessageFragment = arg as MessageFragment

                fragment.run {
                    val context: Context = fragment.requireContext()
                    ViewModelFactory(context, 1)
                }
            }

            // Kinds 2, 4 and 5 each build the login factory from the activity's application and
            // its settings store; requireActivity throws if the fragment is detached.
            5 -> {
                val fragment: LoginQueryFragment = arg as LoginQueryFragment

                fragment.run {
                    val application: Application = fragment.requireActivity().application
                    val localStore = DependencyProvider.provideSettingsStore(application)
                    LoginViewModelFactory(application, localStore)
                }
            }

            4 -> {
                val fragment: LoginOTPFragment = arg as LoginOTPFragment

                fragment.run {
                    val application: Application = fragment.requireActivity().application
                    val localStore = DependencyProvider.provideSettingsStore(application)
                    LoginViewModelFactory(application, localStore)
                }
            }

            // Claims the store's file path. Checking and adding under one lock means two
            // concurrent claims on the same absolute path cannot both pass, and any claim on a
            // path already listed throws IllegalStateException. Returns the file.
            3 -> {
                val datastore: FileStore = arg as FileStore

                datastore.run {

                    val absoluteFile: File = datastore.produceFile()
                    val absolutePath = absoluteFile.absolutePath
                    synchronized(FileStore.activeFilesLock)
                    {
                        val activeFiles = FileStore.activeFiles
                        if (absolutePath in activeFiles)
                        {
                            // ktlint-disable max-line-length
                            val message: String =
                                "There are multiple DataStores active for the same file: $absoluteFile. You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled)."

                            throw IllegalStateException(
                                message.toString()
                            )
                        }
                        activeFiles.add(absolutePath)
                    }
                    absoluteFile
                }
            }

            2 -> {
                val fragment: LoginFragment = arg as LoginFragment

                fragment.run {

                    val application: Application = fragment.requireActivity().application
                    val localStore = DependencyProvider.provideSettingsStore(application)
                    LoginViewModelFactory(application, localStore)
                }
            }

            // Built from the activity itself with the value 3.
            1 -> {
                val activity: MainActivity = arg as MainActivity

                activity.run {

                    ViewModelFactory(activity, 3)
                }
            }

            // Returns arg unchanged; generateSequence wraps its seed this way, so the seed call
            // yields the seed.
            0 -> arg

            else -> {
                // The default branch turns a FrameworkOpenHelper config into an SQLite open
                // helper.
                val sdkInt = Build.VERSION.SDK_INT
                val config = arg as FrameworkOpenHelper
                if (sdkInt >= Build.VERSION_CODES.M)
                {
                    config.name
                }
                val context = config.context
                // Each helper gets its own holder, starting with no database.
                val holder = DatabaseHolder()
                holder.database = null
                val name = config.name
                val callback = config.callback
                val helper: SQLiteOpenHelper = OpenHelper(context, name, holder, callback)
                // Write-ahead logging is set from the config before the helper is returned.
                helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled)
                helper
            }
        }
    }
}
