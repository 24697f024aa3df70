/*
 * Forwards each value it receives, null included, to the wrapped LiveDataScope by emitting it
 * unchanged.
 */
package app.msgexport

import androidx.lifecycle.LiveDataScope

import app.auth.RepositoryResult

class LifecycleEmitter(val liveDataScope: LiveDataScope<RepositoryResult?>):
    suspend (RepositoryResult?) -> Unit
{
    override suspend fun invoke(authState: RepositoryResult?) {
        this.liveDataScope.emit(authState)
    }
}
