/*
 * Feeds each paging snapshot to the adapter; collectLatest cancels a pending submitData when a
 * newer snapshot arrives.
 */
package app.flow

import androidx.paging.PagingData
import app.messages.MessageListAdapter
import cc.quarovo.vpager.db.Message
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun MessageListAdapter.submitPagingData(messageListFlow: Flow<PagingData<Message>>) {
    messageListFlow.collectLatest(this::submitData);
}
