/*
 * Routes one value to a message-list fragment by the id fixed at construction: ids 0 and 1 rebind
 * one recycler row, and other ids read a result code to show an error message, do nothing, or
 * toast.
 */
package app.flow

import cc.quarovo.vpager.model.ResultBean
import cc.quarovo.vpager.ui.message.MessageListFragment
import app.ui2.showErrorToast
import kotlinx.coroutines.runBlocking

class AdapterRefreshCallback(private val fragment: MessageListFragment, private val id: Int): (Any) -> Unit {
    override fun invoke(value: Any) {
        when (id) {
            0 -> {
                fragment.binding.apply {
                    recyclerView.adapter?.notifyItemRangeChanged((value as Number).toInt(), 1, null)
                }
            }
            1 -> {
                fragment.binding.apply {
                    recyclerView.adapter?.notifyItemRangeChanged((value as Number).toInt(), 1, null)
                }
            }
            else -> {
                (value as ResultBean).apply {
                    when(resultCode) {
                        -1 -> {
                            val errorMessage = message
                            // invoke is not suspending, so runBlocking blocks the caller until
                            // showErrorMessage returns.
                            runBlocking {
                                fragment.showErrorMessage(errorMessage)
                            }
                        }
                        // Result code 1 triggers nothing; only -1 and other codes reach the user.
                        1->{

                        }
                        else -> fragment.showErrorToast(message)
                    }


                }
            }
        }

    }
}
