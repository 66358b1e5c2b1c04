// Stand-in for the tiled zoomable image view (com.ixigua.touchtileimageview.TouchTileImageView),
// which no registry serves: an ImageView that reports a long press to its callback, and on
// dismissWith hides the image and then runs the given action. Zooming, tiled decoding, bouncing and
// the pull-down gesture are not rebuilt: their settings are taken and have no effect.
package com.ixigua.touchtileimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import gsdk.impl.webview.DEFAULT.BaseImHandler;
import gsdk.impl.webview.DEFAULT.TransitionStyle;
import gsdk.impl.webview.DEFAULT.ZoomableImage;

public class TouchTileImageView extends ImageView implements ZoomableImage {
    private BaseImHandler callback;

    public TouchTileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setOnLongClickListener(view -> {
            if (callback != null) {
                callback.onLongPress();
            }
            return callback != null;
        });
    }

    public void setCallback(BaseImHandler callback) {
        this.callback = callback;
    }

    public void setImageAspectRatio(float aspectRatio) {
    }

    public void setPullDownToDismissStyle(TransitionStyle style) {
    }

    public void setMultiThreadDecodeEnabled(boolean enabled) {
    }

    public void setBounceEdgeEffect(boolean enabled) {
    }

    public void setBounceScaleEffect(boolean enabled) {
    }

    public void setBounceFlingEffect(boolean enabled) {
    }

    @Override
    public void dismissWith(Object target, Runnable onDismissed) {
        setVisibility(View.INVISIBLE);
        if (onDismissed != null) {
            post(onDismissed);
        }
    }
}
