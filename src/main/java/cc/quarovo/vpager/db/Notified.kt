/*
 * Notified is a Room row that pairs a message id with a login name. The primary key is the id
 * alone, so each id can appear in only one row whatever its login. equals and hashCode compare
 * both fields.
 */
package cc.quarovo.vpager.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity
data class Notified(
    @PrimaryKey(autoGenerate = false) val id: Int,
    @ColumnInfo(name = "loginName") val loginName: String
) {
    override fun toString(): String {
        return "Notified(id=$id, loginName='$loginName')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Notified) return false
        if (id != other.id) return false
        if (loginName != other.loginName) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + loginName.hashCode()
        return result
    }
}
