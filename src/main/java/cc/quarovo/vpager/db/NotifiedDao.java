/*
 * Declares coroutine-style queries over notified rows keyed by login name: add one, list them all,
 * or check for one id.
 */
package cc.quarovo.vpager.db;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface NotifiedDao {

    Object insert(Notified notified, Continuation<? super Unit> continuation);

    Object getAll(String loginName, Continuation<? super List<Notified>> continuation);

    Object searchNotificationId(String loginName, int id, Continuation<? super Integer> continuation);
}
