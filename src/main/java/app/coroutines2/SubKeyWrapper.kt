/*
 * A context key that carries a cast function. topLevelKey follows nested wrappers down to the
 * first non-wrapper key, so a chain of wrappers shares one base key.
 */
package app.coroutines2

import kotlin.coroutines.CoroutineContext

class SubKeyWrapper(
    baseKey: CoroutineContext.Key<*>,
    val castFunction: (CoroutineContext.Element) -> CoroutineContext.Element?
) : CoroutineContext.Key<CoroutineContext.Element> {
    @JvmField
    val topLevelKey: CoroutineContext.Key<*> = run {
        if (baseKey is SubKeyWrapper) baseKey.topLevelKey else baseKey
    }
}
