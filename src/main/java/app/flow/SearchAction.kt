package app.flow

/**
 * An input of the inbox view model ([SearchViewModel.scrollHandler]): a query ([Search]), a scroll
 * position ([Scroll]) or the pinned-only filter ([PinnedState]).
 */
abstract class SearchAction
