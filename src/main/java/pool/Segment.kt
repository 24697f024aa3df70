/*
 * Readable bytes run from pos up to limit: with pos 100 and limit 300, 200 bytes remain. The
 * no-argument constructor gives an empty segment that owns its array.
 */
package pool

// A pooled byte segment (okio's Segment is internal): data between pos and limit, links to its
// neighbours, and whether it shares its data or owns it. A new one holds SIZE bytes.
class Segment(val data: ByteArray, var pos: Int, var limit: Int, val shared: Boolean, val owner: Boolean) {
    constructor() : this(ByteArray(SIZE), 0, 0, shared = false, owner = true)

    var next: Segment? = null
    var prev: Segment? = null

    companion object {
        const val SIZE = 8192
    }
}
