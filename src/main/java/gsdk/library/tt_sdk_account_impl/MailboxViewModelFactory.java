/*
 * Creates MailboxViewModel with a MailboxRepository and keeps one shared factory in a static
 * field.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class MailboxViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    public MailboxRepository mailboxRepository;
    public static MailboxViewModelFactory instance;

    /**
     * The repository from the first call is kept. Later calls return that same factory and ignore
     * their argument.
     */
    public static MailboxViewModelFactory getInstance(MailboxRepository mailboxRepository) {
        if (instance == null) {
            instance = new MailboxViewModelFactory(mailboxRepository);
        }
        return instance;
    }

    public MailboxViewModelFactory(MailboxRepository mailboxRepository) {
        this.mailboxRepository = mailboxRepository;

    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // As in the history factory, a supertype request also gets a MailboxViewModel, and other
        // classes go to NewInstanceFactory.
        if (modelClass.isAssignableFrom(MailboxViewModel.class)) {
            return (T) new MailboxViewModel(mailboxRepository);
        }
        return super.create(modelClass);
    }
}
