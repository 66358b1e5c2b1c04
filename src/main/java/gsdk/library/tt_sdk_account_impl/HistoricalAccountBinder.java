/*
 * Binds saved accounts (UserInfoData) into rows of a RecyclerView list. The binder inflates each
 * row and passes its click and delete listeners to an AccountViewHolder. The holder sends clicks
 * on the delete icon to the delete listener and clicks elsewhere on the row to the click listener,
 * each with the adapter position. Binding picks an icon and a display name from the user type, the
 * linked connect_infos and the build flavor. It also formats the last login time and shows the
 * recent tag only on the first row.
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.UserInfoData;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class HistoricalAccountBinder extends ItemViewBinder<UserInfoData, HistoricalAccountBinder.AccountViewHolder> {

    public ItemDeleteListener deleteListener;
    public ItemClickListener clickListener;
    /**
     * Null when the two-argument constructor is used.
     */
    public Activity activity;

    public HistoricalAccountBinder(ItemClickListener itemClickListener, ItemDeleteListener deleteListener) {
        super();
        this.deleteListener = deleteListener;
        this.clickListener = itemClickListener;
    }

    public HistoricalAccountBinder(ItemClickListener itemClickListener, ItemDeleteListener deleteListener, Activity activity) {
        super();
        this.deleteListener = deleteListener;
        this.clickListener = itemClickListener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_historical_account, parent, false);

        return new AccountViewHolder(view, clickListener, deleteListener);
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder viewHolder, @NonNull UserInfoData data) {
        Context context = viewHolder.itemView.getContext();
        Drawable icon;
        // For i18n builds with user type 1, the icon comes from the linked accounts. Exactly one
        // link plus a non-empty accountCode uses type 100; otherwise the last link's type is used,
        // so links of types 5 and 7 give the icon for 7. With no links, it falls back to the
        // account's own type.
        if (FlavorUtilKt.isI18nFlavor() && data.userType == 1) {
            if (data.connect_infos != null && data.connect_infos.size() > 0) {
                if (data.connect_infos.size() == 1 && !TextUtils.isEmpty(data.accountCode)) {
                    icon = AccountIconHelper.getIconIdByUserType(context, 100);
                } else {
                    icon = AccountIconHelper.getIconIdByUserType(context, data.connect_infos.get(data.connect_infos.size() - 1).user_type);
                }
            } else {
                icon = AccountIconHelper.getIconIdByUserType(context, data.userType);
            }
        } else {
            icon = AccountIconHelper.getIconIdByUserType(context, data.userType);
        }
        // iconView is looked up only in i18n builds, so this flavor guard keeps other builds from
        // touching it. A null icon leaves the layout's image unchanged.
        if (FlavorUtilKt.isI18nFlavor() && icon != null) {
            viewHolder.iconView.setImageDrawable(icon);
        }
        // The login time is always formatted with the English locale, then inserted into the
        // localized template string.
        viewHolder.lastLoginTimeView.setText(String.format(context.getString(R.string.gsdk_account_last_login_time),
                TimeUtils.getYMDByLocale(data.loginTime, Locale.ENGLISH)));
        // User type 2 shows the stored mobile number when there is one, else the nickname.
        if (data.userType == 2) {
            if (TextUtils.isEmpty(data.mobile)) {
                viewHolder.nicknameView.setText(data.nickname);
            } else {
                viewHolder.nicknameView.setText(data.mobile);//For users who log in by mobile phone number, replace the nickname with the phone number
            }
        } else {
            if (FlavorUtilKt.isI18nFlavor() && data.userType == 1) {
                // Follows the same last-link rule as the icon and shows the nickname of the last
                // entry in connect_infos.
                if (data.connect_infos != null && data.connect_infos.size() > 0) {
                    viewHolder.nicknameView.setText(data.connect_infos.get(data.connect_infos.size() - 1).nickname);
                } else {
                    viewHolder.nicknameView.setText(data.nickname);
                }
            } else {
                viewHolder.nicknameView.setText(data.nickname);
            }
        }
        // Only the row at adapter position 0 shows the recent tag. Every other row hides it with
        // GONE, so it takes no space.
        if (viewHolder.getAdapterPosition() == 0) {
            viewHolder.recentlyView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.recentlyView.setVisibility(View.GONE);
        }

    }

    public static class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView nicknameView;
        public TextView lastLoginTimeView;
        public ImageView deleteView;
        public TextView recentlyView;
        public ItemDeleteListener deleteListener;
        public ItemClickListener clickListener;

        public AccountViewHolder(@NonNull View itemView, ItemClickListener listener, ItemDeleteListener deleteListener) {
            super(itemView);
            // In other flavors iconView stays null. onBindViewHolder touches it only under the
            // same flavor check.
            if (FlavorUtilKt.isI18nFlavor()) {
                iconView = itemView.findViewById(R.id.img_icon);
            }
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            lastLoginTimeView = itemView.findViewById(R.id.tv_last_login_time);
            deleteView = itemView.findViewById(R.id.img_delete_account);
            recentlyView = itemView.findViewById(R.id.tv_recently);
            this.deleteListener = deleteListener;
            this.clickListener = listener;
            deleteView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * The delete listener is null-checked but the click listener is not, so a click listener
         * must be supplied. getAdapterPosition can be RecyclerView.NO_POSITION (-1) for a row
         * being removed, and that value is passed on as is.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.img_delete_account) {
                if (deleteListener != null) {
                    deleteListener.onItemDelete(getAdapterPosition());
                }
            } else {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
