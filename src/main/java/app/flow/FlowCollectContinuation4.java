package app.flow;

public final class FlowCollectContinuation4 extends A3.c_2 {
    public final MessageFlowCollector collector;
    public int flags;
    public Object result;

    public FlowCollectContinuation4(MessageFlowCollector collector, y3.d continuation) {
        this.collector = collector;
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumed call, so emit continues from saved state instead of
        // restarting.
        this.flags |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
