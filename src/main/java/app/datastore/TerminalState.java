package app.datastore;

/** The state of a store that has stopped for good (the library's Final is internal). */
public final class TerminalState extends StoreState {
}
