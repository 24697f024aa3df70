package app.datastore;

import app.coroutines.InterceptedContinuation;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowTransformContinuation extends InterceptedContinuation {
    public int state;
    public Object result;

    public final FlowCollector store;

    public FlowTransformContinuation(FlowCollector store, Continuation continuation) {
        super(continuation);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Stores the resume value and sets the sign bit of state to mark a resumption for emit.
        return store.emit(null, this);
    }
}
