/*
 * Syncs a message's pin change through the repository and posts any non-success to the view
 * model's live state.
 */
package app.flow

import app.auth.RepositoryResult
import app.auth.ErrorResult
import app.auth.LogoutResult
import app.auth.SuccessResult
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.model.ResultBean

suspend fun BaseSearchViewModel.updatePinnedMessage(msg: Message) {

    val commandResult: RepositoryResult = repository.syncMessage(msg)

    when (commandResult) {
        is SuccessResult -> {
            val bean = commandResult.data as ResultBean
            // Result code 1 posts nothing; other codes reach observers unchanged.
            if (bean.resultCode ==  1) {
                // ignore
            } else {
                liveState.postValue(bean)
            }
        }
        is ErrorResult -> {
            // Errors become code -2 with the exception message, logouts code -1; postValue works
            // from the IO coroutine that calls this.
            val exception = commandResult.exception
            val bean = ResultBean(-2, exception.message ?: "Update error")
            liveState.postValue(bean)
        }
        is LogoutResult -> {
            val bean = ResultBean(-1, commandResult.message)
            liveState.postValue(bean)
        }
    }
}
