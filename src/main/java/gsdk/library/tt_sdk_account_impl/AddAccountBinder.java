/*
 * Binds a list row that shows only an "add new account" button; the String item carries no data.
 * onCreateViewHolder inflates item_add_new_account and gives each holder the binder's
 * clickListener, which receives button clicks with the row's adapter position. The activity field
 * is only stored.
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.module.account.impl.R;

import me.drakeet.multitype.ItemViewBinder;

public class AddAccountBinder extends ItemViewBinder<String, AddAccountBinder.AddAccountViewHolder> {
    public ItemClickListener clickListener;

    public Activity activity;

    public AddAccountBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public AddAccountBinder(ItemClickListener clickListener, Activity activity) {
        this.clickListener = clickListener;
        this.activity = activity;
    }


    @NonNull
    @Override
    public AddAccountBinder.AddAccountViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_add_new_account, parent, false);

        // The listener is captured when the holder is created, so reassigning clickListener later
        // does not reach existing holders.
        return new AddAccountViewHolder(view, clickListener);
    }

    /**
     * Left empty because the row is static and nothing depends on the item.
     */
    @Override
    public void onBindViewHolder(@NonNull AddAccountBinder.AddAccountViewHolder holder, @NonNull String item) {

    }


    public static class AddAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ItemClickListener clickListener;
        public Button addButton;

        public AddAccountViewHolder(@NonNull View itemView, ItemClickListener listener) {
            super(itemView);
            addButton = itemView.findViewById(R.id.btn_add_new);
            clickListener = listener;
            // Only the button, not the whole row, triggers the listener.
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) for a holder that is
                // being removed; listeners get that value unchanged.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
