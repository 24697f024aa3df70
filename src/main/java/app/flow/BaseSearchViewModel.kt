/*
 * Holds a message repository and a live state where pin-update results get posted.
 */
package app.flow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.auth.MessageRepository

open class BaseSearchViewModel(val repository: MessageRepository) : ViewModel() {

    val liveState: MutableLiveData<Any?> = MutableLiveData<Any?>()

}
