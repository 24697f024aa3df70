/*
 * Exposes account operations as LiveData built with the liveData builder. Each block starts when
 * the first observer becomes active and is cancelled after a timeout without active observers.
 */
package app.msgexport

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.auth.AuthRepository
import app.auth.RepositoryResult

/** Settings' account operations, each a LiveData of its results with FlagState around the call. */
class AuthViewModel(val repository: AuthRepository) : ViewModel() {

    /**
     * Each call returns a new LiveData with its own block, so earlier results are not reused.
     */
    fun changePassword(oldPassword: String, newPassword: String): LiveData<RepositoryResult> =
        liveData { ChangePasswordCollector(this, this@AuthViewModel, oldPassword, newPassword) }

    fun signOut(): LiveData<RepositoryResult> = liveData { LoginStateCollector(this, this@AuthViewModel) }

    /** Deletes the messages with these ids and those between the two dates on the server. */
    fun deleteMessages(ids: Array<Int>, startDate: String, endDate: String): LiveData<RepositoryResult?> =
        liveData(block = DeleteMessagesLoader(this, ids, startDate, endDate))
}
