/*
 * Suspending two-argument predicate that compares a store state with the one captured at
 * construction. invoke builds a fresh copy that holds the first argument and runs it at once.
 */
package app.datastore;

import app.coroutines.ArityLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SameValueFilter extends ArityLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final StoreState expected;

    public SameValueFilter(StoreState expected, Continuation continuation) {
        super(2, continuation);
        this.expected = expected;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SameValueFilter filter = new SameValueFilter(this.expected, continuation);
        filter.value = obj;
        return filter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows the failure if this resumption carries one.
        ResultKt.throwOnFailure(obj);
        StoreState value = (StoreState) this.value;
        StoreState expected = this.expected;
        // True only when the value is the very same object as expected and expected is neither an
        // ImmutableDataCheck nor a TerminalState. Two equal but distinct objects give false.
        return Boolean.valueOf(!(expected instanceof ImmutableDataCheck) && !(expected instanceof TerminalState) && value == expected);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SameValueFilter) this.create((StoreState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
