/*
 * Returns ThreadLocalRandom.current(), so each calling thread gets its own generator and none is
 * shared.
 */
package random.threadlocal

import random.provider.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

// 사용자 정의 RandomProvider: ThreadLocalRandom 사용
class ThreadLocalRandomProvider : RandomProvider() {
    override fun getRandom(): Random = ThreadLocalRandom.current()
}
