package app.auth

/** The outcome of a repository call: SuccessResult, FailedResult, ErrorResult, LogoutResult or FlagState. */
abstract class RepositoryResult
