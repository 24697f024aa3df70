package app.msgexport

import androidx.lifecycle.LiveDataScope

import app.auth.RepositoryResult

// Re-emits each collected result to the LiveData scope.
class LifecycleCollector(val liveDataScope: LiveDataScope<RepositoryResult?>): suspend (RepositoryResult?) -> Unit
{
    // Null results are forwarded as well, not filtered.
    override suspend fun invoke(value: RepositoryResult?) {
        this.liveDataScope.emit(value)
    }
}
