/*
 * Holds standalone byte and text helpers next to a small object that serves several factory
 * interfaces at once. The companion's static functions turn base64 and hex strings into okio
 * ByteStrings, wrap strings and arrays as ByteStrings, build a navigation back stack entry with a
 * random id, and delete emoji beside a collapsed cursor in an Editable. On the instance side, the
 * constructor's variant affects only construct(). getSharedInstance lazily creates the
 * RetrofitProvider held in its INSTANCE field, under a lock on that class.
 */
package app.codec

import network.RetrofitProvider
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavViewModelStoreProvider
import androidx.emoji2.text.EmojiSpan
import androidx.lifecycle.Lifecycle
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.view.inputmethod.InputConnection
import java.io.Serializable
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Objects
import java.util.TreeMap
import java.util.UUID

/**
 * variant is fixed at construction: construct() builds a TreeMap for 7 and an ArrayDeque for every
 * other value, and no other member reads it.
 */
class DataCodec(val variant: Int) :
    com.google.gson.internal.ObjectConstructor<Any>,
    javax.inject.Provider<Any>,
    t3.Releasable,
    com.google.crypto.tink.subtle.EngineWrapper<Any> {

    companion object {

        @JvmField
        var sharedInstance: DataCodec? = null

        @JvmStatic
        fun createBackStackEntry(
            context: Context?, destination: NavDestination,
            arguments: Bundle?, hostLifecycleState: Lifecycle.State,
            viewModelStoreProvider: NavViewModelStoreProvider?
        ): NavBackStackEntry {
            // Every call generates a fresh random UUID as the entry id, so two entries for the
            // same destination and arguments still get distinct ids.
            val uuid = UUID.randomUUID().toString()
            return NavBackStackEntry.create(context, destination, arguments, hostLifecycleState, viewModelStoreProvider, uuid, null)
        }

        @JvmStatic
        fun decodeBase64(s: String): ByteString? {
            // Walks back from the end over '=', CR, LF, space and tab so padding never reaches the
            // decoder; for "QQ==" limit becomes 2.
            var limit = s.length
            while (limit > 0) {
                val c = s[limit - 1]
                if (c == '=' || c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                    limit--
                } else {
                    break
                }
            }
            // Capacity assumes every remaining character carries 6 bits, rounded down: limit 2
            // gives 1 byte and limit 4 gives 3. Interior whitespace makes this an overestimate,
            // which the final copy trims.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var outCount = 0
            var inCount = 0
            var word = 0
            for (pos in 0 until limit) {
                val c = s[pos]
                val bits: Int
                // Both the standard ('+', '/') and URL-safe ('-', '_') alphabets are accepted; any
                // other character outside the alphabet and whitespace makes the whole decode
                // return null.
                when (c) {
                    in 'A'..'Z' -> {
                        bits = c.code - 65
                    }
                    in 'a'..'z' -> {
                        bits = c.code - 97 + 26
                    }
                    in '0'..'9' -> {
                        bits = c.code - 48 + 52
                    }
                    '+', '-' -> {
                        bits = 62
                    }
                    '/', '_' -> {
                        bits = 63
                    }
                    '\n', '\r', ' ', '\u0009' -> {
                        continue
                    }
                    else -> {
                        // Invalid character for base 64!
                        return null
                    }
                }
                // Sextets accumulate in word, and after each fourth its low 24 bits are three
                // whole bytes; older bits above that are never read, since each write shifts right
                // by 16, 8 or 0 and truncates to a byte.
                word = word shl 6 or bits
                inCount += 1
                if (inCount % 4 == 0) {
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }
            // Leftover sextets are aligned as if the group were complete. For "QQ": Q is 16, so
            // word is 16*64+16 = 1040; shifting by 12 gives 4259840, and shr 16 yields 65, one
            // byte 0x41.
            when (inCount % 4) {
                1 -> {
                    // We read 1 sextet after the last full byte.
                    return null
                }
                2 -> {
                    // We read 2 sextets; the excess 4 bits are discarded.
                    word = word shl 12
                    out[outCount++] = (word shr 16).toByte()
                }
                3 -> {
                    // We read 3 sextets; the excess 2 bits are discarded.
                    word = word shl 6
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                }
                else -> {
                    // We read a whole number of sextets.
                }
            }
            if (outCount == out.size) {
                return out.toByteString()
            }
            return Arrays.copyOf(out, outCount).toByteString()
        }

        @JvmStatic
        fun decodeHex(s: String): ByteString {
            // Each pair of characters forms one byte, high digit first, in either case: "4a" gives
            // 64 plus 10, so 74. digitToInt throws IllegalArgumentException on a non-hex
            // character.
            if (s.length % 2 != 0) throw IllegalArgumentException("Unexpected hex string: $s")
            val result = ByteArray(s.length / 2)
            for (i in result.indices) {
                val d1 = s[i * 2].digitToInt(16) shl 4
                val d2 = s[i * 2 + 1].digitToInt(16)
                result[i] = (d1 + d2).toByte()
            }
            return result.toByteString()
        }

        @JvmStatic
        fun encodeUtf8(s: String): ByteString {
            return s.encodeUtf8()
        }

        @JvmStatic
        fun deleteEmojiAround(
            inputConnection: InputConnection?,
            text: Editable?,
            maxLengthBefore: Int,
            maxLengthAfter: Int,
            isBackward: Boolean
        ): Boolean {
            // Every rejection below returns false before any edit: missing text or connection, a
            // negative length, no selection, or a selection that is not a collapsed cursor.
            if (text == null || inputConnection == null) {
                return false
            }

            if (maxLengthBefore < 0 || maxLengthAfter < 0) {
                return false
            }

            var selectionStart = Selection.getSelectionStart(text)
            var selectionEnd = Selection.getSelectionEnd(text)

            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }

            var start: Int
            var end: Int
            // Backward mode counts code points and refuses broken surrogate pairs; the other mode
            // counts plain chars and only clamps to the text bounds.
            if (isBackward) {
                // Step back over maxLengthBefore code points, keeping surrogate pairs whole
                var maxBefore = Math.max(maxLengthBefore, 0)
                val bound = text.length
                start = -1
                // start stays -1 on a lone surrogate or when the text begins mid-pair. Example:
                // "ab" plus one emoji (length 4), cursor at 4, maxBefore 1: index 3 is a low
                // surrogate, index 2 its high one, so start becomes 2.
                if (selectionStart >= 0 && bound >= selectionStart && maxBefore >= 0) {
                    var isInSurrogatePair = false
                    while (true) {
                        if (maxBefore == 0) {
                            start = selectionStart
                            break
                        }

                        if (--selectionStart < 0) {
                            if (!isInSurrogatePair) {
                                start = 0
                            }
                            break
                        }

                        val c = text[selectionStart]
                        if (isInSurrogatePair) {
                            if (!c.isHighSurrogate()) {
                                break
                            }
                            maxBefore--
                            isInSurrogatePair = false
                            continue
                        }

                        if (!c.isSurrogate()) {
                            maxBefore--
                            continue
                        }

                        if (c.isHighSurrogate()) {
                            break
                        }

                        isInSurrogatePair = true
                    }
                }

                // Step forward over maxLengthAfter code points, keeping surrogate pairs whole
                var maxAfter = Math.max(maxLengthAfter, 0)
                val bound1 = text.length
                end = -1
                // Mirror of the backward walk: a high surrogate must be followed by a low one, and
                // running out of text clamps end to the length unless it stops mid-pair, which
                // leaves end at -1.
                if (selectionEnd >= 0 && bound1 >= selectionEnd && maxAfter >= 0) {
                    var isInSurrogatePair = false
                    while (true) {
                        if (maxAfter == 0) {
                            end = selectionEnd
                            break
                        }

                        if (selectionEnd >= bound1) {
                            if (!isInSurrogatePair) {
                                end = bound1
                            }
                            break
                        }

                        val c = text[selectionEnd]
                        if (isInSurrogatePair) {
                            if (!c.isLowSurrogate()) {
                                break
                            }
                            maxAfter--
                            selectionEnd++
                            isInSurrogatePair = false
                            continue
                        }

                        if (!c.isSurrogate()) {
                            maxAfter--
                            selectionEnd++
                            continue
                        }
                        if (c.isLowSurrogate()) {
                            break
                        }
                        isInSurrogatePair = true
                        selectionEnd++
                    }
                }
                if (start == -1 || end == -1) {
                    return false
                }
            } else {
                // Counts are in chars here, so the range may split a surrogate pair; the span
                // widening below still extends it to whole emoji.
                start = Math.max(selectionStart - maxLengthBefore, 0)
                end = Math.min(selectionEnd + maxLengthAfter, text.length)
            }

            // Widen the range to cover every emoji span it touches
            val spans = text.getSpans(start, end, EmojiSpan::class.java)
            // Nothing is deleted unless the range touches at least one EmojiSpan, so plain text
            // near the cursor is never removed here.
            if (spans == null || spans.isEmpty()) {
                return false
            }

            // The range grows to its union with every touching span: a range 3..5 and a span 2..6
            // give 2..6.
            for (span in spans) {
                val spanStart = text.getSpanStart(span)
                val spanEnd = text.getSpanEnd(span)
                start = Math.min(spanStart, start)
                end = Math.max(spanEnd, end)
            }
            start = Math.max(start, 0)
            end = Math.min(end, text.length)
            inputConnection.beginBatchEdit()
            text.delete(start, end)
            inputConnection.endBatchEdit()
            return true
        }

        @JvmStatic
        fun copyOfBytes(byteArray: ByteArray): ByteString {
            // byteCount equals the array length, so both range checks pass for every input, and
            // copyOfRange copies the whole array into a new one before wrapping.
            val byteCount = byteArray.size
            Objects.checkFromIndexSize(0, byteCount, byteArray.size)
            Objects.checkFromToIndex(0, byteCount, byteArray.size)
            val copy = Arrays.copyOfRange(byteArray, 0, byteCount)
            return copy.toByteString()
        }
    }

    /**
     * This and onEvent below have empty bodies, so release and every event id and payload are
     * ignored.
     */
    override fun release() {

    }

    override fun onEvent(id: Int, payload: Serializable?) {


    }

    @Throws(NoSuchAlgorithmException::class)
    override fun getInstance(algorithm: String, provider: Provider?): Any {
       // A null provider lets KeyFactory search the installed providers in preference order;
       // otherwise only the given one is asked. Either way an unknown algorithm throws
       // NoSuchAlgorithmException.
       return if(provider == null)
           KeyFactory.getInstance(algorithm)
       else
           KeyFactory.getInstance(algorithm, provider)
    }

    override fun get(): Any {
        return n1.ProvidedObject(0)
    }

    /**
     * Double-checked creation: the unlocked read skips the lock once INSTANCE is set, and the
     * reread inside the lock stops two racing callers from each creating a provider.
     */
    fun getSharedInstance(): RetrofitProvider {
        var instance: RetrofitProvider? = RetrofitProvider.INSTANCE
        if (instance == null) {
            synchronized(RetrofitProvider::class.java) {
                instance = RetrofitProvider.INSTANCE
                if (instance == null) {
                    instance = RetrofitProvider()
                    RetrofitProvider.INSTANCE = instance
                }
            }
        }
        return instance!!
    }

    override fun construct(): Any {
        return  when(variant) {
            7 -> {
                TreeMap<Any, Any>()
            }
            else -> ArrayDeque<Any>()
        }
    }
}
