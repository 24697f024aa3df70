/*
 * A mutable slot that holds a runner while work is in progress.
 */
package app.lifecycle

/**
 * What a coroutine LiveData holds while its block runs (Lifecycle keeps CoroutineLiveData
 * internal): the runner, dropped once the block is done.
 */
class RunnerHolder {
    var runner: Any? = null
}
