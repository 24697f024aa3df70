package app.datastore;

/** The scope a store's migrations run in (the library's InitializerApi is internal). */
public interface MigrationScope {
}
