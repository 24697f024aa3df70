package app.flow;

import app.datastore.MappedFlowCollector;

public final class FlowCollectContinuation1 extends A3.c_2 {
    public final MappedFlowCollector collector;
    public int flags;
    public Object result;

    public FlowCollectContinuation1(MappedFlowCollector collector, y3.d continuation) {
        this.collector = collector;
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumed call, so emit continues from its saved state instead of
        // restarting.
        this.flags |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
