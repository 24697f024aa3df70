package app.ui2

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

/**
 * Supplies the activity's [ViewModelStore] or its default view model factory.
 */
class ViewModelStoreLambda(private val owner: ComponentActivity, private val kind: Int): Lambda<Any>(0), Function0<Any> {
    /**
     * Kind 0 yields the ViewModelStore; any other value yields the default factory.
     */
    override fun invoke(): Any = when (kind) { 0 -> owner.viewModelStore else -> owner.defaultViewModelProviderFactory }
}
