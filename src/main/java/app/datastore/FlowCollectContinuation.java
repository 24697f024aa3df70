/*
 * Frame for a suspended StoreSupport.iterateAll call, holding the iterator and the current element
 * between resumptions. Resuming saves the result, sets the top bit of state and re-enters
 * iterateAll with null arguments and this frame.
 */
package app.datastore;

import app.coroutines.InterceptedContinuation;
import kotlin.coroutines.Continuation;
import app.support.StoreSupport;

import java.io.Serializable;
import java.util.Iterator;

public final class FlowCollectContinuation extends InterceptedContinuation {
    public Iterator iterator;
    public Serializable current;
    public Object result;
    public int state;

    public FlowCollectContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return StoreSupport.iterateAll(null, null, this);
    }
}
