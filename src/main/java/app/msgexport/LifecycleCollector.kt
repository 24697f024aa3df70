package app.msgexport

import androidx.lifecycle.LiveDataScope

import app.auth.RepositoryResult

// Re-emits each collected result to the LiveData scope.
class LifecycleCollector(val lifecycle: LiveDataScope<RepositoryResult?>): suspend (RepositoryResult?) -> Unit
{
    // Null results are forwarded as well, not filtered.
    override suspend fun invoke(value: RepositoryResult?) {
        this.lifecycle.emit(value)
    }
}
