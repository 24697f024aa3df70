package app.coroutines2

import app.coroutinecontext.ContextElementBase
import app.coroutinecontext.ContextKeyType

class SubKeyWrapper(
    baseKey: ContextKeyType,
    val castFunction: (ContextElementBase) -> ContextElementBase?
) : ContextKeyType {
    @JvmField
    val topLevelKey: ContextKeyType = run {
        // Nested wrappers collapse, so topLevelKey is never itself a SubKeyWrapper.
        if (baseKey is SubKeyWrapper) baseKey.topLevelKey else baseKey
    }
}
