package app.coroutines2

// The dispatcher that needs no dispatch (kotlinx's Unconfined is internal); CoroutineDispatcher.isDispatchNeeded tests for it.
abstract class UnconfinedDispatcher : CoroutineDispatcher()
