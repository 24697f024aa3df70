/*
 * Exposes a store as a Flow, or collects it with a suspending function.
 */
package app.datastore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface StoreAccess {
    kotlinx.coroutines.flow.Flow asFlow();

    Object collectWith(Function2 p, Continuation callback);
}
