/*
 * RemoteKey is a Room row in the remote_keys table. It has a composite primary key of loginName
 * and messageId, so the same message id may appear once for each login. equals and hashCode use
 * exactly those two key columns.
 */
package cc.quarovo.vpager.db

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "remote_keys", primaryKeys = ["loginName", "messageId"])
data class RemoteKey(
    @ColumnInfo(name = "loginName") val loginName: String,
    @ColumnInfo(name = "messageId") val messageId: Int

) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is RemoteKey) {
            return false
        }

        if (this.loginName != other.loginName) {
            return false
        }

        if (this.messageId != other.messageId) {
            return false
        }

        return true
    }

    /**
     * For loginName "a", the hash is "a".hashCode() = 97, so messageId 5 gives 97 × 31 + 5 = 3012.
     */
    override fun hashCode(): Int {
        var result = loginName.hashCode()
        result = 31 * result + messageId
        return result
    }

    override fun toString(): String {
        return "RemoteKey(loginName=$loginName, messageId=$messageId)"
    }
}
