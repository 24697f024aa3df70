/*
 * Creates the inbox view model with both repositories and a SavedStateHandle tied to the owner, so
 * its saved state outlives process death.
 */
package app.flow

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.auth.AuthRepository
import app.auth.MessageRepository

/** Builds the inbox's [SearchViewModel] with the owner's saved state (query, scroll, pin filter). */
class MessageListViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val repository: MessageRepository,
    private val authRepository: AuthRepository
) : AbstractSavedStateViewModelFactory(owner, null) {

    /**
     * The cast is sound because the check below has proved that T can hold a SearchViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself.
        if (modelClass.isAssignableFrom(SearchViewModel::class.java)) {
            return SearchViewModel(repository, authRepository, handle) as T
        }
        // Any other requested class fails at once.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
