/*
 * Holds what an emoji font request needs and fetches the font synchronously through
 * FontsContractCompat, turning a failed status or an empty result into a RuntimeException that
 * carries the reason. The callback that receives loaded data is cleared under lock, and
 * MetadataReader hands back the very buffer it is given.
 */
package emoji

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.emoji2.text.EmojiCompat
import java.nio.ByteBuffer

/**
 * The state of an emoji font request (FontRequestEmojiCompatConfig keeps its loader private):
 * [context], the font request [fontRequest] that asks for the font, the [lock] and the [callback] the
 * loaded data goes to. fetchFont() fetches the font, cleanUp() lets go of the callback.
 */
class FontMetadataLoader(@JvmField val context: Context, private val request: FontRequest) {
    @JvmField
    val lock = Any()

    @JvmField
    var fontRequest: FontRequest? = request

    @JvmField
    var callback: EmojiCompat.MetadataRepoLoaderCallback? = null

    /**
     * Uses the constructor's request, not the fontRequest field, so clearing that field does not
     * change what is fetched; it blocks the calling thread and passes no cancellation signal.
     */
    fun fetchFont(): FontsContractCompat.FontInfo {
        val result = FontsContractCompat.fetchFonts(context, null, request)
        if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw RuntimeException("fetchFonts failed (${result.statusCode})")
        }
        return result.fonts.firstOrNull() ?: throw RuntimeException("fetchFonts failed (empty result)")
    }

    fun cleanUp() {
        synchronized(lock) {
            callback = null
        }
    }
}

/** MetadataRepo reads the emoji metadata from the mapped font file itself (its list reader is package-private). */
object MetadataReader {
    fun read(buffer: ByteBuffer): ByteBuffer = buffer
}
