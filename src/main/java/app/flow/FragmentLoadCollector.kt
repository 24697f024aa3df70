/*
 * Suspends collecting the adapter's load states, handing each to a StateFlowCollector in mode 1,
 * which updates the fragment's refresh spinner and error toast.
 */
package app.flow

import app.messages.MessageListAdapter
import cc.quarovo.vpager.ui.message.MessageListFragment

class FragmentLoadCollector(private val adapter: MessageListAdapter, private val fragment: MessageListFragment) {
    suspend fun run() {
        adapter.loadStateFlow.collect(
          StateFlowCollector(
                    1,
                    fragment
                )
            )
    }
}
