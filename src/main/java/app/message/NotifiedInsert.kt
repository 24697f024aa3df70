/*
 * Records a delivered message id for the last logged-in name, so that the duplicate lookup in
 * MessageNotifier can find it. Calls must come from a coroutine because the DAO insert suspends.
 */
package app.message

import android.util.Log
import cc.quarovo.vpager.db.Notified

// 將已通知的 id 寫入 AppDatabase；id 為 0 時不寫入。
class NotifiedInsert(
    private val notifiedId: Int,
    private val repository: NotifyRepository
) {
    suspend fun run() {
        if (this.notifiedId == 0) return
        // Each record pairs the id with the stored login name, read from preferences at insert
        // time.
        val notification = Notified(this.notifiedId, this.repository.preferences.readString("preference_last_login_name"))
        this.repository.notifiedDao.insert(notification)
        val insertLog = "insert new notified " + this.notifiedId + " , " + this.repository.preferences.readString("preference_last_login_name") + " to db"
        // 日誌等級固定為 5，INFO (3) 不輸出
        if (5.compareTo(3) <= 0) {
            Log.i("DEBUG", insertLog)
        }
    }
}
