/*
 * Turns a RepositoryResult into a ResultBean posted to the view model's live state. create binds
 * the result to a new instance and invoke runs it right away; success data is posted only when its
 * code is not 1, and a logout or error is reported with the code -1 or -2. A result of any other
 * type posts nothing.
 */
package app.flow;

import java.util.Objects;

import cc.quarovo.vpager.model.ResultBean;

import app.auth.ErrorResult;
import app.auth.LogoutResult;
import app.auth.RepositoryResult;
import app.auth.SuccessResult;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ResultMessageHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object result;
    public final SearchViewModel viewModel;

    public ResultMessageHandler(SearchViewModel searchViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = searchViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ResultMessageHandler resultMessageHandler = new ResultMessageHandler(this.viewModel, continuation);
        resultMessageHandler.result = obj;
        return resultMessageHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        RepositoryResult repositoryResult = (RepositoryResult) this.result;
        if (repositoryResult instanceof SuccessResult) {
            ResultBean resultBean = (ResultBean) ((SuccessResult) repositoryResult).getData();
            // A success whose resultCode is 1 is swallowed; any other code is forwarded unchanged,
            // e.g. code 0 is posted as is.
            if (resultBean.getResultCode() != 1) {
                this.viewModel.getLiveState().postValue(resultBean);
            }
        } else if (repositoryResult instanceof LogoutResult) {
            // Builds a logout bean with code -1, the logout message and no data.
            this.viewModel.getLiveState().postValue(new ResultBean(-1, ((LogoutResult) repositoryResult).getMessage(), null));
        } else if (repositoryResult instanceof ErrorResult) {
            // Builds an error bean with code -2; a null exception message becomes "Unknown Error".
            this.viewModel.getLiveState().postValue(new ResultBean(-2, Objects.toString(((ErrorResult) repositoryResult).getException().getMessage(), "Unknown Error"), null));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a RepositoryResult, or the cast throws ClassCastException.
        return ((ResultMessageHandler) create((RepositoryResult) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
