/*
 * Holds one shared StoreSupport, built with argument 4 and exposed as emptyFlow.
 */
package app.datastore;

import app.support.StoreSupport;

public abstract class DataStoreDefaults {
    public static final StoreSupport emptyFlow = new StoreSupport(4);
}
