/*
 * RecyclerView adapter for a list of text-only login buttons, one per LoginPlatform, each styled
 * by its platform. The constructor copies the given list. Each holder sets the name, picks a
 * background drawable and text color from the platform enum, and keeps the platform. A tap records
 * the holder's adapter position in onClickItem, sets authClick, then hands the view and position
 * to the platform's onClickAction. The background of the last row gets extra handling in
 * onBindViewHolder.
 */
package gsdk.library.tt_sdk_account_impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.module.account.impl.R;

import java.util.ArrayList;
import java.util.List;

public class LoginMoreAdapter extends RecyclerView.Adapter<LoginMoreAdapter.LoginMoreViewHolder> {
    /**
     * A copy of the caller's list, so later additions or removals in that list do not reach the
     * adapter.
     */
    public List<LoginPlatform> items = new ArrayList<>();
    /**
     * Holds -1 until the first tap, then the last tapped adapter position.
     */
    public int onClickItem = -1;
    /**
     * Starts false and is set true on each tap. Nothing in this class clears it.
     */
    public boolean authClick;

    public LoginMoreAdapter(List<LoginPlatform> items) {
        this.items.addAll(items);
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
    public LoginMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_login_more, parent, false);

        return new LoginMoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LoginMoreViewHolder holder, int position) {
        // Only the holder bound to the last position has its background's bottom edge set to 0.
        // Rows at other positions are not touched by this step.
        if (position == items.size() - 1) {
            holder.background.setBottom(0);
        }
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LoginMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final Context context;

        public final TextView nameView;
        /**
         * Holds the ll_bg layout whose background bind replaces for each known platform.
         */
        public LinearLayout background;
        public LoginPlatform item;

        public LoginMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            nameView = itemView.findViewById(R.id.tv_name);
            background = itemView.findViewById(R.id.ll_bg);
            itemView.setOnClickListener(this);
        }

        public void bind(LoginPlatform platform) {
            nameView.setText(platform.getName());

            // Facebook, Twitter, Line and Vk get white text, while Kakao and Google use their own
            // color resources. Any other platform keeps the holder's current background and text
            // color, which for a reused holder may be those of an earlier bound platform.
            switch (platform.getPlatform()) {
                case Facebook:
                    background.setBackground(context.getResources().getDrawable(R.drawable.icon_facebook_bg));
                    nameView.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case Twitter:
                    background.setBackground(context.getResources().getDrawable(R.drawable.icon_twitter_bg));
                    nameView.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case Line:
                    background.setBackground(context.getResources().getDrawable(R.drawable.icon_lien_bg));
                    nameView.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case Kakao:
                    background.setBackground(context.getResources().getDrawable(R.drawable.icon_kakao_bg));
                    nameView.setTextColor(context.getResources().getColor(R.color.gsdk_account_kakao_color));
                    break;
                case Google:
                    background.setBackground(context.getResources().getDrawable(R.drawable.icon_google_bg));
                    nameView.setTextColor(context.getResources().getColor(R.color.gsdk_account_google_color));
                    break;
                case Vk:
                    background.setBackground(context.getResources().getDrawable(R.drawable.icon_vk_bg));
                    nameView.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                default:
                    break;
            }
            // Stored after styling so onClick can delegate to this platform. It is null before the
            // first bind.
            this.item = platform;
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The position and flag are set before onClickAction, so the callback sees them
            // through getOnClickItem and isAuthClick.
            setOnClickItem(position);
            setAuthClick(true);
            item.onClickAction(view, position);
        }
    }
}
