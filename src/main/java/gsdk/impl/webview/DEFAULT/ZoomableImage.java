package gsdk.impl.webview.DEFAULT;

import android.graphics.drawable.Drawable;

/** An image view the gallery zooms and dismisses; dismissWith runs onDismissed once the image is gone. */
public interface ZoomableImage {
    void setImageDrawable(Drawable drawable);

    void dismissWith(Object target, Runnable onDismissed);
}
