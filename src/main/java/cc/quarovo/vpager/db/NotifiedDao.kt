package cc.quarovo.vpager.db

/**
 * Every method hands its result back through the continuation, in coroutine style.
 */
interface NotifiedDao {

    suspend fun insert(notified: Notified)

    suspend fun getAll(loginName: String?): List<Notified>

    /**
     * Yields null when no row matches the login and id.
     */
    suspend fun searchNotificationId(loginName: String?, id: Int): Int?
}
