/*
 * Registered on a fragment's own lifecycle, it waits for the fragment's onCreate and then observes
 * the fragment's view lifecycle owner LiveData. Every owner published there is passed through a
 * CallbackAdapter to DispatchingFunction kind 7, which holds the same AutoClearedValue; so is the
 * null published when a view goes. That value's fragment field is the fragment being watched.
 */
package cc.quarovo.vpager.utilities;

import app.callbacks.DispatchingFunction;

import app.ui2.CallbackAdapter;

import autoclear.AutoClearedValue;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

/**
 * Observes the fragment's own lifecycle. Only onCreate does work; onDestroy and the other
 * callbacks are empty.
 */
public final class ViewLifecycleWatcher implements DefaultLifecycleObserver {
    /**
     * Supplies both the fragment to watch, through its fragment field, and the value handed to the
     * dispatching function.
     */
    public final AutoClearedValue autoClearedValue;

    public ViewLifecycleWatcher(AutoClearedValue autoClearedValue) {
        this.autoClearedValue = autoClearedValue;
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStart(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onDestroy(LifecycleOwner owner) {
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

    // Watches the fragment's view lifecycle owner so each new view lifecycle gets a clearing observer.
    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onCreate(LifecycleOwner owner) {
        AutoClearedValue value = this.autoClearedValue;
        Fragment fragment = value.fragment;
        // This LiveData can be observed before any view exists; it reports each view's owner as
        // the fragment creates views.
        LiveData<LifecycleOwner> viewLifecycleOwnerLiveData = fragment.getViewLifecycleOwnerLiveData();
        DispatchingFunction dispatchingFunction = new DispatchingFunction(7, value);
        // Using the fragment as the LiveData owner removes this observation when the fragment
        // itself is destroyed.
        viewLifecycleOwnerLiveData.observe(fragment, new CallbackAdapter(dispatchingFunction, 10));
    }
}
