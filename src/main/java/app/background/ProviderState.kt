/*
 * Plain holders for lazily filled provider state, with no logic beyond draining queued runnables
 * in order.
 */
package app.background

import com.google.firebase.inject.Provider
import java.util.ArrayDeque
import java.util.Queue

/**
 * A set filled from providers (firebase-components' LazySet is package-private): providers wait in
 * [pending] until [values] exists.
 */
class ProviderSet {
    /**
     * The value set stays null until filled, and providers collect in pending until then.
     */
    @JvmField
    var values: MutableSet<Any?>? = null

    /**
     * LinkedHashSet keeps the providers in the order they were added.
     */
    @JvmField
    val pending: MutableSet<Provider<*>> = LinkedHashSet()
}

/**
 * A provider set once, which then tells its [handler] (firebase-components' OptionalProvider is
 * package-private).
 */
class DeferredProvider(@JvmField var handler: Handler?) {
    /**
     * The delegate starts as NOT_PROVIDED, whose get returns null.
     */
    @JvmField
    var delegate: Provider<*> = NOT_PROVIDED

    fun interface Handler {
        fun handle(provider: Provider<*>)
    }

    companion object {
        @JvmField
        val NOT_PROVIDED: Provider<*> = Provider<Any?> { null }
    }
}

/** Runnables kept while paused and run when drained (lifecycle's DispatchQueue keeps its queue private). */
class PausingQueue {
    @JvmField
    val runnables: Queue<Runnable> = ArrayDeque()

    /**
     * Runs runnables in queue order until poll returns null. One that enqueues more during the
     * drain has them run in the same call. A throwing runnable ends the drain, leaving the rest
     * queued.
     */
    fun drain() {
        while (true) {
            (runnables.poll() ?: return).run()
        }
    }
}
