package app.sharing

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The shared flow a cached page-event flow hands on (Paging keeps its CachedPageEventFlow
 * internal); a null is emitted on it once the upstream job completes.
 */
class FlowHolder(val flow: MutableSharedFlow<Any?>)
