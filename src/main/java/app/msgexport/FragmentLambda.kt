/*
 * Mode 0 starts ChangePwdObserver in the fragment's lifecycleScope once started and returns Unit;
 * any other mode returns a new ViewModelFactory built from the fragment's context.
 */
package app.msgexport

import app.viewmodel.ViewModelFactory
import cc.quarovo.vpager.ui.settings.ChangePwdFragment
import androidx.lifecycle.lifecycleScope

class FragmentLambda(private val fragment: ChangePwdFragment, private val mode: Int) : kotlin.jvm.functions.Function0<Any> {
    override fun invoke(): Any {
        return when (mode) {
        0 -> {
            fragment.lifecycleScope.launchWhenStarted {ChangePwdObserver(fragment)}
            Unit
        }
        else -> {
            ViewModelFactory(
                fragment.requireContext(),2)
        }
    }
}}
