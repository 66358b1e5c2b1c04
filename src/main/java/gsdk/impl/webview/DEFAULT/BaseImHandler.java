package gsdk.impl.webview.DEFAULT;

/** Hears the gestures on a zoomable image: pinch progress, pull-down dismiss, long press and back. */
public interface BaseImHandler {
    void onScale(float progress);

    void onDismiss();

    void onLongPress();

    boolean onBackPressed();
}
