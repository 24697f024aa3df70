/*
 * Performs one emission step of a combine or switchMap pipeline, selected by kind. Kind 0 turns a
 * search state and a pinned state into a paged message flow. Kind 1 passes one value to a stored
 * suspend lambda, kind 3 passes two and kind 2 passes three, and each emits the lambda's result.
 * Any other kind wraps a SyncState together with a SyncEmitter in a SyncAction. Every branch casts
 * delegate and value without checking, so their types must match the kind.
 */
package app.flow

import app.auth.BackgroundTask
import app.coroutines2.SyncEmitter
import app.logging.Logger
import app.mediator.MessageRemoteMediator
import app.messages2.DateFormats
import app.settings.PagingSourceFactory
import androidx.paging.PagingConfig
import app.settings.SettingsViewModel
import app.settings.SyncAction
import app.settings.SyncState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import java.util.regex.Pattern
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager

@OptIn(ExperimentalPagingApi::class)
class SwitchMapCombine(private val kind: Int, private val delegate: Any?) {
    open suspend operator fun invoke(collector: FlowCollector<Any?>, value: Any?) {
        var args: Array<*>
        when (this.kind) {
            0 -> {
                val (searchState, pinnedState) = value as Pair<Search, PinnedState>
                Logger.i("DEBUG", "switchMap-combine: ${searchState.query}, ${pinnedState.pinned}")
                val viewModel = delegate as SearchViewModel
                // Selection mode follows the pinned flag before the new pager is built.
                viewModel.isSelecting = pinnedState.pinned

                val query = searchState.query
                val datePattern = Pattern.compile("\\d{2}/\\d{2}/\\d{4}")
                // find() succeeds if two digits, a slash, two digits, a slash and four digits
                // appear anywhere in the query. Surrounding text still counts, and the whole query
                // then goes to formatDisplayDate.
                val isDateQuery = datePattern.matcher(query).find()
                val searchText = if (isDateQuery) DateFormats.formatDisplayDate(query) else query

                val searchTask = BackgroundTask(viewModel.messageRepository, 0, searchText)
                val pagingConfig = PagingConfig(viewModel.pageSize)
                // The mediator gets true only when the search text is non-empty.
                val filter = searchText.isNotEmpty()
                val mediator = MessageRemoteMediator(
                    viewModel.messageRepository.database,
                    viewModel.messageRepository.remote,
                    viewModel.messageRepository.preferences,
                    filter
                )
                val pagingSourceFactory = PagingSourceFactory(searchTask, null)
                val pager = Pager(pagingConfig, null, mediator, pagingSourceFactory)

                val flow = pager.flow
                // emitAll keeps this call suspended for as long as the pager's flow goes on
                // emitting.
                collector.emitAll(flow)
            }
            3 -> {
                // two combined values go through the transform, its result is emitted
                args = value as Array<*>
                collector.emit((delegate as suspend (Any?, Any?) -> Any?)(args[0], args[1]))
            }
            2 -> {
                // three combined values go through the transform, its result is emitted
                args = value as Array<*>
                collector.emit((delegate as suspend (Any?, Any?, Any?) -> Any?)(args[0], args[1], args[2]))
            }
            1 -> {
                collector.emit((delegate as suspend (Any?) -> Any?)(value))
            }
            else -> {
                collector.emit(SyncAction(delegate as SyncEmitter, value as SyncState))
            }
        }
    }
}
