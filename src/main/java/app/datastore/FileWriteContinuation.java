/*
 * Keeps the locals of a suspended store.writeFile call, including the target file and two output
 * streams. On resumption it saves the result and sets the top bit of state, so 2 becomes
 * 0x80000002. It then calls writeFile again with a null first argument and itself.
 */
package app.datastore;

import app.coroutines.InterceptedContinuation;
import kotlin.coroutines.Continuation;

import java.io.File;
import java.io.FileOutputStream;

public final class FileWriteContinuation extends InterceptedContinuation {
    public DataFileStore stepStore;
    public File file;
    public FileOutputStream output;
    public FileOutputStream tempOutput;
    public Object result;
    public int state;
    public final DataFileStore store;

    public FileWriteContinuation(DataFileStore store, Continuation continuation) {
        super(continuation);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return store.writeFile(null, this);
    }
}
