/*
 * Base callback that passes a typed ApiResponse2 to onResponse only if cancel() has not set the
 * cancelled flag. cancel() also runs the CancelableHolder cancel, and onSendEvent returns null by
 * default.
 */
package gsdk.library.wrapper_account;

import org.json.JSONObject;

public abstract class ApiCallback2<T extends ApiResponse2> extends CancelableHolder {

    public boolean cancelled;

    public boolean isCancel() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        super.cancel();
    }

    public final void dispatchOnResponse(T t) {
        if (!isCancel()) {
            onResponse(t);
        }
    }

    public abstract void onResponse(T t);

    public JSONObject onSendEvent(String event) {
        return null;
    }
}
