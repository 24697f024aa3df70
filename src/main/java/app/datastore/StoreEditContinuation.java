/*
 * Frame for a suspended DataFileStore.edit call, keeping the key and the Mutex in use across
 * suspension. Resuming saves the result, sets the top bit of state and re-enters the static edit
 * with a null middle argument.
 */
package app.datastore;

import app.coroutines.InterceptedContinuation;
import kotlinx.coroutines.sync.Mutex;
import kotlin.coroutines.Continuation;

public final class StoreEditContinuation extends InterceptedContinuation {
    public int state;
    public Object key;
    public Object result;
    public Mutex lock;
    public DataFileStore stepStore;
    public final DataFileStore store;

    public StoreEditContinuation(DataFileStore store, Continuation continuation) {
        super(continuation);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return DataFileStore.edit(store, null, this);
    }
}
