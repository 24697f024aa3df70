/*
 * A single-argument callback whose kind picks one of several unrelated jobs, with subject and
 * extra holding the values it acts on. The jobs are: removing a runnable from the main handler,
 * launching a search action, handling logout results in the settings screen, cancelling a signal
 * and resuming a continuation, configuring navigation options, navigating a back stack entry,
 * unlocking a mutex, and queuing a paging load. Each branch casts the argument and the captured
 * values to the types its kind expects, so a mismatch throws ClassCastException. Most kinds return
 * Unit; kind 5 returns a back stack entry or null, and the paging branch returns a Boolean.
 */
package app.ui

import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.resume
import app.auth.ErrorResult
import app.auth.FailedResult
import app.auth.FlagState
import app.auth.RepositoryResult
import app.auth.SuccessResult
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import app.flow.SearchAction
import app.flow.SearchActionBlock
import app.flow.SearchViewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import app.messagebar.MessageBar
import app.messagebar.MessageBarRecord
import app.messaging.MessageBarManager
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavOptions
import app.navigation.StateNavigator
import androidx.navigation.NavGraph
import app.navigation.ParentSelector
import app.paging.LoadEvent
import app.paging.LoadStatesHolder
import androidx.paging.LoadType
import androidx.paging.PagingState
import app.sequences.generateSequence
import app.timeouts.TimeoutHelper
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.settings.SettingsFragment
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.SnackbarContentLayout
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.flow.MutableSharedFlow

class UiActionHandler : Lambda<Any?>, (Any?) -> Any? {

    @JvmField
    val kind: Int

    /**
     * The main object the chosen branch acts on, such as a dispatcher, view model, fragment,
     * signal, destination, navigator or mutex.
     */
    @JvmField
    val subject: Any?

    @JvmField
    val extra: Any?

    constructor(parent: kotlinx.coroutines.sync.Mutex) : super(1) {
        // The mutex-only form. It sets kind 7 with a null extra, so invoke unlocks without an
        // owner token.
        this.kind = 7
        this.subject = parent
        this.extra = null
    }

    /**
     * The general form. viewRef becomes extra, and its expected type depends on kind.
     */
    constructor(parent: Any?, kind: Int, viewRef: Any?) : super(1) {
        this.kind = kind
        this.subject = parent
        this.extra = viewRef
    }

    /**
     * Kinds 0, 3, 6 and 7 take a nullable Throwable, in the shape of a completion or cancellation
     * handler, and ignore it.
     */
    public override fun invoke(p1: Any?): Any? {
        val res: Any?
        when (kind) {
            // Removes the runnable that was posted to the dispatcher's handler.
            0 -> {
                p1 as Throwable?
                val dispatcher = subject as MainDispatcher
                dispatcher.handler.removeCallbacks(extra as Runnable)
                res = Unit
            }
            // Emits the action through SearchActionBlock. It is launched in viewModelScope, so the
            // job is cancelled when the view model is cleared.
            1 -> {
                p1 as SearchAction
                (subject as SearchViewModel).viewModelScope.launch(
                    block = SearchActionBlock(
                        extra as MutableSharedFlow<SearchAction>,
                        p1,
                        null
                    )
                )
                res = Unit
            }
            // Handles logout results. A null or unmatched result only yields Unit.
            2 -> {
                p1 as RepositoryResult?
                val settingsFrag = subject as SettingsFragment
                when {
                    p1 is FlagState -> {
                        // While loading, the dialog is created once and then reused. A showing
                        // dialog is dismissed and shown again, so repeated loading states reuse
                        // the same dialog instance.
                        if (p1.loading) {
                            if (settingsFrag.progressDialog == null) {
                                settingsFrag.progressDialog = ProgressDialog.show(
                                    settingsFrag.requireContext(),
                                    settingsFrag.getString(R.string.logout_progress_title),
                                    settingsFrag.getString(R.string.logout_progress_message), false, true
                                )
                            }

                            settingsFrag.progressDialog.run {
                                if (this?.isShowing == true) {
                                    this.dismiss()
                                }
                            }
                            settingsFrag.progressDialog?.show()
                        } else {
                            // When loading ends, the dialog is hidden, but the instance is kept
                            // for the next loading state.
                            settingsFrag.progressDialog?.dismiss()
                        }
                    }
                    p1 is SuccessResult -> {
                        // Saved credentials and the view model stores of both the fragment and its
                        // activity are cleared before navigating, so the login graph starts
                        // without cached view model state.
                        settingsFrag.repo.clearSavedCredentials()
                        settingsFrag.viewModelStore.clear()
                        settingsFrag.activity?.viewModelStore?.clear()
                        val navController = NavHostFragment.findNavController(settingsFrag)
                        val bundle = Bundle()
                        // Arguments for the login graph: the app bar is hidden and there is no
                        // error message.
                        bundle.putBoolean("ShowAppBar", false)
                        bundle.putString("errorMsg", null)
                        navController.navigate(R.id.loginGraph, bundle)
                    }
                    p1 is FailedResult -> {
                        // Shows the failure message in a MessageBar. A null message shows nothing.
                        p1.message?.let {
                            var view = extra as View?
                            var group: ViewGroup? = null
                            // Walk up to a CoordinatorLayout or the content frame,
                            // falling back to the outermost other FrameLayout on the way.
                            while (true) {
                                if (view is CoordinatorLayout) {
                                    group = view
                                    break
                                }
                                if (view is FrameLayout) {
                                    group = view
                                    if (view.id == android.R.id.content) {
                                        break
                                    }
                                }
                                if (view != null) {
                                    val parent = view.parent
                                    view = if (parent is View) parent else null
                                }
                                if (view == null) {
                                    break
                                }
                            }
                            // Reached when the start view is null or when no view on the way up is
                            // a CoordinatorLayout or FrameLayout.
                            if (group == null) {
                                throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")
                            }
                            val context = group.context
                            val inflater = LayoutInflater.from(context)
                            // Reads two theme attributes. The mtrl snackbar layout is used only
                            // when both resolve; otherwise the design layout is used. The
                            // TypedArray is recycled right after reading.
                            val array = context.obtainStyledAttributes(MessageBar.ATTRS)
                            val buttonStyleId = array.getResourceId(0, -1)
                            val textViewStyleId = array.getResourceId(1, -1)
                            array.recycle()
                            val layout = inflater.inflate(
                                if (buttonStyleId != -1 && textViewStyleId != -1) R.layout.mtrl_layout_snackbar_include else R.layout.design_layout_snackbar_include,
                                group,
                                false
                            ) as SnackbarContentLayout
                            // The inflated layout is passed twice to the MessageBar constructor.
                            // The message text is set on the bar view's first child.
                            val bar = MessageBar(context, group, layout, layout)
                            (bar.view.getChildAt(0) as SnackbarContentLayout).messageView.text = it
                            bar.duration = BaseTransientBottomBar.LENGTH_LONG

                            val manager = MessageBarManager.getInstance()
                            var duration = bar.duration
                            // An indefinite bar keeps its duration. On API 29 and later, other
                            // durations are replaced by the recommended timeout; below that,
                            // LENGTH_LONG stays.
                            if (duration == BaseTransientBottomBar.LENGTH_INDEFINITE) {
                                duration = BaseTransientBottomBar.LENGTH_INDEFINITE
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                duration = TimeoutHelper.recommendedTimeout(bar.accessibilityManager)
                            }
                            val callback = bar.managerCallback
                            // The current and next records are read and changed only while holding
                            // the manager's lock.
                            synchronized(manager.lock) {
                                // If this bar is already current, its duration is updated and its
                                // timeout restarted: handler messages tied to the record are
                                // dropped and a new timeout is scheduled.
                                if (manager.isCurrent(callback)) {
                                    val current = manager.currentRecord as MessageBarRecord
                                    current.duration = duration
                                    manager.handler.removeCallbacksAndMessages(current)
                                    manager.scheduleTimeout(manager.currentRecord as MessageBarRecord)
                                } else {
                                    // The queued record is reused when it belongs to this
                                    // callback; otherwise it is replaced with a new record.
                                    val next = manager.nextRecord
                                    if (next != null && callback != null && next.callback.get() === callback) {
                                        (manager.nextRecord as MessageBarRecord).duration = duration
                                    } else {
                                        manager.nextRecord = MessageBarRecord(duration, callback)
                                    }
                                    val current = manager.currentRecord
                                    // When nothing is current, or cancelRecord returns false, the
                                    // current slot is cleared and showNext is called at once.
                                    if (current == null || !manager.cancelRecord(current, BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_CONSECUTIVE)) {
                                        manager.currentRecord = null
                                        manager.showNext()
                                    }
                                }
                            }
                        }
                    }
                    // Errors show the exception message in a short toast.
                    p1 is ErrorResult -> {
                        Toast.makeText(settingsFrag.requireContext(), p1.exception.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                res = Unit
            }
            // Cancels the signal first, then resumes the waiting continuation with null.
            3 -> {
                p1 as Throwable?
                (subject as CancellationSignal).cancel()
                (extra as CancellableContinuation<Any?>).resume(null)
                res = Unit
            }
            4 -> {
                // Sets the enter and exit animations to 0 and the pop animations to -1.
                p1 as NavOptionsBuilder
                p1.anim {
                    enter = 0
                    exit = 0
                    popEnter = -1
                    popExit = -1
                }
                val destination = subject as NavDestination
                if (destination is NavGraph) {
                    val navController = extra as NavController
                    // Walks destination and its parents; onPath is true when one of them is the current
                    // destination's parent.
                    val onPath = generateSequence(ParentSelector.INSTANCE, destination).any { ancestor ->
                        ancestor == navController.currentDestination?.parent
                    }
                    // When neither the target graph nor any of its parents is the current
                    // destination's parent, the options pop up to the start destination of the
                    // whole navigation graph, non-inclusively. Example: the current destination
                    // sits in graph A, and target graph B has only the root as parent. The
                    // sequence B, root never meets A, so popUpTo is added.
                    if (!onPath) {
                        p1.popUpTo(navController.graph.findStartDestination().id) {}
                    }
                }
                res = Unit
            }
            5 -> {
                p1 as NavBackStackEntry
                val entryDestination = p1.destination
                // Only NavDestination destinations are navigated; any other destination yields null.
                val destination = if (entryDestination is NavDestination) {
                    entryDestination
                } else {
                    null
                }
                // The navigator may return null, which gives a null result. It may return the same
                // destination, in which case the original entry is reused. It may return another
                // destination, in which case a new entry is built with that target's default
                // arguments merged in.
                if (destination != null) {
                    var resultEntry: NavBackStackEntry? = null
                    val bundle = p1.arguments
                    val options = extra as NavOptions
                    val navigator = subject as StateNavigator<NavDestination>
                    val target = navigator.navigate(destination, bundle, options, null)
                    target?.let {
                        resultEntry = if (it == destination) {
                            p1
                        } else {
                            val state = navigator.navigatorState
                            val argsWithDefaults = it.addInDefaultArgs(p1.arguments)
                            state.createBackStackEntry(it, argsWithDefaults)
                        }
                    }
                    res = resultEntry
                } else {
                    res = null
                }
            }
            // Kinds 6 and 7 both release the mutex, using extra as the owner token. The mutex
            // constructor makes kind 7 pass null.
            6 -> {
                p1 as Throwable?
                (subject as kotlinx.coroutines.sync.Mutex).unlock(extra)
                res = Unit
            }
            7 -> {
                p1 as Throwable?
                (subject as kotlinx.coroutines.sync.Mutex).unlock(extra)
                res = Unit
            }
            else -> {
                // The paging branch decides whether a load for loadType is queued. It returns true
                // only when the third case adds a new event.
                p1 as LoadStatesHolder
                val loadType = subject as LoadType
                val newState = extra as PagingState<*, *>

                val events = p1.pendingLoads
                val existing =
                    events.firstOrNull { event -> event.loadType == loadType }

                when {
                    // A pending event of the same type is updated in place rather than duplicated,
                    // so the newest PagingState wins.
                    existing != null -> {
                        existing.pagingState = newState
                        false
                    }
                    (p1.states[loadType.ordinal] == 3 && loadType != LoadType.REFRESH) -> {
                        // For a non-refresh type whose state value is 3, the event is queued, but
                        // false is returned.
                        events.addLast(LoadEvent(loadType, newState))
                        false
                    }

                    // REFRESH always reaches this case and has its error set to null first; other
                    // types reach it only with state value 1. The event is queued and true
                    // returned only when no error is stored for the type. Example: APPEND with
                    // states[APPEND.ordinal] equal to 1 and a null error adds a LoadEvent and
                    // yields true.
                    p1.states[loadType.ordinal] == 1 || loadType == LoadType.REFRESH -> {
                        if (loadType == LoadType.REFRESH) {
                            p1.setError(LoadType.REFRESH, null)
                        }
                        if (p1.errors[loadType.ordinal] == null) {
                            events.addLast(
                                LoadEvent(
                                    loadType,
                                    newState
                                )
                            )
                            true
                        } else false
                    }
                    else -> false
                }.let { res = it }
            }
        }
        return res
    }
}
