/*
 * Resume frame for a suspended SearchViewModel.deleteMessages call; resuming calls that method
 * again with this object.
 */
package app.flow;

import cc.quarovo.vpager.db.Message;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PinnedMessagesContinuation extends ContinuationImpl {
    public int label;
    public SearchViewModel viewModel;
    public Message message;
    public boolean pinned;
    public Object result;
    public final SearchViewModel host;

    public PinnedMessagesContinuation(SearchViewModel searchViewModel, Continuation continuation) {
        super(continuation);
        this.host = searchViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the resumed value and sets the sign bit of label as the resume marker; false and
        // null go in as the arguments.
        this.label |= Integer.MIN_VALUE;
        return host.deleteMessages(false, (Message) null, this);
    }
}
