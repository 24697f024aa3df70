package app.msgexport

import app.auth.ErrorResult

import kotlinx.coroutines.Job as o0_2

import kotlinx.coroutines.flow.FlowCollector

import kotlinx.coroutines.Job as S_2

class CatchErrorFlow: suspend (FlowCollector<Any>, Throwable) -> Unit
{
    override suspend fun invoke(collector: FlowCollector<Any>, cause: Throwable) {
        // Wrapping in Exception lets any Throwable, including an Error, become an ErrorResult.
        collector.emit(ErrorResult(Exception(cause)))
    }
}

// Cancels the job held by the previous value and keeps the newer one.
class CancelPreviousReducer: suspend (S_2, S_2) -> S_2
{
    // Throws ClassCastException when previous.b.h is not an o0_2.
    override suspend fun invoke(previous: S_2, next: S_2): S_2 {
        (previous as o0_2).cancel(null)
        return next
    }
}
