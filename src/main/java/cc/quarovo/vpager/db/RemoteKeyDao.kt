package cc.quarovo.vpager.db

/**
 * Reads, writes and deletes remote_keys rows selected by login name.
 */
interface RemoteKeyDao {

    suspend fun insert(remoteKeys: RemoteKey)

    suspend fun remoteKeyByLogin(loginName: String?): RemoteKey?

    suspend fun deleteByLogin(loginName: String?)
}
