package app.paging

import androidx.paging.LoadState
import kotlinx.coroutines.channels.SendChannel

// Names the paging code in this app uses for Paging's own public types.
typealias LoadType = androidx.paging.LoadType
typealias LoadStates = androidx.paging.LoadStates
typealias LoadError = LoadState.Error
typealias PagingChannel = SendChannel<*>
typealias PagingState = androidx.paging.PagingState<*, *>
