/*
 * Gathers one Context, its SecurePreferences and the two DAOs from AppDatabase, so jobs can reach
 * storage through one object.
 */
package app.message

import android.content.Context
import app.security.SecurePreferences
import cc.quarovo.vpager.db.AppDatabase
import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.db.NotifiedDao

// 封裝 MessageNotifier 需要的 Context、SecurePreferences 與 DAO。
class NotifyRepository(val context: Context) {
    /**
     * Built from the application context, so it does not keep a reference to a passed Activity.
     */
    val preferences: SecurePreferences = SecurePreferences.factory.get(this.context.applicationContext)
    val messageDao: MessageDao
    val notifiedDao: NotifiedDao

    init {
        // The database comes from getInstance, and both DAOs are taken from that same instance.
        val instance = AppDatabase.getInstance(this.context)
        messageDao = instance.messageDao()
        notifiedDao = instance.notifiedDao()
    }
}
