/*
 * Bundles many small one-argument callbacks into one class: the constructor's case index selects a
 * branch of invoke, and the captured object is what that branch acts on. Each branch casts its
 * argument and the capture to the types it expects. It then either returns a value (a substring, a
 * Boolean, an observer, a string) or does its work and returns Unit. Branches cover back-press
 * handling, an upgrade dialog, data store completion, fragment updates, deep-link argument
 * filtering, paging load-state checks, and completion handlers that emit, close or resume. A
 * caseIndex outside 0 to 15 falls to the collection element formatter.
 */
package app.callbacks

import android.content.Intent
import android.util.Log
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.navigator.EntryViewObserver
import app.coroutines2.CoroutineBuilders
import app.datastore.DataStoreFailure
import app.datastore.FileStore
import app.dialog.AlertDialogBuilder
import app.flow.ShowFragmentErrorAction
import app.logging.Logger
import autoclear.AutoClearedValue
import androidx.navigation.NavBackStackEntry
import app.navigation.DeepLink
import app.navigation.QueryParameter
import app.navigator.EntryNavigator
import androidx.paging.LoadState
import app.paging.LoadEvent
import androidx.paging.LoadStates
import app.paging.LoadStatesHolder
import androidx.paging.LoadType
import kotlinx.coroutines.channels.SendChannel
import app.sharing.FlowHolder
import app.ui2.DismissListener
import app.ui2.showErrorToast
import app.ui2.UpgradeClickListener
import cc.quarovo.vpager.model.ResultBean
import cc.quarovo.vpager.model.UpgradeBean
import cc.quarovo.vpager.ui.MainActivity
import cc.quarovo.vpager.ui.login.dialog.LoginQueryFragment
import cc.quarovo.vpager.ui.message.MessageFragment
import cc.quarovo.vpager.ui.settings.FontFragment
import cc.quarovo.vpager.utilities.ClearOnViewDestroyObserver
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.flow.MutableSharedFlow
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

// Single-argument function whose body is chosen by caseIndex; capture is the value that body works on.
class DispatchingFunction(val caseIndex: Int, val capture: Any?) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * A caseIndex paired with a capture of the wrong type fails at the cast with
     * ClassCastException when invoked, not when the object is constructed.
     */
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> {
            // substring(IntRange) includes both ends, so the range 2..4 on "abcdef" yields "cde".
            val it = p1 as IntRange
            (capture as CharSequence).substring(it)
        }
        1 -> {
            val callback = p1 as OnBackPressedCallback
            // The callback stays enabled, so later back presses also arrive here rather than
            // popping the fragment.
            callback.isEnabled = true
            val intent = Intent("android.intent.action.MAIN")
            // The MAIN action with the HOME category targets the launcher, and NEW_TASK lets it
            // start outside this app's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory("android.intent.category.HOME")
            (capture as Fragment).startActivity(intent)
            Unit
        }
        2 -> {
            val upgradeBean = p1 as UpgradeBean
            val upgradeMessage = "upgrade: " + upgradeBean.resultCode + ", " + upgradeBean.message + ", " + upgradeBean.data
            // The message is concatenated before the level check, so the string is built even when
            // nothing is logged.
            if (Logger.level(5, 3) <= 0) {
                Log.i("DEBUG", upgradeMessage)
            }
            val upgradeData = upgradeBean.data
            val mainActivity = capture as MainActivity
            // When data is null no dialog is shown and the branch only logs.
            if (upgradeData != null) {
                try {
                    val builder = AlertDialogBuilder(mainActivity)
                    val parameters = builder.alertParams
                    parameters.title = upgradeData.upgradeTitle
                    parameters.message = upgradeData.upgradeMessage
                    val dismissText = upgradeData.dismissButton
                    // Without a dismiss button the dialog is made non-cancelable, so back presses
                    // and outside touches cannot close it.
                    if (dismissText != null) {
                        parameters.negativeButtonText = dismissText
                        parameters.negativeButtonListener = null
                    } else {
                        parameters.cancelable = false
                    }
                    val upgradeText = upgradeData.upgradeButton
                    if (upgradeText != null) {
                        builder.setPositiveButton(upgradeText, UpgradeClickListener(upgradeData, mainActivity))
                    }
                    val moreText = upgradeData.moreButton
                    if (moreText != null) {
                        val listener = DismissListener(0)
                        parameters.neutralButtonText = moreText
                        parameters.neutralButtonListener = listener
                    }
                    if (upgradeData.moreUrl != null) {
                        parameters.onKeyListener = null
                    }
                    builder.show()
                } catch (e: Exception) {
                    val errorMsg = Logger.concat("upgrade: ", e.message, "msg")
                    if (Logger.level(5, 5) <= 0) {
                        Log.e("DEBUG", errorMsg, e)
                    }
                }
            }
            Unit
        }
        3 -> {
            val throwable = p1 as Throwable?
            val store = capture as FileStore
            // A null throwable means normal completion, so only a failure is published to
            // state.
            if (throwable != null) {
                store.state.value = DataStoreFailure(throwable)
            }
            // Runs whether or not throwable is null, so the file path leaves the active set on success
            // and on failure alike.
            synchronized(FileStore.activeFilesLock) {
                FileStore.activeFiles.remove(store.file.absolutePath)
            }
            Unit
        }
        4 -> {
            val phone = p1 as String
            val msg = "onItemSelected: selectionLoginPhone=" + phone + "}"
            if (Logger.level(5, 3) <= 0) {
                Log.i("DEBUG", msg)
            }
            (capture as LoginQueryFragment).viewModel.value.pendingPhone = phone
            Unit
        }
        5 -> {
            val resultBean = p1 as ResultBean
            val resultCode = resultBean.resultCode
            val fragment = capture as MessageFragment
            // Code -1 launches the error action in the fragment's lifecycle scope; code 1 does
            // nothing; any other code shows a toast. For example, code 0 with message "x" toasts
            // "x".
            if (resultCode == -1) {
                val errorMessage = resultBean.message
                CoroutineBuilders.launch(fragment.lifecycleScope, null, 0, ShowFragmentErrorAction(fragment, errorMessage, null) as suspend CoroutineScope.() -> Unit, 3)
            } else if (resultBean.resultCode != 1) {
                fragment.showErrorToast(resultBean.message)
            }
            Unit
        }
        6 -> {
            val progress = p1 as Int
            if (Logger.level(5, 2) <= 0) {
                Log.d("DEBUG", "fontScale.observe: it")
            }
            val binding = (capture as FontFragment).binding
            // The observed value goes straight to the seek bar as its position, with no scaling.
            binding.seekBarFont.setProgress(progress)
            Unit
        }
        7 -> {
            val owner = p1 as LifecycleOwner?
            if (owner != null) {
                val lifecycle = owner.lifecycle
                if (lifecycle != null) {
                    lifecycle.addObserver(ClearOnViewDestroyObserver(capture as AutoClearedValue<*>))
                }
            }
            Unit
        }
        8 -> {
            (p1 as String?) == (capture as String?)
        }
        9 -> {
            val element = p1 as String
            val deepLink = capture as DeepLink
            // Collects every argument name from the deep link's query parameters, so the check
            // covers path, query and fragment argument names together.
            val queryNames = ArrayList<Any?>()
            for (parameter in (deepLink.queryParams.value as Map<*, *>).values) {
                queryNames.addAll((parameter as QueryParameter).arguments)
            }
            // Returns true only when the element is in none of the three name lists. For example,
            // "id" declared as a path argument gives false.
            !deepLink.argumentNames.plus(queryNames).plus(deepLink.fragmentArgumentNames.value as List<*>).contains(element)
        }
        10 -> {
            val entry = p1 as NavBackStackEntry
            EntryViewObserver(capture as EntryNavigator, 1, entry)
        }
        11 -> {
            val event = p1 as LoadEvent
            // Identity comparison is enough here because LoadType values are enum constants.
            event.type === capture as LoadType
        }
        12 -> {
            val cause = p1 as Throwable?
            ((capture as FlowHolder).flow as MutableSharedFlow<Any?>).tryEmit(null)
            Unit
        }
        13 -> {
            val cause = p1 as Throwable?
            (capture as SendChannel<*>).close(null)
            Unit
        }
        14 -> {
            // Reads the state of each load type, clears the recorded errors, and then adds the
            // failed types to the captured list.
            val loadStatesHolder = p1 as LoadStatesHolder
            val refreshEvent = loadStatesHolder.stateFor(LoadType.REFRESH)
            val appendEvent = loadStatesHolder.stateFor(LoadType.APPEND)
            val prependEvent = loadStatesHolder.stateFor(LoadType.PREPEND)
            val currentStates = LoadStates(refreshEvent, prependEvent, appendEvent)
            val isRefreshFailed = refreshEvent is LoadState.Error
            loadStatesHolder.errors.fill(null)
            val target = capture as MutableList<LoadType>
            // A failed refresh supersedes the others. With refresh and append both in error, only
            // REFRESH is added to the list, though the pending append request is still cleared.
            if (isRefreshFailed) {
                target.add(LoadType.REFRESH)
                loadStatesHolder.setBlockState(LoadType.REFRESH, 1)
            }
            if (currentStates.append is LoadState.Error) {
                if (!isRefreshFailed) {
                    target.add(LoadType.APPEND)
                }
                loadStatesHolder.clearPendingRequest(LoadType.APPEND)
            }
            if (currentStates.prepend is LoadState.Error) {
                if (!isRefreshFailed) {
                    target.add(LoadType.PREPEND)
                }
                loadStatesHolder.clearPendingRequest(LoadType.PREPEND)
            }
            Unit
        }
        15 -> {
            val cause = p1 as Throwable?
            (capture as Continuation<Unit>).resumeWith(Result.success(Unit))
            Unit
        }
        else -> {
            // A collection that contains itself prints a placeholder for that element instead of
            // recursing into its own toString.
            if (p1 === capture as AbstractCollection<*>) "(this Collection)" else p1.toString()
        }
    }
}
