/*
 * Each invocation runs the task again and casts its result to a message paging source, so Pager
 * receives a new source whenever it asks for one, such as after invalidation.
 */
package app.settings

import androidx.paging.PagingSource
import app.auth.BackgroundTask
import cc.quarovo.vpager.db.Message

/** The paging-source factory SwitchMapCombine hands to its Pager: a new source from the search task. */
class PagingSourceFactory(private val task: BackgroundTask, @Suppress("UNUSED_PARAMETER") completion: Any?) :
    () -> PagingSource<Int, Message> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): PagingSource<Int, Message> = task() as PagingSource<Int, Message>
}
