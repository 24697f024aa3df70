/*
 * Message is a Room row for one pager message. It is also Parcelable, so a whole message can be
 * passed through a Bundle or Intent. The Parcel constructor reads the eight persisted fields in
 * exactly the order writeToParcel writes them, and CREATOR is how Android rebuilds instances.
 * equals, hashCode and toString cover only those eight columns, so the selection state in check
 * and checkPos never affects equality or hashing.
 */
package cc.quarovo.vpager.db

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Keep
@Entity
data class Message(
    @PrimaryKey(autoGenerate = false) val id: Int,
    @ColumnInfo(name = "message") val message: String,
    @ColumnInfo(name = "message_time") var messageTime: String,
    @ColumnInfo(name = "format_msg_time") var formatMessageTime: String = "",
    @ColumnInfo(name = "format_msg_time_24_hour") var formatMessageTime24Hour: String = "",
    @ColumnInfo(name = "pinned") var pinned: Int = 0,
    @ColumnInfo(name = "login_name") var loginName: String = "",
    @ColumnInfo(name = "unread", defaultValue = "1") var unread: Boolean = true
) : Parcelable {

    /**
     * check and checkPos are neither stored nor parceled, so after a database load or a Parcel
     * round trip they are back to false and -1.
     */
    @Ignore
    var check: Boolean = false

    @Ignore
    var checkPos: Int = -1

    /**
     * A null string read from the parcel becomes "", so the non-null String properties always hold
     * a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(message)
        parcel.writeString(messageTime)
        parcel.writeString(formatMessageTime)
        parcel.writeString(formatMessageTime24Hour)
        parcel.writeInt(pinned)
        parcel.writeString(loginName)
        // The Boolean is written as the byte 1 or 0, and the Parcel constructor treats any nonzero
        // byte as true.
        parcel.writeByte(if (unread) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is Message) {
            return false
        }

        if (this.id != other.id) {
            return false
        }

        if (this.message != other.message) {
            return false
        }

        if (this.messageTime != other.messageTime) {
            return false
        }

        if (this.formatMessageTime != other.formatMessageTime) {
            return false
        }

        if (this.formatMessageTime24Hour != other.formatMessageTime24Hour) {
            return false
        }

        if (this.pinned != other.pinned) {
            return false
        }

        if (this.loginName != other.loginName) {
            return false
        }

        if (this.unread != other.unread) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + message.hashCode()
        result = 31 * result + messageTime.hashCode()
        result = 31 * result + formatMessageTime.hashCode()
        result = 31 * result + formatMessageTime24Hour.hashCode()
        result = 31 * result + pinned
        result = 31 * result + loginName.hashCode()
        result = 31 * result + if (unread) 1 else 0
        return result
    }

    override fun toString(): String {
        return "Message(id=$id, " +
                "message='$message', " +
                "messageTime='$messageTime', " +
                "formatMessageTime24Hour='$formatMessageTime24Hour', " +
                "formatMessageTime='$formatMessageTime', " +
                "pinned=$pinned, " +
                "loginName='$loginName', " +
                "unread=$unread)"
    }

    /**
     * Android finds the creator through the static field named CREATOR, so the companion must keep
     * this name; newArray returns an array of nulls that the caller fills.
     */
    companion object CREATOR : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel): Message {
            return Message(parcel)
        }

        override fun newArray(size: Int): Array<Message?> {
            return arrayOfNulls(size)
        }
    }
}
