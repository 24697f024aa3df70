package work

/** The executor an ActionQueue runs its actions on. */
typealias WorkExecutor = java.util.concurrent.Executor
