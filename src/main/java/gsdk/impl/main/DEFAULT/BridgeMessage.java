package gsdk.impl.main.DEFAULT;

/**
 * Base of the crash reporter's parts: a part is on unless the remote crash setting's switch
 * (godzilla_crash_setting.switch) turns off its class's simple name.
 */
public abstract class BridgeMessage {
    public boolean isEnabled() {
        return CrashConfigFetcher.INSTANCE.isCrashSwitchOn(getClass().getSimpleName());
    }
}
