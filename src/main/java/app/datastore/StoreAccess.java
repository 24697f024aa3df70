package app.datastore;

import app.functions.ViewModelHolder;
import app.tasks.ResultCallback;

/**
 * Read access to the store as a flow or via a callback.
 */
public interface StoreAccess {
    kotlinx.coroutines.flow.e_2 asFlow();

    Object collectWith(ViewModelHolder p, ResultCallback callback);
}
