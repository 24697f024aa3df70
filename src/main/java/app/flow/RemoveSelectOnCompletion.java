/*
 * Completion callback for a flow that logs at debug level and, when clearSelection is set, empties
 * the view model's selected messages. It runs the same way whether the flow ended normally or with
 * an exception, since the throwable is never read.
 */
package app.flow;

import android.util.Log;

import app.logging.Logger;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

public final class RemoveSelectOnCompletion extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public final boolean clearSelection;
    public final SearchViewModel viewModel;

    public RemoveSelectOnCompletion(boolean clearSelection, SearchViewModel searchViewModel, Continuation continuation) {
        super(3, continuation);
        this.clearSelection = clearSelection;
        this.viewModel = searchViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        FlowCollector flowCollector = (FlowCollector) obj;
        Throwable throwable = (Throwable) obj2;
        Continuation continuation = (Continuation) obj3;
        // Collector and throwable are cast and then ignored; each call builds a new instance on
        // the given continuation and runs it immediately.
        return new RemoveSelectOnCompletion(this.clearSelection, this.viewModel, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Logging happens only when Logger.compare(5, 2) is not positive.
        if (Logger.compare(5, 2) <= 0) {
            Log.d("DEBUG", "removeSelectMessage onCompletion........");
        }
        // With clearSelection false the selection is left untouched.
        if (this.clearSelection) {
            this.viewModel.getSelectedMessages().clear();
        }
        return Unit.INSTANCE;
    }
}
