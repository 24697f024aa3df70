/*
 * Resume frame for a suspended MappedFlowCollector.emit call; resuming passes this object back
 * into the collector's emit.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.datastore.MappedFlowCollector;

public final class FlowCollectContinuation2 extends ContinuationImpl {
    public final MappedFlowCollector collector;
    public int flags;
    public Object result;

    public FlowCollectContinuation2(MappedFlowCollector collector, Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the frame as resumed through the sign bit of flags, so emit receives this existing
        // object rather than a fresh call, with the value kept in result.
        this.flags |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
