/*
 * Holds one boolean flag that lives as long as the owning ViewModelStore, so it survives
 * configuration changes.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.ViewModel;

public class DealedViewModel extends ViewModel {
    public boolean dealed;

    public boolean isDealed() {
        return dealed;
    }

    public void setDealed(boolean dealed) {
        this.dealed = dealed;
    }
}
