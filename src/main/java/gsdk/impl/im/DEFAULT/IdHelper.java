package gsdk.impl.im.DEFAULT;

/**
 * The app's foreground state, as the IM module's pulls see it.
 */
public class IdHelper {
    public static boolean isBackgroundState() {
        return LifecycleHelper.isBackground();
    }
}
