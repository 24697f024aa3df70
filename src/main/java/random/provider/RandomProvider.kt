/*
 * Subclasses decide which Random instance each call to getRandom returns.
 */
package random.provider

import java.util.Random

// The base its subclasses override: each supplies the java.util.Random it draws from.
abstract class RandomProvider {
    abstract fun getRandom(): Random
}
