/*
 * Frame for a suspended store.prepare call. Resuming saves the result, sets the top bit of state
 * and re-enters prepare with this object, which carries the store and the step number.
 */
package app.datastore;

import app.coroutines.InterceptedContinuation;
import kotlin.coroutines.Continuation;

public final class FirstStepContinuation extends InterceptedContinuation {
    public DataFileStore stepStore;
    public Object result;
    public int state;
    public final DataFileStore store;

    public FirstStepContinuation(DataFileStore store, Continuation continuation) {
        super(continuation);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return store.prepare(this);
    }
}
