package app.flow;

import java.util.Objects;

import cc.quarovo.vpager.model.ResultBean;

import app.auth.ErrorResult;
import app.auth.LogoutResult;
import app.auth.RepositoryResult;
import app.auth.SuccessResult;
import h0.P_2;

/**
 * Turns each repository result into a ResultBean for the base view state. Result types not matched
 * below are dropped without a report.
 */
public final class ResultMessageHandler extends A3.h_2 implements G3.p {
    public Object result;
    public final SearchViewModel viewModel;

    public ResultMessageHandler(SearchViewModel searchViewModel, y3.d continuation) {
        super(2, continuation);
        this.viewModel = searchViewModel;
    }

    @Override
    public final y3.d create(Object obj, y3.d continuation) {
        ResultMessageHandler resultMessageHandler = new ResultMessageHandler(this.viewModel, continuation);
        resultMessageHandler.result = obj;
        return resultMessageHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        P_2.t(obj);
        RepositoryResult repositoryResult = (RepositoryResult) this.result;
        if (repositoryResult instanceof SuccessResult) {
            ResultBean resultBean = (ResultBean) ((SuccessResult) repositoryResult).data;
            // Code 1 counts as success and is not reported. Any other code in a successful result
            // still goes to the view state.
            if (resultBean.getResultCode() != 1) {
                this.viewModel.baseViewState.h(resultBean);
            }
        } else if (repositoryResult instanceof LogoutResult) {
            // A logout is reported with code -1 and the logout message.
            this.viewModel.baseViewState.h(new ResultBean(-1, ((LogoutResult) repositoryResult).message, (String) null, 4, null));
        } else if (repositoryResult instanceof ErrorResult) {
            // Errors are reported with code -2. An exception with a null message is shown as
            // Unknown Error.
            this.viewModel.baseViewState.h(new ResultBean(-2, Objects.toString(((ErrorResult) repositoryResult).exception.getMessage(), "Unknown Error"), (String) null, 4, null));
        }
        return u3.l_2.a;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        return ((ResultMessageHandler) create((RepositoryResult) obj, (y3.d) obj2)).invokeSuspend(u3.l_2.a);
    }
}
