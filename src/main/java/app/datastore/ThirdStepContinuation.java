/*
 * Frame for a suspended store.readValue call, keeping the key and value across suspension.
 * Resuming saves the result, sets the top bit of state and re-enters readValue with this frame.
 */
package app.datastore;

import app.coroutines.InterceptedContinuation;
import kotlin.coroutines.Continuation;

public final class ThirdStepContinuation extends InterceptedContinuation {
    public Object key;
    public Object result;
    public Object value;
    public int state;
    public final DataFileStore store;

    public ThirdStepContinuation(DataFileStore store, Continuation continuation) {
        super(continuation);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return store.readValue(this);
    }
}
