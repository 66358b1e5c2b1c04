/*
 * Lets ViewModelProviders create BindVisitorViewModel with a repository; any other class falls
 * back to NewInstanceFactory's no-argument construction.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class BindVisitorViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public static BindVisitorViewModelFactory instance;
    public AccountRepository repository;

    /**
     * A lazy singleton without synchronization. After the first call the repository argument is
     * ignored, and the first instance, still holding its original repository, is returned.
     */
    public static BindVisitorViewModelFactory getInstance(AccountRepository repository) {
        if (instance == null) {
            instance = new BindVisitorViewModelFactory(repository);
        }
        return instance;
    }

    public BindVisitorViewModelFactory(AccountRepository repository) {
        this.repository = repository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also matches requests for supertypes of BindVisitorViewModel, such as
        // ViewModel.
        if (modelClass.isAssignableFrom(BindVisitorViewModel.class)) {
            return (T) new BindVisitorViewModel(repository);
        }
        return super.create(modelClass);
    }
}
