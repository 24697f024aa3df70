package pool

import java.util.concurrent.atomic.AtomicReference

/**
 * Each thread uses the bucket picked by its id masked with bucketCount - 1, so the count must be a
 * power of two. For example, 6 processors give highestOneBit(11) = 8 buckets.
 */
object SegmentPool
{
    /** The maximum number of bytes to pool. */
    const val MAX_SIZE = 64 * 1024 // 64 KiB.

    /** A sentinel segment marking a bucket as locked while a thread takes from it. */
    val LOCK = Segment(ByteArray(0), 0, 0, shared = false, owner = false)

    /**
     * The number of hash buckets. This number is a power of two derived from the number of
     * available processors.
     */
    val bucketCount = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1)

    /** A hash map of lock-free stacks of segments. */
    val buckets = Array(this.bucketCount) { AtomicReference<Segment?>() }


    /**
     * Either returns a new segment, or recycles one from the pool.
     *
     * @return a new segment, or recycles one from the pool.
     */
    fun take(): Segment
    {
        // Get the only stack that will be used for this thread.
        val stack: AtomicReference<Segment?> = this.buckets[(Thread.currentThread().id and (this.bucketCount - 1L)).toInt()]

        // Read the top of the stack without blocking.
        // We use getAndSet() to 'lock' the stack.
        val first: Segment? = stack.getAndSet(this.LOCK)

        when
        {
            // take() holds this bucket, so a fresh segment is returned rather than waiting.
            first === this.LOCK ->
            {
                // Another thread holds the lock. A new segment will be allocated.
                return Segment()
            }

            // getAndSet stored LOCK over null, so null must be put back or the bucket stays
            // locked.
            first == null ->
            {
                // The stack was empty. We need to unlock it manually because we locked the absence of a seg.
                stack.set(null)

                // A new segment will be allocated.
                return Segment()
            }

            else ->
            {
                // Unlock the stack with the rest of it, and return the segment.
                stack.set(first.next)
                // The segment leaves detached, and limit is cleared because it held the stack's
                // byte count.
                first.next = null
                first.limit = 0
                return first
            }
        }
    }


    /**
     * Returns [segment] to this pool.
     *
     * @param segment data segment
     */
    fun recycle(segment: Segment)
    {
        // Only unlinked segments may be pooled.
        require(segment.next == null && segment.prev == null) { "Failed requirement." }
        if (segment.shared) return  // This segment cannot be recycled.

        // Get the only stack that will be used for this thread.
        val stack: AtomicReference<Segment?> = this.buckets[(Thread.currentThread().id and (this.bucketCount - 1L)).toInt()]

        // Read the top of the stack without blocking.
        val first: Segment? = stack.get()

        when  // Another thread holds the lock; drop the segment.
        {
            // recycle() never waits for the lock; the segment is left to the garbage collector.
            first === this.LOCK -> return

            else ->
            {
                // An empty stack counts as 0 bytes.
                val limit = first?.limit ?: 0

                when
                {
                    // Each pooled segment adds Segment.SIZE to the top's limit, so pooling stops
                    // at MAX_SIZE.
                    limit >= SegmentPool.MAX_SIZE -> return  // This stack is already full.

                    else ->
                    {
                        segment.next = first
                        segment.pos = 0
                        // The limit of the top segment holds the byte count of the whole stack.
                        segment.limit = limit + Segment.SIZE

                        // If the top changes before the swap, the segment is unlinked and dropped
                        // rather than retried.
                        while (!stack.compareAndSet(first, segment))
                        {
                            if (stack.get() != first)
                            {
                                segment.next = null
                                break
                            }
                        }
                    }
                }
            }
        }
    }
}
