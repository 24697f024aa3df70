package app.auth

/** Emitted around a repository call: true while it runs, false once it is done. */
data class FlagState(val loading: Boolean) : RepositoryResult()
