/*
 * Lets ViewModelProviders build LoginViewModel through its one-argument constructor, so the
 * repository is injected; other classes use the default no-argument path.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class LoginViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public AccountRepository2 service;

    public LoginViewModelFactory(AccountRepository2 service) {
        this.service = service;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            return (T) new LoginViewModel(service);
        }
        return super.create(modelClass);
    }
}
