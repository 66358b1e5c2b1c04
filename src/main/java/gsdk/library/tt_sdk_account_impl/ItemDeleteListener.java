package gsdk.library.tt_sdk_account_impl;

/** A history row's delete button: the row's position. */
public interface ItemDeleteListener {
    void onItemDelete(int position);
}
