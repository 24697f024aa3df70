/*
 * Gives each thread its own lazily created java.util.Random.
 */
package random.provider

import java.util.Random

class StoredRandomProvider : RandomProvider() {
    val storage = ThreadLocal.withInitial { Random() }
    override fun getRandom(): Random = storage.get()
}
