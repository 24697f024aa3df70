/*
 * Frame for a suspended emit on the held FlowCollector. Resuming records the result, sets the top
 * bit of state and calls emit again with a null value and this frame as continuation.
 */
package app.datastore;

import app.coroutines.InterceptedContinuation;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowTransformContinuation extends InterceptedContinuation {
    public int state;
    public Object result;

    public final FlowCollector collector;

    public FlowTransformContinuation(FlowCollector collector, Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return collector.emit(null, this);
    }
}
