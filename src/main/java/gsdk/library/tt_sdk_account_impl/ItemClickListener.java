package gsdk.library.tt_sdk_account_impl;

import android.view.View;

/** A list row's tap: the view and the row's position. */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
