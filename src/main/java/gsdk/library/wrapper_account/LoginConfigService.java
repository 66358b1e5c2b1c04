package gsdk.library.wrapper_account;

import org.json.JSONObject;

/** The passport's login settings from the server ("max_cache": how many logged-in accounts are kept). */
public interface LoginConfigService {
    JSONObject getLoginInfoConfig();
}
