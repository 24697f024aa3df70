/*
 * Holds the database name and schema version as constants; only INSTANCE can exist.
 */
package cc.quarovo.vpager.db;

public final class DBConfig {
    public static final DBConfig INSTANCE = new DBConfig();
    public static final int DATABASE_VERSION = 7;
    public static final String DATABASE_NAME = "vpager_message";

    private DBConfig() {
    }
}
