package app.datastore;

/** A state of the store's data (the library's State is internal). */
public abstract class StoreState {
}
