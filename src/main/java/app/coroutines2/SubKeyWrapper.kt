package app.coroutines2

import kotlin.coroutines.CoroutineContext.Element as ContextElementBase
import kotlin.coroutines.CoroutineContext.Key as ContextKeyType

class SubKeyWrapper(
    baseKey: ContextKeyType<*>,
    val castFunction: (ContextElementBase) -> ContextElementBase?
) : ContextKeyType<ContextElementBase> {
    @JvmField
    val topLevelKey: ContextKeyType<*> = run {
        // Nested wrappers collapse, so topLevelKey is never itself a SubKeyWrapper.
        if (baseKey is SubKeyWrapper) baseKey.topLevelKey else baseKey
    }
}
