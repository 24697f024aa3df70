/*
 * Builds LoginViewModel instances that need both the application and a LoginService, which the
 * stock Android factory cannot pass.
 */
package app.login;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory;

import app.auth.LoginService;

public final class ViewModelFactory extends AndroidViewModelFactory {
    public final Application application;
    public final LoginService loginService;

    public ViewModelFactory(Application application, LoginService loginService) {
        super(application);
        this.application = application;
        this.loginService = loginService;
    }

    @Override
    public final ViewModel create(Class clazz) {
        // Accepts any class that LoginViewModel can be assigned to, such as a superclass of it,
        // and rejects every other class with IllegalArgumentException.
        if (!clazz.isAssignableFrom(LoginViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return new LoginViewModel(application, loginService);
    }
}
