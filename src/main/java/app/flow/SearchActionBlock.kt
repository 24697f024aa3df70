/*
 * A suspend function object, run in a coroutine, that pushes one SearchAction into a shared flow.
 */
package app.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.coroutines.Continuation

/** The block [SearchViewModel.scrollHandler] launches: hands one action to the view model's flow. */
class SearchActionBlock(
    private val searchNodes: MutableSharedFlow<SearchAction>,
    private val action: SearchAction,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * With no subscribers and no replay, the action is dropped; otherwise emit may suspend until
     * the subscribers take it.
     */
    override suspend fun invoke(scope: CoroutineScope) = searchNodes.emit(action)
}
