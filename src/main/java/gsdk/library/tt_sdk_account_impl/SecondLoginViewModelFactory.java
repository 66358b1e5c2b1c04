/*
 * Builds SecondLoginViewModel with the SecondEnterRepository given to the factory; unrecognized
 * classes fall through to NewInstanceFactory.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SecondLoginViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public SecondEnterRepository repository;

    public SecondLoginViewModelFactory(SecondEnterRepository repository) {
        this.repository = repository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertype requests such as ViewModel.
        if (modelClass.isAssignableFrom(SecondLoginViewModel.class)) {
            return (T) new SecondLoginViewModel(repository);
        }
        return super.create(modelClass);
    }
}
