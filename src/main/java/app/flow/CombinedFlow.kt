/*
 * Acts as a single Flow whose collection strategy is picked by kind. Kind 0 and any kind other
 * than 1 or 2 feed the upstream flow into a TransformCollector, with either a SearchViewModel or a
 * ResultFilter. Kind 1 hands upstream errors to a handler. Kind 2 combines an array of flows and
 * passes each set of latest values to a SwitchMapCombine of kind 2.
 */
package app.flow

import app.settings.ResultFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combineTransform

class CombinedFlow(private val kind: Int, private val source: Any?, private val arg: Any?) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        val delegate = this.source
        val aux = this.arg
        when (kind) {
            0 -> {
                // Source must be a Flow and arg a SearchViewModel. Both casts are unchecked, so a
                // mismatch fails only when the flow is collected.
                with(delegate as Flow<Any?>) {
                    collect(TransformCollector(collector, 0, aux as SearchViewModel))
                }
            }
            1 -> {
                // an upstream failure is handed to the handler, which may still emit
                val handler = aux as suspend (FlowCollector<Any?>, Throwable) -> Unit
                (delegate as Flow<Any?>).catch { err -> handler(this, err) }.collect(collector)
            }
            2 -> {
                val sources = delegate as Array<Flow<Any?>>
                // SwitchMapCombine kind 2 reads args[0] through args[2], so sources needs at least
                // three flows.
                val transform = SwitchMapCombine(2, aux)
                // combineTransform waits until every source has emitted once, then reruns on each
                // new value.
                combineTransform<Any?, Any?>(*sources) { args ->
                    transform(this, args)
                }.collect(collector)
            }
            else -> {
                with(delegate as Flow<Any?>) {
                    collect(TransformCollector(collector, 6, aux as ResultFilter))
                }
            }
        }
    }
}
