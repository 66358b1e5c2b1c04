/*
 * RecyclerView adapter that shows one icon-and-name cell per LoginPlatform. The constructor copies
 * the given list. Each holder binds one platform and keeps it. A tap records the holder's adapter
 * position in onClickItem, sets authClick, then calls that platform's onClickAction with the view
 * and position. The compact flag chooses between the inflated layout unchanged and a larger 40dp
 * icon with 15dp side margins and a 14dp gap above the name.
 */
package gsdk.library.tt_sdk_account_impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.util.DpUtils;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.impl.R;

import java.util.ArrayList;
import java.util.List;

public class LoginMethodAdapter extends RecyclerView.Adapter<LoginMethodAdapter.LoginMethodViewHolder> {
    /**
     * The caller's items are copied into a new list, so later additions or removals in the
     * caller's list do not reach the adapter.
     */
    public List<LoginPlatform> items = new ArrayList<>();
    /**
     * Holds -1 until the first tap. After that it holds the last tapped adapter position, which is
     * RecyclerView.NO_POSITION (-1) if the holder had no position at tap time.
     */
    public int onClickItem = -1;
    /**
     * Starts false and is set true on each tap. Nothing in this class sets it back to false.
     */
    public boolean authClick;
    public boolean compact;

    public LoginMethodAdapter(List<LoginPlatform> items, boolean compact) {
        this.items.addAll(items);
        this.compact = compact;
    }

    public int getOnClickItem() {
        return onClickItem;
    }

    public boolean isAuthClick() {
        return authClick;
    }

    public void setOnClickItem(int onClickItem) {
        this.onClickItem = onClickItem;
    }

    public void setAuthClick(boolean authClick) {
        this.authClick = authClick;
    }

    @NonNull
    @Override
    public LoginMethodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_login_method, parent, false);

        return new LoginMethodViewHolder(view, compact);
    }

    @Override
    public void onBindViewHolder(@NonNull LoginMethodViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A non-static inner class, so onClick can write the adapter's onClickItem and authClick
     * through the outer setters.
     */
    public class LoginMethodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final Context context;

        public final ImageView iconView;
        public final TextView nameView;
        public LoginPlatform item;

        public LoginMethodViewHolder(@NonNull View itemView, boolean compact) {
            super(itemView);
            context = itemView.getContext();
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            // In non-compact mode, dp values are turned into pixels for each new holder. Casting
            // nameView's layout params to LinearLayout.LayoutParams requires its parent in
            // item_login_method to be a LinearLayout; otherwise a ClassCastException is thrown
            // here.
            if (!compact) {
                setViewLayoutParams(iconView, DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), 40),
                        DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), 40));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nameView.getLayoutParams();
                params.setMargins(0, DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), 14), 0, 0);
                nameView.setLayoutParams(params);
            }
            itemView.setOnClickListener(this);
        }

        public void bind(LoginPlatform platform) {
            iconView.setImageDrawable(context.getResources().getDrawable(platform.getIcon()));
            nameView.setText(platform.getName());
            // The platform is kept so onClick can delegate to it. It stays null until bind has
            // run.
            this.item = platform;
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The position and flag are stored before onClickAction runs, so the callback can
            // already read them through getOnClickItem and isAuthClick.
            setOnClickItem(position);
            setAuthClick(true);
            item.onClickAction(view, position);
        }
    }

    /**
     * Requires the view's parent to be a LinearLayout. If the size already matches, nothing
     * changes, margins included. Otherwise the new size and 15dp left and right margins are
     * applied together.
     */
    public static void setViewLayoutParams(View view, int width, int height) {
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (linearLayoutParams.height != height || linearLayoutParams.width != width) {
            linearLayoutParams.width = width;
            linearLayoutParams.height = height;
            linearLayoutParams.setMargins(DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), 15), 0, DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), 15), 0);
            view.setLayoutParams(linearLayoutParams);
        }
    }

}
