package app.flow

/**
 * pinned is null only in the initial state, before the first combined emission.
 */
data class UiState(
    val query: String,
    val lastQueryScrolled: String,
    val lastPosScrolled: Int,
    val pinned: Boolean?,
    val hasNotScrolledForCurrentPos: Boolean
)
