package app.ui2

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.security.SecurePreferences
import cc.quarovo.vpager.ui.ScaleApplyRecreateObserver
import kotlin.jvm.internal.Lambda

/**
 * Attaches a [ScaleApplyRecreateObserver] for the [Fragment] to the lifecycle of each
 * received [LifecycleOwner].
 */
class FragmentScaleObserver(
    private val preferences: SecurePreferences,
    private val scaleLevel: Int,
    private val fragment: Fragment
) : Lambda<Unit>(1), Function1<LifecycleOwner?, Unit> {
    /**
     * A null owner is ignored; every call adds a fresh ScaleApplyRecreateObserver, so invoking twice for
     * one owner registers it twice.
     */
    override fun invoke(owner: LifecycleOwner?) {
        owner?.lifecycle?.addObserver(
            ScaleApplyRecreateObserver(
                preferences,
                scaleLevel,
                fragment
            )
        )
    }
}
