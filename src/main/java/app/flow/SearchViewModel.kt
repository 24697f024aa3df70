/*
 * Runs the message search: every SearchAction passed to scrollHandler lands on one shared flow,
 * split by type into search, scroll and pin streams seeded from saved state. Search and pin choose
 * the paged repository query; all three build the UI state, which onCleared saves back. It also
 * tracks a selection for bulk deletes and an unread count.
 */
package app.flow

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import cc.quarovo.vpager.db.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.auth.AuthRepository
import app.auth.MessageRepository
import app.auth.RepositoryResult
import app.auth.SuccessResult
import cc.quarovo.vpager.model.ResultBean
import kotlinx.coroutines.flow.onEach

class SearchViewModel(
    val messageRepository: MessageRepository,
    val settingsRepository: AuthRepository,
    val savedState: SavedStateHandle
): BaseSearchViewModel(messageRepository) {

    val pageSize = 50

    val resultsFlow: Flow<PagingData<Message>>

    val uiState: StateFlow<UiState>

    val selectedMessages = mutableListOf<Message>()

    var isSelecting = false

    val unreadCount: Flow<Int>

    val scrollHandler: (SearchAction) -> Unit

    init {

        // Values saved by onCleared; otherwise an empty query, position 0 and no pin filter.
        val lastQuery: String = savedState["last_search_query"] ?: ""
        val lastQueryScrolled: String = savedState["last_query_scrolled"] ?: ""
        val lastPosScrolled: Int = savedState["last_pos_scrolled"] ?: 0
        val lastPinned: Boolean = savedState["last_search_pinned"] ?: false

        // Has no replay, so actions emitted while nothing collects are lost; the onStart seeds
        // below give each stream a first value.
        val searchNodes = MutableSharedFlow<SearchAction>()
        val searches = searchNodes
            .filterIsInstance<Search>()
            .distinctUntilChanged()
            .onStart { emit(Search(lastQuery)) }
        // A one-item replay kept 5 seconds past the last collector preserves the newest Scroll;
        // the saved Scroll is emitted ahead of it.
        val queriesScrolled = searchNodes
            .filterIsInstance<Scroll>()
            .distinctUntilChanged()
            .shareIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 1)
            .onStart { emit(Scroll(lastQueryScrolled, lastPosScrolled)) }
        val pins = searchNodes
            .filterIsInstance<PinnedState>()
            .distinctUntilChanged()
            .onStart { emit(PinnedState(lastPinned)) }

        // combine emits only once both streams have a value, which the seeds supply; flatMapLatest
        // drops the old pager when query or pin changes.
        resultsFlow = combine(searches, pins, ::Pair)
            .flatMapLatest { (search, pin) ->
                messageRepository.searchMessages(search.query, pin.pinned, pageSize)
            }
            .distinctUntilChanged()
            .cachedIn(viewModelScope)
            .map { pagingData ->
                // keep the selection marks on reloaded items
                pagingData.map { message ->
                    message.check = selectedMessages.any { it.id == message.id }
                    message
                }
            }

        uiState = combine(searches, queriesScrolled, pins, ::Triple)
            .map { (search, scroll, pin) ->
                UiState(
                    query = search.query,
                    lastQueryScrolled = scroll.currentQuery,
                    lastPosScrolled = scroll.currentPos,
                    pinned = pin.pinned,
                    hasNotScrolledForCurrentPos = search.query != scroll.currentQuery
                )
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), UiState("", "", 0, null, false))

        scrollHandler = { action ->
            viewModelScope.launch { searchNodes.emit(action) }
        }

        val maxMsg = messageRepository.preferences.preferences.getInt("maxMsg", 99999999)
        unreadCount = messageRepository.messageDao.getUnreadCount(
            maxMsg,
            messageRepository.preferences.readString("preference_last_login_name"))
            .map { it.unread }
            .distinctUntilChanged()
            .flowOn(messageRepository.dispatcher)
    }

    /**
     * Writes the current state under the keys init reads, so a recreated view model resumes it.
     */
    override fun onCleared() {
        val viewModelState = uiState.value
        savedState["last_search_pinned"] = viewModelState.pinned
        savedState["last_search_query"] = viewModelState.query
        savedState["last_query_scrolled"] = viewModelState.lastQueryScrolled
        savedState["last_pos_scrolled"] = viewModelState.lastPosScrolled
    }

    suspend fun deleteMessages(isSelecting: Boolean, msg: Message?) {
        if (isSelecting && selectedMessages.isEmpty()) {
            return
        }
        val ids = if (isSelecting) {
            selectedMessages.map{ it.id }.toTypedArray()
        } else {
            arrayOf(msg?.id)
        }

        // The first flowOn runs the delete request on IO; the second runs onStart, which clears
        // check marks first, on Default.
        settingsRepository.deleteMessageIds(*ids)
            .flowOn(Dispatchers.IO)
            .onStart {
                if (isSelecting) selectedMessages.forEach { it.check = false } else msg?.check = false
            }
            .flowOn(Dispatchers.Default)
            .onCompletion {
                // onCompletion runs on success, failure or cancellation, so selection mode ends
                // after any bulk delete attempt.
                if (isSelecting) {
                    selectedMessages.clear()
                    // The parameter shadows the property, so the qualified name is needed to reset
                    // the view model's flag.
                    this@SearchViewModel.isSelecting = false
                }
            }
            .onEach {
                // The rows leave the local database once the server has deleted them.
                if (it is SuccessResult && (it.data as ResultBean).resultCode == 1) {
                    MessageDeleteJob(isSelecting, this, msg).run()
                }
            }
            .collectLatest(ResultMessageHandler(this, null) as suspend (RepositoryResult) -> Unit)
    }

    fun clearSelection(redrawRow: (Int) -> Unit) {
        // Each row is unchecked and its checkPos passed to redrawRow; the list is cleared only
        // after the loop, not while iterating it.
        selectedMessages.forEach {
            it.check = false
            redrawRow(it.checkPos)
        }
        selectedMessages.clear()
    }

}
