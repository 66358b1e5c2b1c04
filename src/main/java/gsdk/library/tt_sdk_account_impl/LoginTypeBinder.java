/*
 * Fills RecyclerView rows for LoginTypeItem through the multitype ItemViewBinder contract.
 * onCreateViewHolder inflates item_bind_account_management and gives each LoginTypeViewHolder the
 * binder's ItemClickListener. onBindViewHolder passes the item and its adapter position to the
 * holder's bind. bind chooses the status text and color from the binder's bindPosition,
 * item.isBind, AccountConfig.BindStatusFlags.multiBindStatus and the cloud value is_can_unbind. A
 * click reports the holder's current adapter position to the listener.
 */
package gsdk.library.tt_sdk_account_impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.sdk.module.utils.RTLUtils;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class LoginTypeBinder extends ItemViewBinder<LoginTypeItem, LoginTypeBinder.LoginTypeViewHolder> {

    /**
     * Sentinel value for bindPosition. When it matches and multiBindStatus is off, every row shows
     * the go-to-bind text.
     */
    public int noBind = -1;
    /**
     * Every holder reads this at bind time, not at creation.
     */
    public int bindPosition;

    @NonNull
    @Override
    public LoginTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                  @NonNull ViewGroup parent) {

        return createViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull LoginTypeViewHolder holder,
                                 @NonNull LoginTypeItem item) {
        bindItem(holder, item);
    }

    public ItemClickListener itemClickListener;


    /**
     * bindPosition may be noBind (-1). The listener may be null, and then clicks are ignored.
     */
    public LoginTypeBinder(ItemClickListener itemClickListener, int bindPosition) {
        this.itemClickListener = itemClickListener;
        this.bindPosition = bindPosition;
    }

    /**
     * Affects only later binds; rows already on screen keep their text until the adapter rebinds
     * them.
     */
    public void setBindPosition(int bindPosition){
        this.bindPosition = bindPosition;
    }

    //create ViewHolder
    @NonNull
    public LoginTypeViewHolder createViewHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup root) {
        final View view =
                inflater.inflate(R.layout.item_bind_account_management, root,
                        false);
        return new LoginTypeViewHolder(view, itemClickListener);
    }

    public void bindItem(
            @NonNull LoginTypeViewHolder holder,
            @NonNull LoginTypeItem loginTypeItem) {
        // RecyclerView reports NO_POSITION (-1) as the adapter position while a holder has no
        // position.
        holder.bind(loginTypeItem, holder.getAdapterPosition());
    }

    /**
     * Non-static inner class, so bind can read the binder's bindPosition and noBind and the
     * constructor can call the binder's setIconDrawable.
     */
    public class LoginTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgIcon;
        public TextView authName;
        public TextView tvBindStatus;
        public Context context;
        public ImageView img_go;


        public ItemClickListener itemClickListener;

        public LoginTypeViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            context = itemView.getContext();
            imgIcon = itemView.findViewById(R.id.img_auth_icon);
            authName = itemView.findViewById(R.id.tv_auth_name);
            tvBindStatus = itemView.findViewById(R.id.tv_bind_state);
            img_go = itemView.findViewById(R.id.img_go);

            // The arrow icon is picked once per holder from the default locale's language. A
            // locale change shows only in holders created after it.
            if (RTLUtils.getInstance().isRTLLanguage(Locale.getDefault().getLanguage())) {
                setIconDrawable(img_go, R.drawable.icon_back_right_rtl);
            } else {
                setIconDrawable(img_go, R.drawable.icon_back_right);
            }

            this.itemClickListener = itemClickListener;
            // The whole row is clickable, and the holder itself handles the click.
            itemView.setOnClickListener(this);

        }


        public void bind(
                LoginTypeItem item, int pos) {
            LoginPlatform loginType = item.loginType;
            //set the icon
            imgIcon.setImageResource(loginType.getIcon());
            authName.setText(loginType.getName());

            // With multiBindStatus off and bindPosition equal to noBind, only the text is set and
            // the text color is left as it was. Otherwise a bound row shows unbind or has-bound,
            // chosen by is_can_unbind, when multiBindStatus is on, and has-bind when it is off. An
            // unbound row shows go-bind with multiBindStatus on or change-bind with it off, both
            // in gsdk_base_color_999999.
            if (bindPosition == noBind && !AccountConfig.BindStatusFlags.multiBindStatus) {
                tvBindStatus.setText(context.getResources().getString(R.string.gsdk_account_go_to_bind));
            } else {
                if (item.isBind) {
                    if(AccountConfig.BindStatusFlags.multiBindStatus){
                        // fetchValue returns Object, so the cast and unboxing require the cloud
                        // service to hold a non-null Boolean under is_can_unbind.
                        boolean isCanUnBind = (Boolean) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("is_can_unbind");
                        if(isCanUnBind) {
                            tvBindStatus.setText(context.getResources().getString(R.string.gsdk_account_unbind));
                            tvBindStatus.setTextColor(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getColor(R.color.gsdk_base_color_999999));
                        } else {
                            tvBindStatus.setText(context.getResources().getString(R.string.gsdk_account_has_bound));
                            tvBindStatus.setTextColor(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getColor(R.color.gsdk_account_has_bind));
                        }
                    } else {
                        tvBindStatus.setText(context.getResources().getString(R.string.gsdk_account_has_bind));
                        tvBindStatus.setTextColor(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getColor(R.color.gsdk_account_has_bind));
                    }
                } else {
                    if(AccountConfig.BindStatusFlags.multiBindStatus){
                        tvBindStatus.setText(context.getResources().getString(R.string.gsdk_account_go_bind));
                        tvBindStatus.setTextColor(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getColor(R.color.gsdk_base_color_999999));
                    } else {
                        tvBindStatus.setText(context.getResources().getString(R.string.gsdk_account_change_bind));
                        tvBindStatus.setTextColor(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getColor(R.color.gsdk_base_color_999999));
                    }
                }
            }
        }


        @Override
        public void onClick(View view) {
            if (this.itemClickListener != null) {
                // Reports the position at click time, which can differ from the position at bind
                // time once items have moved.
                this.itemClickListener.onItemClick(view, this.getAdapterPosition());
            }
        }
    }


    /**
     * Loads the drawable from the application context's resources, not the view's, and does
     * nothing if the context, its resources, the drawable or the view is null.
     */
    private void setIconDrawable(ImageView imageView, int resId) {
        final Drawable drawable;
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() != null && ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources() != null) {
            drawable = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getDrawable(resId);
            if (drawable != null && imageView != null) {
                imageView.setImageDrawable(drawable);
            }
        }
    }



}
