/*
 * Frame for a suspended store.migrate call, keeping the legacy value, migration scope, iterator
 * and key between steps. Resuming writes the incoming value to result2, not to result, sets the
 * top bit of state and calls migrate again with this frame.
 */
package app.datastore;

import app.coroutines.InterceptedContinuation;
import kotlin.coroutines.Continuation;

import java.io.Serializable;
import java.util.Iterator;

public final class StoreMigrationContinuation extends InterceptedContinuation {

    public Serializable legacyValue;
    public Object result2;
    public MigrationScope migrationScope;
    public Object result;
    public Iterator iterator;
    public Object key;
    public DataFileStore stepStore;
    public int state;
    public final DataFileStore store;

    public StoreMigrationContinuation(DataFileStore store, Continuation continuation) {
        super(continuation);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result2 = obj;
        this.state |= Integer.MIN_VALUE;
        return store.migrate(this);
    }
}
