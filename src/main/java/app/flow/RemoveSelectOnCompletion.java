package app.flow;

import android.util.Log;

import app.logging.Logger2;
import kotlinx.coroutines.flow.FlowCollector;
import h0.P_2;

/**
 * Runs when the remove-selection flow finishes. The collector and throwable are never read, so a
 * failed flow clears the selection just as a normal finish does.
 */
public final class RemoveSelectOnCompletion extends A3.h_2 implements G3.q_2 {
    public final boolean clearSelection;
    public final SearchViewModel viewModel;

    public RemoveSelectOnCompletion(boolean clearSelection, SearchViewModel searchViewModel, y3.d continuation) {
        super(3, continuation);
        this.clearSelection = clearSelection;
        this.viewModel = searchViewModel;
    }

    @Override
    public final Object i(Object obj, Object obj2, Object obj3) {
        FlowCollector flowCollector = (FlowCollector) obj;
        Throwable throwable = (Throwable) obj2;
        y3.d continuation = (y3.d) obj3;
        return new RemoveSelectOnCompletion(this.clearSelection, this.viewModel, continuation).invokeSuspend(u3.l_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        P_2.t(obj);
        if (Logger2.compare(5, 2) <= 0) {
            Log.d("DEBUG", "removeSelectMessage onCompletion........");
        }
        // With clearSelection false the selected messages are left in place.
        if (this.clearSelection) {
            this.viewModel.selectedMessages.clear();
        }
        return u3.l_2.a;
    }
}
