package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Images the login screens show from a URL, the placeholder until it has loaded (Glide). */
public class ImageLoader {
    public static void setNetworkImage(Activity activity, ImageView view, String url, int placeholder) {
        Glide.with(activity).load(url).placeholder(placeholder).error(placeholder).into(view);
    }
}
