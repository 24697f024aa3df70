package app.ui

import android.os.Handler

/**
 * The main-thread dispatcher's handler (kotlinx-coroutines-android keeps its HandlerContext
 * internal): what MainThreadSupport creates and UiActionHandler kind 0 removes a pending runnable
 * from.
 */
class MainDispatcher(val handler: Handler)
