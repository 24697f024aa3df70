/*
 * Frame for a suspended store.transformAndWrite call, keeping the key and value between
 * resumptions. Resuming saves the result, sets the top bit of state and re-enters
 * transformAndWrite with this frame and null for the other arguments.
 */
package app.datastore;

import app.coroutines.InterceptedContinuation;
import kotlin.coroutines.Continuation;

public final class FourthStepContinuation extends InterceptedContinuation {
    public DataFileStore stepStore;
    public Object key;
    public Object result;
    public Object value;
    public int state;
    public final DataFileStore store;

    public FourthStepContinuation(DataFileStore store, Continuation continuation) {
        super(continuation);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return store.transformAndWrite(null, this, null);
    }
}
