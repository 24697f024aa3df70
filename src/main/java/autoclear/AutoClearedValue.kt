/*
 * Delegates a fragment property to a nullable field, and on construction registers a lifecycle
 * watcher that is handed this delegate. Setting stores the value; reading returns it, or throws
 * while it is null.
 */
package autoclear

import androidx.fragment.app.Fragment
import cc.quarovo.vpager.utilities.ViewLifecycleWatcher
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment property whose value is dropped when the fragment's view is destroyed (for view
 * bindings). Reading it before it is set, or after the view is gone, throws.
 */
class AutoClearedValue<T : Any>(@JvmField val fragment: Fragment) : ReadWriteProperty<Fragment, T> {
    @JvmField
    var value: T? = null

    init {
        // The watcher is added to the fragment's own lifecycle, not the view's, at the moment the
        // delegate is created.
        fragment.lifecycle.addObserver(ViewLifecycleWatcher(this))
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        value ?: throw IllegalStateException("The value is not set, or was cleared with the view")

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
    }
}

/** The fragment's auto-cleared property delegate. */
fun <T : Any> Fragment.autoCleared() = AutoClearedValue<T>(this)
