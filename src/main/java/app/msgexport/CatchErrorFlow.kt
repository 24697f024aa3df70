package app.msgexport

import app.auth.ErrorResult

import kotlinx.coroutines.flow.FlowCollector

import kotlinx.coroutines.Job

class CatchErrorFlow: suspend (FlowCollector<Any>, Throwable) -> Unit
{
    override suspend fun invoke(collector: FlowCollector<Any>, cause: Throwable) {
        // Wrapping in Exception lets any Throwable, including an Error, become an ErrorResult.
        collector.emit(ErrorResult(Exception(cause)))
    }
}

// Cancels the job held by the previous value and keeps the newer one.
class CancelPreviousReducer: suspend (Job, Job) -> Job
{
    override suspend fun invoke(previous: Job, next: Job): Job {
        previous.cancel(null)
        return next
    }
}
