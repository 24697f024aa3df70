package app.flow;

import android.os.Bundle;

import cc.quarovo.vpager.R;
import cc.quarovo.vpager.ui.message.MessageListFragment;
import app.viewmodel.DependencyProvider;
import h0.P_2;

/**
 * Clears the settings store, then opens the global error screen with the app bar hidden and the
 * given message.
 */
public final class ShowListErrorAction extends A3.h_2 implements G3.p {
    public final MessageListFragment fragment;
    public final String errorMessage;

    public ShowListErrorAction(MessageListFragment messageListFragment, String str, y3.d continuation) {
        super(2, continuation);
        this.fragment = messageListFragment;
        this.errorMessage = str;
    }

    @Override
    public final y3.d create(Object obj, y3.d continuation) {
        return new ShowListErrorAction(this.fragment, this.errorMessage, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        P_2.t(obj);
        DependencyProvider.provideSettingsStore(this.fragment.R()).clear();
        Bundle bundle = new Bundle();
        // Bundle keys are matched by name on the receiving side, so rename them in both places
        // together.
        bundle.putBoolean("ShowAppBar", false);
        bundle.putString("errorMsg", this.errorMessage);
        i1.a_2.p(this.fragment).l(R.id.action_global_error_fragment, bundle);
        return u3.l_2.a;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        return ((ShowListErrorAction) create((P3.A_2) obj, (y3.d) obj2)).invokeSuspend(u3.l_2.a);
    }
}
