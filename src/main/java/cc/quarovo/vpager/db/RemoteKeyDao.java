/*
 * Coroutine-style access to remote key rows by login name: save one, read it back, or delete it.
 */
package cc.quarovo.vpager.db;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RemoteKeyDao {

    Object insert(RemoteKey remoteKeys, Continuation<? super Unit> continuation);

    Object remoteKeyByLogin(String loginName, Continuation<? super RemoteKey> continuation);

    Object deleteByLogin(String loginName, Continuation<? super Unit> continuation);
}
