/*
 * Keeps the locals of a suspended store.readFile call: the store, the open input stream and the
 * step number. On resumption it stores the result, sets the top bit of state and calls readFile
 * again with itself.
 */
package app.datastore;

import app.coroutines.InterceptedContinuation;
import kotlin.coroutines.Continuation;

import java.io.FileInputStream;

public final class FileReadContinuation extends InterceptedContinuation {
    public DataFileStore stepStore;
    public FileInputStream input;
    public Object result;
    public int state;
    public final DataFileStore store;

    public FileReadContinuation(DataFileStore store, Continuation continuation) {
        super(continuation);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return store.readFile(this);
    }
}
