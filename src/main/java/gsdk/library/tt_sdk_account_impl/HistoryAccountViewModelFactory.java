/*
 * Builds HistoryAccountViewModel with the repository given to the factory, because the default
 * factory can only call a no-argument constructor. Any other class is passed on to
 * NewInstanceFactory.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class HistoryAccountViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    public AccountRepository3 accountRepository;

    public HistoryAccountViewModelFactory(AccountRepository3 accountRepository) {
        this.accountRepository = accountRepository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel, which then
        // receives a HistoryAccountViewModel.
        if (modelClass.isAssignableFrom(HistoryAccountViewModel.class)) {
            return (T) new HistoryAccountViewModel(accountRepository);
        }
        return super.create(modelClass);
    }
}
