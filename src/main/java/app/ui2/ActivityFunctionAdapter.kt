package app.ui2

import app.settings.SettingsViewModel
import view.CustomView
import cc.quarovo.vpager.ui.MainActivity
import kotlin.jvm.internal.FunctionReference

/**
 * kind picks the receiver type; a receiver of another type fails the cast with ClassCastException
 * on invoke. Kinds 2 and 3 behave identically, and all but 0 return Unit.
 */
class ActivityFunctionAdapter(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, private val kind: Int): FunctionReference(arity, receiver, owner, name, signature, 0), () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val receiver = this.receiver as MainActivity
            receiver.onSupportNavigateUp()
        }
        1 -> {
            val receiver = this.receiver as SettingsViewModel
            receiver.liveData.value = true
            Unit
        }
        2 -> {
            val receiver = this.receiver as SettingsViewModel
            receiver.liveData.value = false
            Unit
        }
        3 -> {
            val receiver = this.receiver as SettingsViewModel
            receiver.liveData.value = false
            Unit
        }
        else -> {
            val receiver = this.receiver as CustomView<*>
            receiver.invalidate()
            Unit
        }
    }
}
