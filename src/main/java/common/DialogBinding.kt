package common

import android.graphics.Typeface
import androidx.emoji2.text.MetadataRepo
import java.nio.ByteBuffer

/** The emoji data of a font and its metadata (MetadataRepo's constructor is private). */
fun DialogBinding(typeface: Typeface, metadata: ByteBuffer): MetadataRepo = MetadataRepo.create(typeface, metadata)
