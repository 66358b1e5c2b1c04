package gsdk.library.wrapper_account;

import org.json.JSONObject;

/** A carrier one-click login that may also register; onSendEvent gives its event's extra. */
public interface QuickAuthTaskListener extends QuickLoginTaskListener {
    JSONObject onSendEvent();
}
