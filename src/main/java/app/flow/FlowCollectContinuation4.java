/*
 * Resume frame for MessageFlowCollector.emit; resuming calls emit again with this object so it
 * continues where it suspended.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectContinuation4 extends ContinuationImpl {
    public final MessageFlowCollector collector;
    public int flags;
    public Object result;

    public FlowCollectContinuation4(MessageFlowCollector collector, Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on flags marks a resume, and result holds the value that came back.
        this.flags |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
