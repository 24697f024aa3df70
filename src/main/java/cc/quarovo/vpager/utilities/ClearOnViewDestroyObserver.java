/*
 * Clears an AutoClearedValue when the lifecycle it observes is destroyed, by setting the value's
 * value field to null so it no longer holds on to that view's objects, such as a binding.
 */
package cc.quarovo.vpager.utilities;

import autoclear.AutoClearedValue;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Attached to a single view lifecycle. Every callback except onDestroy is empty, so the value is
 * kept until that view is destroyed.
 */
public final class ClearOnViewDestroyObserver implements DefaultLifecycleObserver {
    /**
     * Each instance clears just this value, on whichever lifecycle it has been added to.
     */
    public final AutoClearedValue autoClearedValue;

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStart(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onResume(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onPause(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStop(LifecycleOwner owner) {
    }

    public ClearOnViewDestroyObserver(AutoClearedValue autoClearedValue) {
        this.autoClearedValue = autoClearedValue;
    }

    // Drops the held value once the view lifecycle is destroyed.
    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onDestroy(LifecycleOwner owner) {
        // Afterwards the value stays null until it is assigned again, as the next onCreateView
        // does for a binding.
        this.autoClearedValue.value = null;
    }
}
