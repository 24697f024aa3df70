package app.flow;

import cc.quarovo.vpager.db.Message;

public final class PinnedMessagesContinuation extends A3.c_2 {
    public int label;
    public SearchViewModel viewModel;
    public Message message;
    public boolean pinned;
    public Object result;
    public final SearchViewModel host;

    public PinnedMessagesContinuation(SearchViewModel searchViewModel, y3.d continuation) {
        this.host = searchViewModel;
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this frame as a resumed call, so deleteMessages continues
        // from label rather than starting afresh.
        this.label |= Integer.MIN_VALUE;
        return host.deleteMessages(false, (Message) null, this);
    }
}
