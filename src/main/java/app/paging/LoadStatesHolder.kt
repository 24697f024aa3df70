/*
 * Tracks a remote mediator's block state, last error and queue of pending loads for each load
 * type, and derives the LoadState shown for each type. Both arrays are indexed by LoadType
 * ordinal, so each type owns exactly one slot.
 */
package app.paging

import androidx.paging.LoadState
import androidx.paging.LoadType
import androidx.paging.PagingState

/** A load a remote mediator still has to run (Paging keeps its PendingRequest private). */
class LoadEvent(val loadType: LoadType, var pagingState: PagingState<*, *>) {
    val type: LoadType get() = loadType
}

/**
 * The remote mediator's bookkeeping per load type (Paging keeps its AccessorState private): the
 * block state (0 unblocked, 1 completed, 2 waiting for a refresh), the last error, and the loads
 * still pending.
 */
class LoadStatesHolder {
    val states = IntArray(LoadType.values().size)
    val errors = arrayOfNulls<LoadState.Error>(LoadType.values().size)
    /**
     * Pending loads keep their arrival order; clearPendingRequest removes every entry of the given
     * type, not just the first.
     */
    val pendingLoads = ArrayDeque<LoadEvent>()

    fun setBlockState(loadType: LoadType, state: Int) {
        states[loadType.ordinal] = state
    }

    fun setError(loadType: LoadType, error: LoadState.Error?) {
        errors[loadType.ordinal] = error
    }

    fun clearPendingRequest(loadType: LoadType) {
        pendingLoads.removeAll { it.loadType == loadType }
    }

    /**
     * The load state a caller sees: loading while a load is pending and not blocked, else the
     * error if one is set; only a completed append or prepend has reached the end.
     */
    fun stateFor(loadType: LoadType): LoadState {
        val state = states[loadType.ordinal]
        // A block state of 2 hides a pending load: a queued APPEND under state 2 reports its error
        // or NotLoading instead of Loading.
        if (state != 2 && pendingLoads.any { it.loadType == loadType }) return LoadState.Loading
        // REFRESH never reports the end: with state 1 it gives NotLoading(false), while APPEND
        // with state 1 gives NotLoading(true).
        return errors[loadType.ordinal] ?: LoadState.NotLoading(state == 1 && loadType != LoadType.REFRESH)
    }
}
