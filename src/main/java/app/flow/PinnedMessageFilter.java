/*
 * Suspend predicate for filtering a Message flow: it keeps everything while the view model is not
 * in selecting mode and only pinned messages while it is. create binds the incoming message to a
 * fresh instance, and invoke runs it at once.
 */
package app.flow;

import cc.quarovo.vpager.db.Message;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class PinnedMessageFilter extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object item;
    public final SearchViewModel viewModel;

    public PinnedMessageFilter(SearchViewModel searchViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = searchViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PinnedMessageFilter pinnedMessageFilter = new PinnedMessageFilter(this.viewModel, continuation);
        pinnedMessageFilter.item = obj;
        return pinnedMessageFilter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Message message = (Message) this.item;
        // Example: with isSelecting() false every message passes; with it true, a message with
        // getPinned() == 1 passes and one with 0 is dropped.
        return Boolean.valueOf(!this.viewModel.isSelecting() || message.getPinned() == 1);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a Message, or the cast throws ClassCastException.
        return ((PinnedMessageFilter) create((Message) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
