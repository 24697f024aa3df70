package emoji

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.emoji2.text.EmojiCompat
import java.nio.ByteBuffer

/**
 * The state of an emoji font request (FontRequestEmojiCompatConfig keeps its loader private):
 * context [a], the helper [c] that asks for the font, the lock [d] and the callback [h] the
 * loaded data goes to. d() fetches the font, b() lets go of the callback.
 */
class FontMetadataLoader(@JvmField val a: Context, private val request: FontRequest) {
    @JvmField
    val d = Any()

    @JvmField
    var c: FontRequest? = request

    @JvmField
    var h: EmojiCompat.MetadataRepoLoaderCallback? = null

    fun d(): FontsContractCompat.FontInfo {
        val result = FontsContractCompat.fetchFonts(a, null, request)
        if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw RuntimeException("fetchFonts failed (${result.statusCode})")
        }
        return result.fonts.firstOrNull() ?: throw RuntimeException("fetchFonts failed (empty result)")
    }

    fun b() {
        synchronized(d) {
            h = null
        }
    }
}

/** MetadataRepo reads the emoji metadata from the mapped font file itself (its list reader is package-private). */
object MetadataReader {
    fun read(buffer: ByteBuffer): ByteBuffer = buffer
}
