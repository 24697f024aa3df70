/*
 * Collects a boolean flow and, through StateFlowCollector mode 0, scrolls the message list to the
 * top on each true value.
 */
package app.flow

import app.databinding.MessageListBinding
import kotlinx.coroutines.flow.Flow

class PagingCollectJob(private val pagingFlow: Flow<Boolean>, private val binding: MessageListBinding) {
   suspend fun run() {
           pagingFlow.collect(
               StateFlowCollector(
                 0,
                  binding
               )
           )
       }
   }
