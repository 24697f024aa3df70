// AbortFlowException (kotlinx) and PageEvent (paging) are internal to their libraries.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import android.widget.Toast
import androidx.lifecycle.LiveDataScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PageEvent
import app.databinding.MessageListBinding
import app.events.EventRelay
import app.recorder.EventRecorder
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.message.MessageListFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.withContext

/** Flow collector whose handling of each value is selected by [id]. */
class StateFlowCollector(private val mode: Int, private val target: Any) : FlowCollector<Any?> {

    /**
     * Builds the mode-5 collector, which forwards every value into the given channel.
     */
    constructor(channel: SendChannel<Any?>) : this(5, channel)

    /**
     * Each mode casts the value and target to fixed types, so a mismatched pair throws
     * ClassCastException at the first emitted value.
     */
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                (value as Boolean).apply {
                    if (this) {
                        (target as MessageListBinding).recyclerView.scrollToPosition(0)
                    }
                }
            }
            1 -> {
                (value as CombinedLoadStates).apply {
                    val fragment = target as MessageListFragment

                    // The spinner may stay on but never turn on here: it remains refreshing only
                    // if it already was and the mediator refresh is still loading.
                    fragment.binding.swipeRefresh.setRefreshing(
                        fragment.binding.swipeRefresh.isRefreshing && mediator?.refresh is LoadState.Loading
                    )

                    (source.append as? LoadState.Error
                        ?: source.prepend as? LoadState.Error
                        ?: append as? LoadState.Error
                        ?: prepend as? LoadState.Error
                        )?.apply {
                        // The first error found among source append, source prepend, append and
                        // prepend, in that order, produces one long network-error toast per
                        // emitted state.
                        Toast.makeText(
                            fragment.context,
                            fragment.getString(R.string.network_error),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

            }
            // Mode 2 re-emits into a LiveData builder scope, suspending until the value is set.
            2 -> {
                (target as LiveDataScope<Any?>).apply {
                    emit(value)
                }
            }
            3 -> {
                (target as Ref.ObjectRef<Any?>).apply {
                    // Stores the value in the ref and aborts collection with an exception tied to
                    // this collector, so the caller can take a single value and stop.
                    element = value
                    throw AbortFlowException(this@StateFlowCollector)
                }
            }
            // Re-emits the indexed event to the relay's shared flow before recording it.
            4 -> {
                val indexed = value as IndexedValue<*>
                val relay = target as EventRelay
                (relay.sharedFlow as FlowCollector<Any?>).emit(indexed)
                (relay.recorder as EventRecorder).record(indexed)
            }
            5 -> {
                (target as SendChannel<Any?>).apply {
                    send(value)
                }
            }
            6 -> {
                (target as SendChannel<Unit>).apply {
                    send(value as Unit)
                }
            }
            else -> {
                (value as PageEvent<Any>).apply {
                    (target as PageEventDiffer<Any>).apply {
                        // Any other mode applies the paging event to the differ on its main
                        // dispatcher, so the differ's state changes only on that dispatcher.
                        withContext(mainDispatcher) {
                            applyEvent(this@apply)
                        }
                    }
                }
            }
        }
    }
}
