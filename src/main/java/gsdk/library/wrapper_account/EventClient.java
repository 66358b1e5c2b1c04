package gsdk.library.wrapper_account;

import org.json.JSONObject;

/** The app's event log, when the verification reports its events natively. */
public interface EventClient {
    void onEvent(String eventName, JSONObject params);
}
