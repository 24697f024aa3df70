/*
 * Hands each collected result, unchanged, to the LiveData through the scope's emit.
 */
package app.msgexport

import androidx.lifecycle.LiveDataScope
import app.auth.RepositoryResult

internal suspend fun ResultCollector(liveDataScope: LiveDataScope<RepositoryResult>, loginResult: RepositoryResult) {
    liveDataScope.emit(loginResult)
}
