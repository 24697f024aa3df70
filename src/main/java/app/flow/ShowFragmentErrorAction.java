/*
 * Suspend action that drops saved credentials and moves a MessageFragment to the global error
 * screen with a message. create ignores its argument, so every run uses the fragment and message
 * given at construction.
 */
package app.flow;

import android.os.Bundle;

import cc.quarovo.vpager.R;
import cc.quarovo.vpager.ui.message.MessageFragment;
import app.viewmodel.DependencyProvider;
import androidx.navigation.fragment.NavHostFragment;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ShowFragmentErrorAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MessageFragment fragment;
    public final String errorMessage;

    public ShowFragmentErrorAction(MessageFragment messageFragment, String str, Continuation continuation) {
        super(2, continuation);
        this.fragment = messageFragment;
        this.errorMessage = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowFragmentErrorAction(this.fragment, this.errorMessage, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // requireContext throws IllegalStateException if the fragment is not attached, so
        // credentials are cleared only while it has a context.
        DependencyProvider.Companion.provideSettingsStore(this.fragment.requireContext()).clearSavedCredentials();
        Bundle bundle = new Bundle();
        // The error screen gets the app bar flag set to false and the message under errorMsg.
        bundle.putBoolean("ShowAppBar", false);
        bundle.putString("errorMsg", this.errorMessage);
        NavHostFragment.findNavController(this.fragment).navigate(R.id.action_global_error_fragment, bundle);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any argument is accepted, since only the continuation is used to build the next
        // instance.
        return ((ShowFragmentErrorAction) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
