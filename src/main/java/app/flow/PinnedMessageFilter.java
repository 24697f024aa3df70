package app.flow;

import cc.quarovo.vpager.db.Message;
import h0.P_2;

/**
 * A predicate run once per message. The message is handed in through create and read in
 * invokeSuspend.
 */
public final class PinnedMessageFilter extends A3.h_2 implements G3.p {
    public Object item;
    public final SearchViewModel viewModel;

    public PinnedMessageFilter(SearchViewModel searchViewModel, y3.d continuation) {
        super(2, continuation);
        this.viewModel = searchViewModel;
    }

    @Override
    public final y3.d create(Object obj, y3.d continuation) {
        PinnedMessageFilter pinnedMessageFilter = new PinnedMessageFilter(this.viewModel, continuation);
        pinnedMessageFilter.item = obj;
        return pinnedMessageFilter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        P_2.t(obj);
        Message message = (Message) this.item;
        // Outside selection mode every message passes. While selecting, only messages with pinned
        // equal to 1 pass.
        return Boolean.valueOf(!this.viewModel.isSelecting || message.getPinned() == 1);
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        return ((PinnedMessageFilter) create((Message) obj, (y3.d) obj2)).invokeSuspend(u3.l_2.a);
    }
}
